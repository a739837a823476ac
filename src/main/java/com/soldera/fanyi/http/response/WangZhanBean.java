package com.soldera.fanyi.http.response;

/**
 * One news site of the browser grid: icon drawable id, display name and address.
 */
public class WangZhanBean {

    private int avator;
    private String name;
    private String url;

    public int getAvator() {
        return avator;
    }

    public void setAvator(int avator) {
        this.avator = avator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

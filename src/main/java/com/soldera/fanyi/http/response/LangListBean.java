package com.soldera.fanyi.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * One language pair: two display names and the two recognition codes, in left/right order.
 */
public class LangListBean implements Serializable {

    private int id;
    private List<String> name;
    private List<String> lang;
    private boolean check;

    public int getId() {
        return id;
    }

    public List<String> getName() {
        return name;
    }

    public List<String> getLang() {
        return lang;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

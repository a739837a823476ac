package com.soldera.fanyi.http.response;

import java.io.Serializable;

/**
 * One VIP package; check marks the selected row and is never sent by the server.
 */
public class VipMoneyBean implements Serializable {

    private int id;
    private String name;
    private String price;
    private String descrption;
    private boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDescrption() {
        return descrption;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

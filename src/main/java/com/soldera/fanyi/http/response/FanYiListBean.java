/*
 * Wraps one list of FanYiBean items; the list is stored and returned as given, not copied.
 */
package com.soldera.fanyi.http.response;

import java.io.Serializable;
import java.util.List;

public class FanYiListBean implements Serializable {

    /**
     * Null until setData is called.
     */
    private List<FanYiBean> data;

    public List<FanYiBean> getData() {
        return data;
    }

    public void setData(List<FanYiBean> data) {
        this.data = data;
    }
}

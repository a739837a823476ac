/*
 * One page of the user's orders as parsed from the server: the page number and its rows, each row
 * a DataBean.
 */
package com.soldera.fanyi.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders.
 */
public class OrderListBean implements Serializable {

    private int current_page;
    /**
     * The orders on current_page; it is null when the answer has no data field.
     */
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order row as sent by the server.
     */
    public static class DataBean implements Serializable {

        private String order_no;
        private String name;
        private String price;
        /**
         * Order status code; its values are set by the server.
         */
        private int status;
        private String create_time;

        public String getOrder_no() {
            return order_no;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}

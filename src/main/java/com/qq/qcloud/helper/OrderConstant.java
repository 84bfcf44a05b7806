/*
 * Holds the sort-order enums, a mutable OrderSpec holder, and a mapping from integer order codes
 * to string resource ids for order labels.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.R;

public class OrderConstant {
    public static enum OrderType {TIME, NAME, SIZE, CREATE_TIME}

    public static enum OrderUpOrDown {UP, DOWN}

    public static class OrderSpec {
        public int value;
        public boolean reversed;

        /**
         * A new spec always starts with reversed set to false. Callers set it afterwards to flip
         * the direction.
         */
        public OrderSpec(int value) {
            this.value = value;
            reversed = false;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 3 to 6 map to label resources, for example 5 to rank_by_size. Any other code returns
     * the plain value 3.
     */
    public static int getOrderNameRes(int orderType) {
        int resId;
        switch (orderType) {
            case 6:
                resId = R.string.rank_by_create_size;
                break;
            case 5:
                resId = R.string.rank_by_size;
                break;
            case 4:
                resId = R.string.search_order_name;
                break;
            case 3:
                resId = R.string.search_order_time;
                break;
            default:
                resId = 3;
                break;
        }
        return resId;
    }
}

package com.fensatia.center.beans;

import java.io.Serializable;

/**
 * A created order. cut_pay true means it is paid on the H5 page.
 */
public class OrderCreateResultCenter extends ResponseBeanCenter implements Serializable {
    private String order_id;
    private boolean cut_pay;

    public String getOrder_id() {
        return order_id;
    }

    public boolean isCut_pay() {
        return cut_pay;
    }
}

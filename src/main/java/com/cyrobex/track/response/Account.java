/*
 * Account data inside User: the customer id and its Features flags, filled by gson.
 */
package com.cyrobex.track.response;

public class Account {
    private String customerId;
    private Features features;

    public String getCustomerId() {
        return customerId;
    }

    public Features getFeatures() {
        return features;
    }
}

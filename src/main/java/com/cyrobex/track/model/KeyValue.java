/*
 * A key and value pair filled by gson; Customer lists map locales this way.
 */
package com.cyrobex.track.model;

public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

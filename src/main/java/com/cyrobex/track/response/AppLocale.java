/*
 * One app locale choice listed by Customer: a key with its display title.
 */
package com.cyrobex.track.response;

public class AppLocale {
    private String key;
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}

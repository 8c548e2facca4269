/*
 * Customer-level data from the config. The Boolean flags may be null when absent, assetShare reads
 * false when absent, and the app and map locale choices come as lists.
 */
package com.cyrobex.track.response;

import com.cyrobex.track.model.KeyValue;

import java.util.List;

public class Customer {
    private Boolean chgPassBlock;
    private Boolean stoppages;
    private boolean assetShare;
    private List<AppLocale> appLocales;
    private List<KeyValue> mapLocales;

    public Boolean getChgPassBlock() {
        return chgPassBlock;
    }

    public Boolean getStoppages() {
        return stoppages;
    }

    public boolean isAssetShare() {
        return assetShare;
    }

    public List<AppLocale> getAppLocales() {
        return appLocales;
    }

    public List<KeyValue> getMapLocales() {
        return mapLocales;
    }
}

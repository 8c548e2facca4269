/*
 * Only sets activity_share as its content; it makes no requests and holds no state of its own.
 */
package com.cyrobex.track;

import android.app.Activity;
import android.os.Bundle;

/**
 * The asset-share screen that the settings row opens.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }
}

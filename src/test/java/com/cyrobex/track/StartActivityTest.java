/*
 * Robolectric tests of the app's launch. With the stub server running, start() reaches
 * MainActivity, whose menu and settings rows show the config's defaults. With the server stopped,
 * StartActivity offers a retry dialog whose negative button finishes it.
 */
package com.cyrobex.track;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class StartActivityTest extends TrackTestCase {

    @Test
    public void startLoadsConfigAndOpensSettings() throws Exception {
        MainActivity main = start();
        assertEquals("Anna Berg", text(main, R.id.tv_menu_user));
        assertEquals("English", text(main, R.id.tv_selected_lang));
        assertEquals("List View", text(main, R.id.tv_selected_asset_view));
    }

    @Test
    public void startWithoutServerOffersRetryAndClose() throws Exception {
        // With no server the config request fails, and settle() waits until the progress dialog
        // has gone, so the error dialog is the latest one.
        stopServer();
        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(startActivity::isFinishing);
    }
}

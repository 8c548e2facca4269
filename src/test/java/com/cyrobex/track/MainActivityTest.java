/*
 * Drives MainActivity's setting dialogs through TrackTestCase helpers: start, clickRow,
 * chooseAndUpdate, and serverSettings to read back what was stored. The tests check that the
 * current value starts checked and that the dialog closes after a successful update. They also
 * check that each value reaches the server with the right JSON type and that each request changes
 * only its own key. The last test stops the server to show that a failed update keeps the dialog
 * open and that Retry resends the same choice once the server is back.
 */
package com.cyrobex.track;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cyrobex.track.commons.TrackApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends TrackTestCase {

    @Test
    public void alertToneIsStored() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_alert_tones);
        // The checked option comes from the tone in the loaded settings.
        assertEquals("Beep", checkedText(dialog));
        chooseAndUpdate(dialog, "Bell");
        // The dialog closes only after a successful response.
        assertFalse(dialog.isShowing());
        assertEquals("Bell", serverSettings().get("tone").getAsString());
        // The app's settings were replaced by the appSettings in the response.
        assertEquals("Bell", ((TrackApplication) main.getApplication()).getSettings().getTone());
    }

    @Test
    public void stoppageIsStoredAsNumber() throws Exception {
        Dialog dialog = clickRow(start(), R.id.rl_stops);
        assertEquals("10", checkedText(dialog));
        chooseAndUpdate(dialog, "15");
        assertFalse(dialog.isShowing());
        // A number rather than a string, because showStoppageDialog parses the labels to Integer
        // before tagging the buttons.
        assertTrue(serverSettings().getAsJsonPrimitive("stoppage").isNumber());
        assertEquals(15, serverSettings().get("stoppage").getAsInt());
    }

    @Test
    public void pushRowsStoreOnlyTheirOwnSetting() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_push_emp);
        // The title is whatever the caller passed to showSettingPushDialog.
        assertEquals("Employee push", text(dialog, R.id.tv_title));
        assertEquals("On", checkedText(dialog));
        chooseAndUpdate(dialog, "Off");
        // This dialog can open only because the first one was dismissed; the isShowing guard would
        // otherwise return early.
        Dialog fleet = clickRow(main, R.id.rl_push_fleet);
        assertEquals("Fleet push", text(fleet, R.id.tv_title));
        assertEquals("Off", checkedText(fleet));
        chooseAndUpdate(fleet, "On");
        JsonObject settings = serverSettings();
        // Both values survive because each request carries only its own key.
        assertFalse(settings.get("employeePush").getAsBoolean());
        assertTrue(settings.get("fleetPush").getAsBoolean());
    }

    @Test
    public void networkErrorKeepsDialogAndRetrySends() throws Exception {
        MainActivity main = start();
        stopServer();
        Dialog dialog = clickRow(main, R.id.rl_alert_tones);
        chooseAndUpdate(dialog, "Siren");
        // With the server down the IOException gives code 0, so a Retry alert appears and the
        // settings dialog stays open.
        assertTrue(dialog.isShowing());
        startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request runs on a background thread, so the test waits for the posted response to
        // close the dialog.
        idleUntil(() -> !dialog.isShowing());
        assertEquals("Siren", serverSettings().get("tone").getAsString());
    }
}

/*
 * Robolectric tests of the settings screen in MainActivity, each run against a fresh stub server.
 * Each test starts the app with start(), clicks a settings row to get its dialog, fills fields or
 * picks an option, and presses Update. It then checks the dialog or toast, the text on screen, and
 * the settings the server now holds, read back over HTTP. Changing a language must finish
 * MainActivity and launch StartActivity; other changes take effect in place.
 */
package com.cyrobex.track;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyrobex.track.commons.TrackApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragmentTest extends TrackTestCase {

    /**
     * A restart means MainActivity is finishing and the next activity it launched is
     * StartActivity, which loads the config again.
     */
    private static void assertRestarts(MainActivity main) {
        assertTrue(main.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void mapLanguageIsStoredAndRestarts() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_change_map_lang);
        assertEquals("Map language", text(dialog, R.id.tv_title));
        chooseAndUpdate(dialog, "Français");
        // The server stores the map language as a locale code, so picking Français must arrive as
        // fr under mapLocale.
        assertEquals("fr", serverSettings().get("mapLocale").getAsString());
        assertRestarts(main);
    }

    @Test
    public void appLanguageRestartsOnlyWhenChangedAndTranslates() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_lang_layout);
        assertEquals("English", checkedText(dialog));
        // Pressing Update while the current language is still checked must close the dialog
        // without launching anything.
        update(dialog);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        chooseAndUpdate(clickRow(main, R.id.rl_lang_layout), "Deutsch");
        assertEquals("de", serverSettings().get("locale").getAsString());
        assertRestarts(main);
        // After the restart, a new start() loads the saved locale, so the language row, the view
        // row and the dialog title all appear in German.
        main = start();
        assertEquals("Deutsch", text(main, R.id.tv_selected_lang));
        assertEquals("Listenansicht", text(main, R.id.tv_selected_asset_view));
        assertEquals("Sprache", text(clickRow(main, R.id.rl_lang_layout), R.id.tv_title));
    }

    @Test
    public void mapViewIsStoredAndKept() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_default_as_view);
        assertEquals("List View", checkedText(dialog));
        chooseAndUpdate(dialog, "Map View");
        assertFalse(dialog.isShowing());
        assertTrue(serverSettings().get("cluster").getAsBoolean());
        assertTrue(((TrackApplication) main.getApplication()).isClusterView());
        assertEquals("Map View", text(main, R.id.tv_selected_asset_view));
        // A second start loads the stored choice, so pressing Update without picking anything
        // keeps Map View and cluster true.
        main = start();
        update(clickRow(main, R.id.rl_default_as_view));
        assertTrue(serverSettings().get("cluster").getAsBoolean());
        assertEquals("Map View", text(main, R.id.tv_selected_asset_view));
    }

    @Test
    public void passwordIsCheckedThenChanged() throws Exception {
        Dialog dialog = clickRow(start(), R.id.rl_reset_pass);
        EditText newPass = dialog.findViewById(R.id.et_new_pass);
        View eye = dialog.findViewById(R.id.iv_new_pass);
        // Pressing the eye icon shows the new password as plain text, and lifting it hides the
        // password again; obtain takes down time, event time, action, x, y and meta state.
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Masking with TYPE_MASK_VARIATION drops the text class bits, leaving only the variation
        // to compare.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newPass.getInputType() & InputType.TYPE_MASK_VARIATION);
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, newPass.getInputType() & InputType.TYPE_MASK_VARIATION);

        fill(dialog, R.id.et_old_pass, "secret1");
        fill(dialog, R.id.et_new_pass, "newpass1");
        fill(dialog, R.id.et_repeat_pass, "newpass2");
        update(dialog);
        assertEquals("The new passwords do not match", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still this one, so the mismatch is caught before any progress
        // dialog opens.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        fill(dialog, R.id.et_repeat_pass, "newpass1");
        fill(dialog, R.id.et_old_pass, "wrong-old");
        update(dialog);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        // After the answer is handled, the dialog must stay open so that a new attempt can be made
        // in it.
        assertTrue(dialog.isShowing());

        fill(dialog, R.id.et_old_pass, "secret1");
        update(dialog);
        assertFalse(dialog.isShowing());
        // The server state proves the change: a further change from secret1 is refused with 400,
        // and one from newpass1 is accepted with 200.
        String change = "{\"oldPassword\":\"%s\",\"newPassword\":\"other1\",\"confirmPassword\":\"other1\"}";
        assertTrue(http("PUT", "/password", String.format(change, "secret1")).startsWith("400"));
        assertTrue(http("PUT", "/password", String.format(change, "newpass1")).startsWith("200"));
    }

    @Test
    public void profileIsCheckedStoredAndClassCleared() throws Exception {
        MainActivity main = start();
        Dialog dialog = clickRow(main, R.id.rl_update_user);
        fill(dialog, R.id.et_first_name, "");
        update(dialog);
        assertEquals("The first name can not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        fill(dialog, R.id.et_first_name, "Berta");
        fill(dialog, R.id.et_last_name, "Kurz");
        fill(dialog, R.id.et_class, "6A");
        update(dialog);
        assertEquals("Berta Kurz", text(main, R.id.tv_menu_user));
        String user = http("GET", "/config", null);
        // The profile fields are matched as the server formats its JSON, with a space after each
        // colon, and a failure prints the whole answer.
        assertTrue(user, user.contains("\"firstName\": \"Berta\", \"lastName\": \"Kurz\", \"className\": \"6A\""));

        dialog = clickRow(main, R.id.rl_update_user);
        fill(dialog, R.id.et_class, "");
        update(dialog);
        // An emptied class field must be stored as JSON null, not as an empty string.
        assertTrue(http("GET", "/config", null).contains("\"className\": null"));
    }

    @Test
    public void shareRowOpensShareScreen() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.rl_share_asset).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building ShareActivity from the launched intent checks that the intent really opens the
        // share screen.
        assertEquals("Share asset", text(Robolectric.buildActivity(ShareActivity.class, intent).setup().get(), R.id.tv_title));
    }

    @Test
    public void rowsHideWhenTheConfigLacksThem() throws Exception {
        // The default server from the @Before method holds the port, so it is stopped first; the
        // @After method then stops this one, because the field now points to it.
        stopServer();
        startServer("src/test/resources/hidden.json");
        MainActivity main = start();
        for (int id : new int[]{R.id.rl_reset_pass, R.id.rl_stops, R.id.rl_push_fleet, R.id.rl_share_asset,
                R.id.rl_alert_tones, R.id.rl_default_as_view, R.id.rl_update_user})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        // The rl_push_emp row must stay visible under the same config.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_push_emp).getVisibility());
    }
}

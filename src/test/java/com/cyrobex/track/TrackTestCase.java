/*
 * Base class for the Robolectric tests. Before each test it launches the stub Python server on
 * port 18080 and waits until the server accepts connections; after each test it stops it. Helpers
 * drive the UI by clicking views and running the main looper with idleUntil until a condition
 * holds, since the app's requests finish on other threads. settle and update build on idleUntil to
 * wait for a progress dialog to close. The http helper talks to the same server directly, so tests
 * can check what the app stored there.
 */
package com.cyrobex.track;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does, against a fresh stubs/track_server.py for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackTestCase {

    /**
     * The running server; startServer replaces it, and stopServer ends whichever one is current.
     */
    private Process server;

    @Before
    public void startServer() throws Exception {
        startServer("stubs/data.json");
    }

    protected void startServer(String dataFile) throws Exception {
        // inheritIO sends the server's output to the test output.
        server = new ProcessBuilder("python3", "stubs/track_server.py", "18080", dataFile).inheritIO().start();
        // Polls the port up to 100 times with 50 ms between tries, about 5 s in all, and returns
        // at the first connection that succeeds.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", 18080)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stub server did not start");
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waiting for the process to end frees the port before the next test starts another
        // server.
        server.waitFor();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idle runs the tasks queued on the main looper, and the sleep gives background work
            // time to post its results; 500 rounds of 20 ms give the 10 s limit.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that never held fails the test instead of
        // returning silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Launches StartActivity and returns the MainActivity that it opens once the config is loaded. */
    protected static MainActivity start() throws InterruptedException {
        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity finishes once it has launched MainActivity, so finishing marks the config
        // as loaded.
        idleUntil(startActivity::isFinishing);
        Intent next = shadowOf(startActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until no progress dialog shows: the answer has been handled. */
    protected static void settle() throws InterruptedException {
        // True when the latest dialog is not a progress dialog or has been dismissed.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks a row of the settings screen and returns the dialog it shows. */
    protected static Dialog clickRow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    protected static RadioGroup radioGroup(Dialog dialog) {
        // Both choice dialogs keep their options in a RadioGroup that is the first child of
        // rl_lang_selector.
        return (RadioGroup) ((RelativeLayout) dialog.findViewById(R.id.rl_lang_selector)).getChildAt(0);
    }

    protected static String checkedText(Dialog dialog) {
        RadioGroup group = radioGroup(dialog);
        return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    /** Checks the option with this text, presses Update and waits for the answer. */
    protected static void chooseAndUpdate(Dialog dialog, String option) throws InterruptedException {
        RadioGroup group = radioGroup(dialog);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every option whose text matches is clicked, which checks it; an unknown text checks
            // nothing, and Update then keeps the current choice.
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(option))
                group.getChildAt(i).performClick();
        }
        update(dialog);
    }

    protected static void update(Dialog dialog) throws InterruptedException {
        dialog.findViewById(R.id.btn_update).performClick();
        settle();
    }

    protected static String text(Object parent, int id) {
        // Dialog and Activity share no type that declares findViewById, so the parent is cast to
        // whichever it is.
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return view.getText().toString();
    }

    /** The settings as the server holds them now. */
    protected static JsonObject serverSettings() throws Exception {
        // substring(4) drops the three-digit status and the space that http puts first, for
        // example "200 ", leaving the JSON body.
        return JsonParser.parseString(http("GET", "/config", null).substring(4)).getAsJsonObject().getAsJsonObject("settings");
    }

    /** Calls the stub server as the signed-in user; returns the status, a space and the body. */
    protected static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
        connection.setRequestMethod(method);
        // The fixed Authorization value makes these requests act as the signed-in test user.
        connection.setRequestProperty("Authorization", "token-anna");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream on a status of 400 or more, so error
        // answers are read from the error stream.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + new String(in.readAllBytes(), "UTF-8");
        }
    }
}

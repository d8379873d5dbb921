/*
 * Tests BrivivoZebraPlugin with the Robolectric application, a DataWedgeStandIn registered to take
 * the scanner commands, and a CordovaHost that starts the plug-in and runs its thread pool and
 * main looper. call runs one action through execute with a HostCallback, then settles so every
 * broadcast and answer it sets off is done before the test looks. commands reads back, in order,
 * every command the app broadcast to the scanner service. The tests cover profile setup, scans
 * reaching a listener, decoder options, errors shown as toasts, pause and resume, and destroy.
 */
package com.brivivo.plugin;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cordovahost.CordovaHost;
import cordovahost.HostCallback;
import datawedge.DataWedgeStandIn;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrivivoZebraPluginTest {
    private static final String API = DataWedgeStandIn.API;
    /**
     * HostCallback.last prints the status as its enum name, so answers are compared against "OK
     * ..." strings.
     */
    private static final String OK = PluginResult.Status.OK.name();

    private Application app;
    private DataWedgeStandIn dataWedge;
    private CordovaHost host;
    private BrivivoZebraPlugin plugin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dataWedge = new DataWedgeStandIn(app, "11.2.1", "com.brivivo.plugin.zebra.ACTION");
        host = new CordovaHost(app);
        plugin = host.start(new BrivivoZebraPlugin());
        host.settle();
    }

    @After
    public void tearDown() {
        // The destroy test calls onDestroy itself, so there it runs twice.
        plugin.onDestroy();
    }

    private HostCallback call(String action, String args) throws Exception {
        HostCallback callback = new HostCallback(action);
        assertTrue(plugin.execute(action, args, callback));
        host.settle();
        return callback;
    }

    /** The commands sent to the scanner service so far, as "COMMAND value". */
    private List<String> commands() {
        List<String> commands = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((API + "ACTION").equals(intent.getAction())) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    // For example, the extra com.symbol.datawedge.api.CREATE_PROFILE with value
                    // BrivivoDW becomes "CREATE_PROFILE BrivivoDW"; a bundle value shows its
                    // NOTIFICATION_TYPE, or its PROFILE_NAME when it has none, so a SET_CONFIG
                    // shows as "SET_CONFIG BrivivoDW".
                    commands.add(key.substring(API.length()) + " " + (value instanceof Bundle
                            ? ((Bundle) value).getString(API + "NOTIFICATION_TYPE", ((Bundle) value).getString("PROFILE_NAME"))
                            : value));
                }
            }
        }
        return commands;
    }

    @Test
    public void startRegistersAndSetsUpTheProfile() {
        assertEquals(List.of("REGISTER_FOR_NOTIFICATION SCANNER_STATUS", "CREATE_PROFILE BrivivoDW",
                "SET_CONFIG BrivivoDW", "SET_CONFIG BrivivoDW", "SET_CONFIG BrivivoDW"), commands());
        assertTrue(dataWedge.hasProfile("BrivivoDW"));
    }

    @Test
    public void scansReachTheListenerUntilStopListen() throws Exception {
        HostCallback listener = call("startListen", "[]");
        dataWedge.putLabel("ABC-123", "LABEL-TYPE-CODE39");
        call("startScan", "[]");
        dataWedge.putLabel("4006381333931", "LABEL-TYPE-EAN13");
        call("startScan", "[]");
        // Three answers: the one startListen sends and one per scan, the first scan's answer
        // keeping the call open.
        assertEquals(3, listener.results.size());
        assertTrue(listener.results.get(1).getKeepCallback());
        assertEquals(OK + " {\"text\":\"4006381333931\",\"format\":\"LABEL-TYPE-EAN13\"}", listener.last());

        assertEquals(OK + " \"OK\"", call("stopListen", "[]").last());
        assertFalse(listener.results.get(3).getKeepCallback());
        call("startScan", "[]");
        // The count holds at 4 because HostCallback drops every answer after the one that closed
        // the call.
        assertEquals(4, listener.results.size());
    }

    @Test
    public void isDataWedgeEnabledAnswersTheVersion() throws Exception {
        assertEquals(OK + " \"11.2.1\"", call("isDataWedgeEnabled", "[]").last());
    }

    @Test
    public void startScanAnswersTheScan() throws Exception {
        dataWedge.putLabel("012345678905", "LABEL-TYPE-UPCA");
        assertEquals(OK + " {\"text\":\"012345678905\",\"format\":\"LABEL-TYPE-UPCA\"}", call("startScan", "[]").last());
    }

    @Test
    public void setOptionUpdatesTheDecodersOrAsksForThem() throws Exception {
        assertEquals(OK + " \"OK\"", call("setOption", "[{\"code12\": \"false\", \"upca\": \"false\"}]").last());
        Bundle decoders = dataWedge.getConfig("BrivivoDW", "BARCODE");
        assertEquals("false", decoders.getString("decoder_code128"));
        assertEquals("false", decoders.getString("decoder_upca"));
        assertEquals("true", decoders.getString("decoder_ean13"));

        // Both an empty argument list and a first argument that is not an object must fail.
        assertTrue(call("setOption", "[]").last().startsWith("ERROR \"parameter is not set."));
        assertTrue(call("setOption", "[\"code39\"]").last().startsWith("ERROR \"parameter is not set."));
    }

    @Test
    public void resultErrorsShowAsToastAndStatusIsLogged() throws Exception {
        Intent command = new Intent(API + "ACTION");
        command.putExtra(API + "CREATE_PROFILE", "BrivivoDW");
        command.putExtra("SEND_RESULT", "true");
        app.sendBroadcast(command);
        host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("RESULT_CODE: PROFILE_ALREADY_EXISTS"));

        call("startScan", "[]");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BrivivoZebraPlugin")) {
            logged |= item.msg.equals("Scanner status: SCANNING, profile: BrivivoDW");
        }
        assertTrue(logged);
    }

    @Test
    public void noScansWhilePausedAndBothBackOnResume() throws Exception {
        HostCallback listener = call("startListen", "[]");
        plugin.onPause(false);
        dataWedge.putLabel("ABC-123", "LABEL-TYPE-CODE39");
        // While paused, neither the scan call nor the listener gets any answer.
        assertEquals("none", call("startScan", "[]").last());
        assertEquals(1, listener.results.size());

        plugin.onResume(false);
        host.settle();
        // Counting the one from setUp, two CREATE_PROFILE commands mean resuming sets the profile
        // up again.
        assertEquals(2, commands().stream().filter(c -> c.startsWith("CREATE_PROFILE")).count());
        call("startScan", "[]");
        assertEquals(2, listener.results.size());
    }

    @Test
    public void destroyAnswersThePendingCalls() throws Exception {
        app.unregisterReceiver(dataWedge);
        HostCallback enabled = call("isDataWedgeEnabled", "[]");
        HostCallback scan = call("startScan", "[]");
        assertEquals("none", enabled.last());

        plugin.onDestroy();
        // On destroy the pending version query fails with an empty message, while the pending scan
        // is answered OK.
        assertEquals("ERROR \"\"", enabled.last());
        assertEquals(OK + " \"OK\"", scan.last());
    }

    @Test
    public void unknownActionIsNotHandled() throws Exception {
        // No settle is needed: an unknown action is refused at once by execute's return value.
        assertFalse(plugin.execute("beep", "[]", new HostCallback("beep")));
    }
}

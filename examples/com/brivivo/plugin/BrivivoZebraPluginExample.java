/*
 * Drives BrivivoZebraPlugin through a whole session on a Robolectric application. The host starts
 * it, it is sent actions as JSON array strings, and then it is paused, resumed, given a broadcast
 * from elsewhere in the app and destroyed. The dataWedge object supplies scan labels and is
 * queried for the profile and its BARCODE options. Every action goes through call, which settles
 * the host before reading the callback, so each printed result includes the work queued by that
 * action.
 */
package com.brivivo.plugin;

import android.app.Application;
import android.content.Intent;

import cordovahost.CordovaHost;
import cordovahost.HostCallback;
import datawedge.DataWedgeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The scanner plug-in as a page uses it, with Cordova's part done by the host stand-in and the
 * scanner service by DataWedge's stand-in. Run: mvn -q test -Dtest=BrivivoZebraPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class BrivivoZebraPluginExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataWedgeStandIn dataWedge = new DataWedgeStandIn(app, "8.2.48", "com.brivivo.plugin.zebra.ACTION");
        CordovaHost host = new CordovaHost(app);
        BrivivoZebraPlugin plugin = host.start(new BrivivoZebraPlugin());
        host.settle();
        System.out.println("started; DataWedge has profile BrivivoDW: " + dataWedge.hasProfile("BrivivoDW"));

        // The startListen callback is kept so that its last result can be printed again after the
        // scans below.
        HostCallback listener = call(host, plugin, "startListen", "[]");
        HostCallback enabled = call(host, plugin, "isDataWedgeEnabled", "[]");

        // The label is put in place before the scan that is meant to read it.
        dataWedge.putLabel("4006381333931", "LABEL-TYPE-EAN13");
        HostCallback scan = call(host, plugin, "startScan", "[]");
        System.out.println("listener got " + listener.last());

        call(host, plugin, "setOption", "[{\"ean13\": \"false\"}]");
        System.out.println("BARCODE options now " + dataWedge.getConfig("BrivivoDW", "BARCODE"));
        // An empty argument array is sent to print the plug-in's answer when no option object is
        // given.
        call(host, plugin, "setOption", "[]");

        // A scan is requested while paused and again after onResume and a settle, so the two
        // answers and the listener's last result can be compared.
        plugin.onPause(false);
        dataWedge.putLabel("CODE-39-LABEL", "LABEL-TYPE-CODE39");
        call(host, plugin, "startScan", "[]");
        plugin.onResume(false);
        host.settle();
        call(host, plugin, "startScan", "[]");
        System.out.println("listener got " + listener.last());

        // Another part of the app asks for the result of a command; the plug-in shows the error.
        Intent command = new Intent("com.symbol.datawedge.api.ACTION");
        // The extras name the create-profile command and ask for its result; the latest toast is
        // read only after settling.
        command.putExtra("com.symbol.datawedge.api.CREATE_PROFILE", "BrivivoDW");
        command.putExtra("SEND_RESULT", "true");
        app.sendBroadcast(command);
        host.settle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        call(host, plugin, "stopListen", "[]");
        System.out.println("listener: " + listener);
        // An action name that the plug-in is not given elsewhere is passed to execute directly,
        // and its return value is printed.
        System.out.println("unknown action handled: " + plugin.execute("beep", "[]", new HostCallback("beep")));

        plugin.onDestroy();
        System.out.println("after onDestroy " + enabled + ", " + scan);
    }

    /**
     * Each call gets a fresh HostCallback named after the action and prints its last result after
     * settling; the callback is returned so later results can be read from it again.
     */
    private static HostCallback call(CordovaHost host, BrivivoZebraPlugin plugin, String action, String args)
            throws Exception {
        HostCallback callback = new HostCallback(action);
        plugin.execute(action, args, callback);
        host.settle();
        System.out.println(action + " " + args + " -> " + callback.last());
        return callback;
    }
}

/*
 * Part of the Cordova host stand-in: a call from the page, whose answers are kept instead of being
 * sent to a web view. Like Cordova's own, it drops answers once the call is finished.
 */
package cordovahost;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

import java.util.ArrayList;
import java.util.List;

public class HostCallback extends CallbackContext {
    public final List<PluginResult> results = new ArrayList<>();

    public HostCallback(String callbackId) {
        super(callbackId, null);
    }

    @Override
    public synchronized void sendPluginResult(PluginResult result) {
        // A late answer is dropped silently here, while Cordova's CallbackContext also logs a
        // warning.
        if (finished) {
            return;
        }
        finished = !result.getKeepCallback();
        results.add(result);
    }

    /** The last answer as "STATUS message", or "none". */
    public synchronized String last() {
        if (results.isEmpty()) {
            return "none";
        }
        PluginResult result = results.get(results.size() - 1);
        return PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage();
    }

    @Override
    public String toString() {
        return getCallbackId() + ": " + last();
    }
}

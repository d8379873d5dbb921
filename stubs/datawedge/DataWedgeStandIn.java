/*
 * A stand-in for DataWedge, the scanner service of Zebra devices, for the examples and tests: not
 * the real service, which runs on the device only. It takes the commands that apps broadcast to
 * com.symbol.datawedge.api.ACTION and does what they ask of the device, with a label that the
 * caller lays in front of its scanner instead of a real one.
 */
package datawedge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class DataWedgeStandIn extends BroadcastReceiver {
    public static final String API = "com.symbol.datawedge.api.";

    private final Context context;
    private final String version;
    private final String intentAction;
    /** Profiles by name, each the PARAM_LIST of its plug-ins by PLUGIN_NAME. */
    private final Map<String, Map<String, Bundle>> profiles = new HashMap<>();
    private String activeProfile = "Profile0 (default)";
    private boolean notifyStatus;
    private boolean scanning;
    private String labelData;
    private String labelType;

    /** Starts the service on the context; decoded labels go out as broadcasts of intentAction. */
    public DataWedgeStandIn(Context context, String version, String intentAction) {
        this.context = context.getApplicationContext();
        this.version = version;
        this.intentAction = intentAction;
        this.context.registerReceiver(this, new IntentFilter(API + "ACTION"));
    }

    /** Lays a label in front of the scanner, or takes it away with null data. */
    public void putLabel(String data, String type) {
        labelData = data;
        labelType = type;
    }

    /** The PARAM_LIST last set for a plug-in of a profile, or null. */
    public Bundle getConfig(String profile, String plugin) {
        Map<String, Bundle> plugins = profiles.get(profile);
        return plugins == null ? null : plugins.get(plugin);
    }

    public boolean hasProfile(String profile) {
        return profiles.containsKey(profile);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String command : extras.keySet()) {
            if (command.startsWith(API)) {
                String failure = run(command.substring(API.length()), extras.get(command));
                if ("true".equals(extras.getString("SEND_RESULT"))) {
                    sendResult(command, failure);
                }
            }
        }
    }

    /** Runs one command; returns its failure's result code, or null on success. */
    private String run(String command, Object value) {
        switch (command) {
            case "REGISTER_FOR_NOTIFICATION":
                // Only SCANNER_STATUS is taken; the real service also takes other types, such as
                // PROFILE_SWITCH.
                if (!"SCANNER_STATUS".equals(((Bundle) value).getString(API + "NOTIFICATION_TYPE"))) {
                    return "NOTIFICATION_TYPE_NOT_SUPPORTED";
                }
                notifyStatus = true;
                sendStatus();
                return null;
            case "CREATE_PROFILE":
                if (profiles.containsKey(value)) {
                    return "PROFILE_ALREADY_EXISTS";
                }
                profiles.put((String) value, new HashMap<>());
                return null;
            case "SET_CONFIG":
                return setConfig((Bundle) value);
            case "GET_VERSION_INFO":
                Bundle info = new Bundle();
                info.putString("DATAWEDGE", version);
                Intent answer = new Intent(API + "RESULT_ACTION");
                answer.putExtra(API + "RESULT_GET_VERSION_INFO", info);
                context.sendBroadcast(answer);
                return null;
            case "SOFT_SCAN_TRIGGER":
                return trigger((String) value);
            default:
                return "API_NOT_SUPPORTED";
        }
    }

    private String setConfig(Bundle config) {
        String name = config.getString("PROFILE_NAME");
        if (!profiles.containsKey(name)) {
            if (!"CREATE_IF_NOT_EXIST".equals(config.getString("CONFIG_MODE"))) {
                return "PROFILE_NOT_FOUND";
            }
            profiles.put(name, new HashMap<>());
        }
        Bundle plugin = config.getBundle("PLUGIN_CONFIG");
        if (plugin != null) {
            profiles.get(name).put(plugin.getString("PLUGIN_NAME"), new Bundle(plugin.getBundle("PARAM_LIST")));
        }
        if (config.containsKey("APP_LIST")) {
            activeProfile = name;
        }
        return null;
    }

    private String trigger(String how) {
        switch (how) {
            case "START_SCANNING":
                scanning = true;
                break;
            case "STOP_SCANNING":
                scanning = false;
                break;
            case "TOGGLE_SCANNING":
                scanning = !scanning;
                break;
            default:
                return "PARAMETER_INVALID";
        }
        sendStatus();
        if (scanning && labelData != null) {
            Intent decoded = new Intent(intentAction);
            decoded.putExtra("com.symbol.datawedge.data_string", labelData);
            decoded.putExtra("com.symbol.datawedge.label_type", labelType);
            // Labels go out with the constructor's action whatever the profile's INTENT plug-in is
            // set to, and without the source and decode_data extras the real service adds.
            context.sendBroadcast(decoded);
            scanning = false;
            sendStatus();
        }
        return null;
    }

    private void sendStatus() {
        if (!notifyStatus) {
            return;
        }
        Bundle notice = new Bundle();
        notice.putString("NOTIFICATION_TYPE", "SCANNER_STATUS");
        // Only SCANNING and WAITING are reported; the real service also reports states such as
        // IDLE, DISABLED, CONNECTED and DISCONNECTED.
        notice.putString("STATUS", scanning ? "SCANNING" : "WAITING");
        notice.putString("PROFILE_NAME", activeProfile);
        Intent intent = new Intent(API + "NOTIFICATION_ACTION");
        intent.putExtra(API + "NOTIFICATION", notice);
        context.sendBroadcast(intent);
    }

    private void sendResult(String command, String failure) {
        Intent result = new Intent(API + "RESULT_ACTION");
        result.putExtra("COMMAND", command);
        result.putExtra("RESULT", failure == null ? "SUCCESS" : "FAILURE");
        if (failure != null) {
            Bundle info = new Bundle();
            info.putString("RESULT_CODE", failure);
            result.putExtra("RESULT_INFO", info);
        }
        context.sendBroadcast(result);
    }
}

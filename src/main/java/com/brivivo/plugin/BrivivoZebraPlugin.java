/*
 * Connects a Cordova web view to Zebra DataWedge through Android broadcasts. execute() stores
 * callbacks for JavaScript actions and sends DataWedge API intents, and one BroadcastReceiver
 * turns DataWedge replies and scan intents back into plugin results. initialize() asks for scanner
 * status notifications, registers the receiver and builds the BrivivoDW profile on a background
 * thread. onPause unregisters the receiver, and onResume registers it again and reapplies the
 * profile. Scans reach the receiver only because the profile's INTENT output action is also in the
 * receiver's filter, so the two must stay in step.
 */
package com.brivivo.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivivoZebraPlugin extends CordovaPlugin {

	private static final String LOG_TAG = "BrivivoZebraPlugin";

	private static final String ACTION_START_LISTEN = "startListen";
	private static final String ACTION_STOP_LISTEN = "stopListen";
	private static final String ACTION_ENABLED = "isDataWedgeEnabled";
	private static final String ACTION_SCAN = "startScan";
	private static final String ACTION_OPTION = "setOption";

	/**
	 * Kept open with keepCallback so every later scan can be pushed to it; only one listener is
	 * held at a time.
	 */
	private CallbackContext listenerCallBack;
	/**
	 * Answered by the receiver when version info arrives; each isDataWedgeEnabled call overwrites
	 * it.
	 */
	private CallbackContext dataWedgeEnabledCallBack;
	/**
	 * Set by startScan and not reset after it is answered.
	 */
	private CallbackContext scanResultCallBack;
	/**
	 * Static, so it is shared by every instance of this class in the process; it is true only
	 * between a register and the next unregister of dataWedgeBroadcastReceiver.
	 */
	private static boolean dataWedgeRegistered;

	@Override
	public void initialize(final CordovaInterface cordova, CordovaWebView webView) {

		super.initialize(cordova, webView);

		// The order is notification request, then receiver registration, then profile setup, all
		// off the UI thread.
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				// Register for scanner status notifications
				Bundle b = new Bundle();
				b.putString("com.symbol.datawedge.api.APPLICATION_NAME", cordova.getContext().getPackageName());
				b.putString("com.symbol.datawedge.api.NOTIFICATION_TYPE", "SCANNER_STATUS");
				sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION",
						"com.symbol.datawedge.api.REGISTER_FOR_NOTIFICATION", b);

				registerDWReceiver();

				initBrivivoProfile();
			}
		});
	}

	private void registerDWReceiver() {
		// Unregistering first means a repeated call leaves the receiver registered exactly once.
		if (dataWedgeRegistered) {
			// UnRegister receiver
			dataWedgeRegistered = false;
			cordova.getContext().getApplicationContext().unregisterReceiver(dataWedgeBroadcastReceiver);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.symbol.datawedge.api.NOTIFICATION_ACTION");
		filter.addAction("com.symbol.datawedge.api.RESULT_ACTION");
		filter.addCategory("android.intent.category.DEFAULT");
		filter.addAction("com.brivivo.plugin.zebra.ACTION");
		filter.addAction("com.brivivo.plugin.zebra.service.ACTION");
		// Registered on the application context, so onPause and onDestroy must unregister it on
		// that same context.
		cordova.getContext().getApplicationContext().registerReceiver(dataWedgeBroadcastReceiver, filter);
		dataWedgeRegistered = true;
	}

	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		if (ACTION_START_LISTEN.equals(action)) {
			Log.d(LOG_TAG, "ACTION_START_LISTEN start.");
			// An earlier listener is closed with success before the new one replaces it, so its
			// JavaScript stream ends.
			if (listenerCallBack != null) {
				listenerCallBack.success();
				listenerCallBack = null;
			}
			listenerCallBack = callbackContext;
			// NO_RESULT with keepCallback returns at once without resolving the call, which leaves
			// it open for scan results.
			PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
			result.setKeepCallback(true);
			callbackContext.sendPluginResult(result);
			return true;
		} else if (ACTION_STOP_LISTEN.equals(action)) {
			if (listenerCallBack != null) {
				listenerCallBack.success();
				listenerCallBack = null;
			}

			callbackContext.success();
			return true;
		} else if (ACTION_ENABLED.equals(action)) {
			// The reply comes later through the receiver's RESULT_GET_VERSION_INFO check; if none
			// arrives, the callback stays pending until onDestroy sends an error.
			dataWedgeEnabledCallBack = callbackContext;
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION",
							"com.symbol.datawedge.api.GET_VERSION_INFO", "");
				}
			});
			return true;
		} else if (ACTION_SCAN.equals(action)) {
			// Toggles the software trigger; the decoded data arrives later as a broadcast and goes
			// to this callback and to any listener.
			scanResultCallBack = callbackContext;
			sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION",
					"com.symbol.datawedge.api.SOFT_SCAN_TRIGGER", "TOGGLE_SCANNING");

			return true;
		} else if (ACTION_OPTION.equals(action)) {
			// The options must be a JSON object at index 0; otherwise the call is rejected but
			// still counts as handled.
			if (args == null || args.length() == 0 || args.optJSONObject(0) == null) {
				callbackContext.error("parameter is not set." + "format: {code12:true, code39:true ean13:true, upca:true}");
				return true;
			}
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					// Each option defaults to "true" when its key is absent, and optString turns a
					// boolean into text, so {code39:false} gives decoder_code39 "false" and the
					// other three "true"; the key code12 feeds decoder_code128.
					JSONObject decoderOptions = args.optJSONObject(0);
					Bundle profileConfig;
					Bundle b;
					String[] activityList;

					profileConfig = new Bundle();
					profileConfig.putString("PROFILE_NAME", "BrivivoDW");
					profileConfig.putString("PROFILE_ENABLED", "true");
					// UPDATE edits BrivivoDW in place, so the profile is expected to exist
					// already, as initialize arranges.
					profileConfig.putString("CONFIG_MODE", "UPDATE");

					b = new Bundle();
					b.putString("PLUGIN_NAME", "BARCODE");
					b.putString("RESET_CONFIG", "true");

					Bundle configBundle = new Bundle();

					configBundle.putString("scanner_selection", "auto");
					configBundle.putString("scanner_input_enabled", "true");
					configBundle.putString("decoder_code128", decoderOptions.optString("code12", "true"));
					configBundle.putString("decoder_code39", decoderOptions.optString("code39", "true"));
					configBundle.putString("decoder_ean13", decoderOptions.optString("ean13", "true"));
					configBundle.putString("decoder_upca", decoderOptions.optString("upca", "true"));

					b.putBundle("PARAM_LIST", configBundle);
					profileConfig.putBundle("PLUGIN_CONFIG", b);

					b = new Bundle();
					b.putString("PACKAGE_NAME", cordova.getContext().getPackageName());
					activityList = new String[1];
					// The wildcard ties every activity of this package to the profile.
					activityList[0] = "*";
					b.putStringArray("ACTIVITY_LIST", activityList);
					profileConfig.putParcelableArray("APP_LIST", new Bundle[] { b });

					sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION",
							"com.symbol.datawedge.api.SET_CONFIG", profileConfig);

					// Success is reported once the broadcast is sent, not when DataWedge confirms
					// it.
					callbackContext.success();
				}
			});
			return true;
		}
		// Returning false tells Cordova the action name is unknown.
		return false;
	}

	@Override
	public void onDestroy() {
		// On destroy the receiver is released, a pending version query fails with an empty
		// message, and a pending scan callback is closed with success.
		if (dataWedgeRegistered) {
			// UnRegister receiver
			dataWedgeRegistered = false;
			cordova.getContext().getApplicationContext().unregisterReceiver(dataWedgeBroadcastReceiver);
		}

		if (dataWedgeEnabledCallBack != null) {
			dataWedgeEnabledCallBack.error("");
		}

		if (scanResultCallBack != null) {
			scanResultCallBack.success();
		}
		super.onDestroy();
	}

	@Override
	public void onResume(boolean multitasking) {
		// Registers again after onPause, and reapplies the profile on every resume.
		if (!dataWedgeRegistered) {
			registerDWReceiver();
		}
		initBrivivoProfile();
		super.onResume(multitasking);
	}

	@Override
	public void onPause(boolean multitasking) {
		// While paused no receiver is registered, so scans made in that time are not delivered.
		if (dataWedgeRegistered) {
			// UnRegister receiver
			dataWedgeRegistered = false;
			cordova.getContext().getApplicationContext().unregisterReceiver(dataWedgeBroadcastReceiver);
		}
		super.onPause(multitasking);
	}

	/**
	 * Sends a fixed sequence of broadcasts: create the profile, tie it to this app, enable intent
	 * output, then disable keystroke output.
	 */
	private void initBrivivoProfile() {
		// Create profile
		sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.CREATE_PROFILE",
				"BrivivoDW");

		Bundle profileConfig = new Bundle();
		profileConfig.putString("PROFILE_NAME", "BrivivoDW");
		profileConfig.putString("PROFILE_ENABLED", "true");
		profileConfig.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

		Bundle b = new Bundle();
		b.putString("PLUGIN_NAME", "BARCODE");
		b.putString("RESET_CONFIG", "true");

		Bundle configBundle = new Bundle();

		configBundle.putString("scanner_selection", "auto");
		configBundle.putString("scanner_input_enabled", "true");
		configBundle.putString("decoder_code128", "true");
		configBundle.putString("decoder_code39", "true");
		configBundle.putString("decoder_ean13", "true");
		configBundle.putString("decoder_upca", "true");

		b.putBundle("PARAM_LIST", configBundle);
		profileConfig.putBundle("PLUGIN_CONFIG", b);

		b = new Bundle();
		b.putString("PACKAGE_NAME", cordova.getContext().getPackageName());
		String[] activityList = new String[1];
		activityList[0] = "*";
		b.putStringArray("ACTIVITY_LIST", activityList);
		profileConfig.putParcelableArray("APP_LIST", new Bundle[] { b });

		// The barcode bundle is dropped before the first SET_CONFIG, so that call carries only the
		// profile fields and APP_LIST; decoder choices are sent only by setOption.
		profileConfig.remove("PLUGIN_CONFIG");
		sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SET_CONFIG",
				profileConfig);

		b = new Bundle();
		b.putString("PLUGIN_NAME", "INTENT");
		b.putString("RESET_CONFIG", "true");

		configBundle = new Bundle();

		configBundle.putString("intent_output_enabled", "true");
		// This action must match the one in registerDWReceiver's filter and the receiver's scan
		// branch.
		configBundle.putString("intent_action", "com.brivivo.plugin.zebra.ACTION");
		configBundle.putString("intent_delivery", "2");

		b.putBundle("PARAM_LIST", configBundle);
		// profileConfig is reused, still holding APP_LIST and CREATE_IF_NOT_EXIST, with only
		// PLUGIN_CONFIG swapped for each plugin.
		profileConfig.putBundle("PLUGIN_CONFIG", b);

		sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SET_CONFIG",
				profileConfig);

		b = new Bundle();
		b.putString("PLUGIN_NAME", "KEYSTROKE");
		configBundle = new Bundle();
		// With keystroke output off, scans reach the app only through the intent set up above.
		configBundle.putString("keystroke_output_enabled", "false");
		b.putBundle("PARAM_LIST", configBundle);

		profileConfig.putBundle("PLUGIN_CONFIG", b);
		sendDataWedgeIntentWithExtra("com.symbol.datawedge.api.ACTION", "com.symbol.datawedge.api.SET_CONFIG",
				profileConfig);
	}

	private BroadcastReceiver dataWedgeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(LOG_TAG, "DataWedge Action:" + action);
			// Checked before looking at the action, so version info is handled whichever action
			// carries it.
			if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_VERSION_INFO")) {
				Bundle versionInfo = intent.getBundleExtra("com.symbol.datawedge.api.RESULT_GET_VERSION_INFO");
				String DWVersion = versionInfo.getString("DATAWEDGE");

				if (dataWedgeEnabledCallBack != null) {
					dataWedgeEnabledCallBack.success(DWVersion);
				}
			}

			if (action.equals("com.brivivo.plugin.zebra.ACTION")) {
				try {
					// Either field may be null; org.json's put with a null value leaves that key
					// out of the object.
					String decodedData = intent.getStringExtra("com.symbol.datawedge.data_string");
					String decodedLabelType = intent.getStringExtra("com.symbol.datawedge.label_type");
					JSONObject obj = new JSONObject();
					obj.put("text", decodedData);
					obj.put("format", decodedLabelType);

					Log.d(LOG_TAG, "decodedData:" + decodedData);
					if (listenerCallBack != null) {
						Log.d(LOG_TAG, "listenerCallBack:" + decodedData);
						PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
						// keepCallback lets the same listener receive every later scan.
						result.setKeepCallback(true);
						listenerCallBack.sendPluginResult(result);
					}

					if (scanResultCallBack != null) {
						scanResultCallBack.success(obj);
					}
				} catch (Exception e) {

					// An exception is reported only to scanResultCallBack; the listener gets
					// nothing.
					if (scanResultCallBack != null) {
						scanResultCallBack.error(e.getMessage());
					}
				}
			} else if (action.equals("com.symbol.datawedge.api.RESULT_ACTION")) {
				// Results are handled only when both RESULT and COMMAND are present.
				if (intent.hasExtra("RESULT") && intent.hasExtra("COMMAND")) {
					String command = intent.getStringExtra("COMMAND");
					String result = intent.getStringExtra("RESULT");
					Log.d(LOG_TAG, "ACTION_RESULT:" +result);

					if (intent.hasExtra("RESULT_INFO")) {
						Bundle result_info = intent.getBundleExtra("RESULT_INFO");
						String result_info_str = "";
						// Flattens RESULT_INFO into text, skipping other value types: {A:"x",
						// B:["y","z"]} becomes "A: x\nB: y\nB: z\n".
						for (String key : result_info.keySet()) {
							Object val = result_info.get(key);
							if (val instanceof String) {
								result_info_str += (key + ": " + val) + "\n";
							} else if (val instanceof String[]) {
								String[] strArr = (String[]) val;
								for (String str : strArr) {
									result_info_str += (key + ": " + str) + "\n";
								}
							}
						}
						Log.d(LOG_TAG, "Command: " + command + "\n" + "Result: " + result + "\nResult Info: "
								+ result_info_str + "\n");

						// The toast is shown whenever RESULT_INFO is present, whatever RESULT
						// says.
						Toast.makeText(cordova.getContext().getApplicationContext(),
								"Error Resulted. Command:" + command + "\n" + "Result: " + result + "\nResult Info: "
										+ result_info_str,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (action.equals("com.symbol.datawedge.api.NOTIFICATION_ACTION")) {
				if (intent.hasExtra("com.symbol.datawedge.api.NOTIFICATION")) {
					Bundle b = intent.getBundleExtra("com.symbol.datawedge.api.NOTIFICATION");
					String NOTIFICATION_TYPE = b.getString("NOTIFICATION_TYPE");
					if (NOTIFICATION_TYPE != null) {
						// Only SCANNER_STATUS is logged; other notification types fall through
						// silently.
						switch (NOTIFICATION_TYPE) {
						case "SCANNER_STATUS":
							String status = b.getString("STATUS") + ", profile: " + b.getString("PROFILE_NAME");
							Log.i(LOG_TAG, "Scanner status: " + status);
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Carries a Bundle extra, used for configuration; the broadcast names no target package.
	 */
	private void sendDataWedgeIntentWithExtra(String action, String extraKey, Bundle extras) {
		Intent i = new Intent();
		i.setAction(action);
		i.putExtra(extraKey, extras);

		cordova.getContext().sendBroadcast(i);
	}

	/**
	 * Carries a single string extra, used for one-value commands such as CREATE_PROFILE and
	 * SOFT_SCAN_TRIGGER.
	 */
	private void sendDataWedgeIntentWithExtra(String action, String extraKey, String extraValue) {
		Intent i = new Intent();
		i.setAction(action);
		i.putExtra(extraKey, extraValue);

		cordova.getContext().sendBroadcast(i);
	}
	
}

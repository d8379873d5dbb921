/*
 * A stand-in for the Cordova app that hosts plug-ins, for the examples and tests: not a web view
 * nor a page, only Cordova's part of a plug-in's life. It gives the plug-in the application
 * context and a thread pool, starts it as Cordova does, and lets the pool and the main looper run.
 */
package cordovahost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class CordovaHost implements CordovaInterface {
    private final Context context;
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public CordovaHost(Context context) {
        this.context = context;
    }

    public <T extends CordovaPlugin> T start(T plugin) {
        // Cordova passes the plug-in its web view and the preferences read from config.xml; here
        // the web view is null and the preferences are empty.
        plugin.privateInitialize(plugin.getClass().getSimpleName(), this, null, new CordovaPreferences());
        return plugin;
    }

    /** Runs the thread pool's work and the main looper's until both are idle. */
    public void settle() throws Exception {
        do {
            threadPool.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!threadPool.getQueue().isEmpty() || threadPool.getActiveCount() > 0);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /** No activity: the plug-in runs on the application alone. */
    @Override
    public AppCompatActivity getActivity() {
        return null;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Cordova would start the activity and pass its result back to the plug-in; this host
        // throws instead.
        throw new UnsupportedOperationException("no activity in this host");
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        throw new UnsupportedOperationException("no activity in this host");
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        throw new UnsupportedOperationException("no activity in this host");
    }

    @Override
    public boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Keeps the application in a static field and hands it to whoever asks. Its activities become
 * known to ActivityTracker only from the setApplication call onward.
 */
package abbi.io.abbisdk;

import android.app.Application;

/**
 * The Application that the SDK is started with.
 */
public class AppContext {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /** Starts the SDK on the application: from then on its activities are followed. */
    public static void setApplication(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}

/*
 * Holds two static precise-capture flags for the whole process, which stay set until changed, plus
 * small helpers. The test resets both flags after every run.
 */
package abbi.io.abbisdk;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Helpers of the bubble states, and the precise-capture flags that the SDK sets.
 */
public class BubbleUtils {
    private static boolean preciseCaptureMode;
    private static boolean preciseCaptureEditing;

    public static void applyBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static boolean isPreciseCaptureMode() {
        return preciseCaptureMode;
    }

    public static void setPreciseCaptureMode(boolean mode) {
        preciseCaptureMode = mode;
    }

    public static boolean isPreciseCaptureEditing() {
        return preciseCaptureEditing;
    }

    public static void setPreciseCaptureEditing(boolean editing) {
        preciseCaptureEditing = editing;
    }

    /** Whether the heap can still take that many bytes. */
    public static boolean hasEnoughMemory(double bytes) {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Headroom is maxMemory minus the heap in use: a 256 MB maximum with 64 MB total and 16 MB
        // free leaves 208 MB, and a request of exactly 208 MB is refused.
        return bytes < runtime.maxMemory() - used;
    }
}

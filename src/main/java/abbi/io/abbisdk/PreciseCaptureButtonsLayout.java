/*
 * A LinearLayout that stores two separate state numbers, both 0 until set, and does not act on
 * them. In the test, the buttons state takes the number passed to preciseCaptureState when that
 * number is stored, as with 10 and 5, and the levels state becomes 4.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The buttons of precise capture, with a buttons state and a levels state.
 */
public class PreciseCaptureButtonsLayout extends LinearLayout {
    private int buttonsState;
    private int levelsState;

    public PreciseCaptureButtonsLayout(Context context) {
        super(context);
    }

    public void setPreciseCaptureButtonsState(int state) {
        buttonsState = state;
    }

    public int getPreciseCaptureButtonsState() {
        return buttonsState;
    }

    public void setPreciseCaptureLevelsState(int state) {
        levelsState = state;
    }

    public int getPreciseCaptureLevelsState() {
        return levelsState;
    }
}

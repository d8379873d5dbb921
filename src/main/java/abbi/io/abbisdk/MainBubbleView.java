/*
 * A View that carries a state number and does not draw from it itself; the number is 0 until set,
 * the same value the test expects after lockedState.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;

/**
 * The main bubble of the guide; its state number says what it stands for.
 */
public class MainBubbleView extends View {
    private int mainBubbleState;

    public MainBubbleView(Context context) {
        super(context);
    }

    public void setMainBubbleState(int state) {
        mainBubbleState = state;
    }

    public int getMainBubbleState() {
        return mainBubbleState;
    }
}

/*
 * A View that only stores a state number, 0 until set; NavigateBubbleView inherits the same field
 * and accessors.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;

/**
 * The bubble beside the main one.
 */
public class SecondaryBubbleView extends View {
    private int state;

    public SecondaryBubbleView(Context context) {
        super(context);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

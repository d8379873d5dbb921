/*
 * A TextView whose reset clears the text to empty and leaves its visibility unchanged.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows a hint beside the description.
 */
public class HintView extends TextView {

    public HintView(Context context) {
        super(context);
    }

    public void reset() {
        setText("");
    }
}

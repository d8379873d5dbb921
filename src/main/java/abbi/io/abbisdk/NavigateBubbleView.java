/*
 * Adds nothing to SecondaryBubbleView, so it has the same int state, 0 until set.
 */
package abbi.io.abbisdk;

import android.content.Context;

/**
 * The bubble that navigates between steps; it keeps a state like the secondary bubble.
 */
public class NavigateBubbleView extends SecondaryBubbleView {

    public NavigateBubbleView(Context context) {
        super(context);
    }
}

/*
 * Keeps the step it was last bound to and shows or hides itself. bind never changes the
 * visibility, and show and hide never change the step. hide uses GONE, so the hidden bar takes no
 * layout space.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of controls that act on the current walkthrough step.
 */
public class StepControls extends LinearLayout {
    private WalkthroughStep step;

    public StepControls(Context context) {
        super(context);
    }

    public void bind(WalkthroughStep step) {
        this.step = step;
    }

    public WalkthroughStep getStep() {
        return step;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

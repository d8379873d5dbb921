/*
 * Rebuilds the text from the bound step's title and the current mark every time either one
 * changes, so the text always matches both; visibility is never touched here.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the current walkthrough step, with a mark for a locked or canceled step.
 */
public class StepView extends TextView {
    public enum Mark { DEFAULT, LOCKED, CANCELED }

    private Mark mark = Mark.DEFAULT;
    private WalkthroughStep step;

    public StepView(Context context) {
        super(context);
    }

    public void bind(WalkthroughStep step) {
        this.step = step;
        refresh();
    }

    public void showLocked() {
        mark = Mark.LOCKED;
        refresh();
    }

    public void showCanceled() {
        mark = Mark.CANCELED;
        refresh();
    }

    public void showDefault() {
        mark = Mark.DEFAULT;
        refresh();
    }

    public Mark getMark() {
        return mark;
    }

    private void refresh() {
        String title = step == null ? "" : step.getTitle();
        // A DEFAULT mark shows the bare title; any other mark puts its lower-cased name in
        // brackets first, so 'Step 1' with LOCKED gives '[locked] Step 1', and with no step bound
        // the text is just '[locked] '.
        setText(mark == Mark.DEFAULT ? title : "[" + mark.name().toLowerCase() + "] " + title);
    }
}

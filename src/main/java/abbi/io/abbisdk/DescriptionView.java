/*
 * A TextView that also stores a collapsible flag; nothing here acts on it, so the flag matters
 * only to code that reads isCollapsible.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the step's description.
 */
public class DescriptionView extends TextView {
    private boolean collapsible;

    public DescriptionView(Context context) {
        super(context);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public boolean isCollapsible() {
        return collapsible;
    }
}

/*
 * Creates its five child views once in the constructor and returns the same instances from its
 * getters, so a state's visitBubbles and any later reader work on one shared set. As a
 * LinearLayout it lays them out in the order they are added: main bubble, edit badge, secondary,
 * navigate, then the precise-capture buttons.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the guide's bubbles, the edit badge and the precise-capture buttons.
 */
public class BubbleContainer extends LinearLayout {
    private final MainBubbleView mainBubbleView;
    private final SecondaryBubbleView secondaryBubbleView;
    private final NavigateBubbleView navigateBubbleView;
    private final TextView editWtBadge;
    private final PreciseCaptureButtonsLayout preciseCaptureButtonsLayout;

    public BubbleContainer(Context context) {
        super(context);
        mainBubbleView = new MainBubbleView(context);
        secondaryBubbleView = new SecondaryBubbleView(context);
        navigateBubbleView = new NavigateBubbleView(context);
        editWtBadge = new TextView(context);
        preciseCaptureButtonsLayout = new PreciseCaptureButtonsLayout(context);
        // The badge is added right after the main bubble and ahead of the secondary and navigate
        // bubbles, which puts it next to the main one in the layout.
        addView(mainBubbleView);
        addView(editWtBadge);
        addView(secondaryBubbleView);
        addView(navigateBubbleView);
        addView(preciseCaptureButtonsLayout);
    }

    public MainBubbleView getMainBubbleView() {
        return mainBubbleView;
    }

    public SecondaryBubbleView getSecondaryBubbleView() {
        return secondaryBubbleView;
    }

    public NavigateBubbleView getNavigateBubbleView() {
        return navigateBubbleView;
    }

    public TextView getEditWtBadge() {
        return editWtBadge;
    }

    public PreciseCaptureButtonsLayout getPreciseCaptureButtonsLayout() {
        return preciseCaptureButtonsLayout;
    }
}

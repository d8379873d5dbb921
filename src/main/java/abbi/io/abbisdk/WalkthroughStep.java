/*
 * An immutable step: every field is final and set once by the constructor, with no checks on the
 * values.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.PromotionType;

/**
 * One step of a walkthrough promotion.
 */
public class WalkthroughStep {
    private final String title;
    private final PromotionType promotionType;
    private final boolean locked;
    private final boolean controls;
    private final boolean stack;

    /**
     * The three flags follow the type in the order locked, controls, stack, so new
     * WalkthroughStep("Step 3", WALKTHROUGH, false, false, false) is an unlocked step without
     * controls or stack.
     */
    public WalkthroughStep(String title, PromotionType promotionType, boolean locked, boolean controls, boolean stack) {
        this.title = title;
        this.promotionType = promotionType;
        this.locked = locked;
        this.controls = controls;
        this.stack = stack;
    }

    public String getTitle() {
        return title;
    }

    public PromotionType getPromotionType() {
        return promotionType;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean hasControls() {
        return controls;
    }

    public boolean hasStack() {
        return stack;
    }
}

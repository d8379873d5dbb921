/*
 * Stores the promotion type in cls; isWalkthrough is true only for SWT and WALKTHROUGH, so both
 * POPUP and a null type give false.
 */
package abbi.io.abbisdk.model;

/**
 * A promotion of the SDK, by its type.
 */
public class WMPromotionObject {
    private final PromotionType cls;

    public WMPromotionObject(PromotionType cls) {
        this.cls = cls;
    }

    public PromotionType getCls() {
        return cls;
    }

    public boolean isWalkthrough() {
        return cls == PromotionType.SWT || cls == PromotionType.WALKTHROUGH;
    }
}

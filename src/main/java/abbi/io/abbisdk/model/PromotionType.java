package abbi.io.abbisdk.model;

/**
 * WMPromotionObject.isWalkthrough treats SWT and WALKTHROUGH as walkthroughs and POPUP as not one.
 */
public enum PromotionType {
    /** A single-step walkthrough. */
    SWT,
    WALKTHROUGH,
    /** A promotion that is no walkthrough. */
    POPUP
}

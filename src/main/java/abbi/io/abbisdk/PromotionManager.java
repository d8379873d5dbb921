/*
 * Keeps one shared instance that holds the running promotion, with no locking. The walkthrough
 * states depend on it: the test expects the badge to show the count of a WMWalkthroughObject set
 * here.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.WMPromotionObject;

/**
 * Knows the promotion that is running.
 */
public class PromotionManager {
    private static final PromotionManager INSTANCE = new PromotionManager();

    private WMPromotionObject currentPromotion;

    public static PromotionManager getInstance() {
        return INSTANCE;
    }

    public WMPromotionObject getCurrentPromotion() {
        return currentPromotion;
    }

    /** Called when a promotion starts; null when none runs. */
    public void setCurrentPromotion(WMPromotionObject promotion) {
        currentPromotion = promotion;
    }
}

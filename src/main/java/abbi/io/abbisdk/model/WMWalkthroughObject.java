/*
 * Adds a fixed badge count to a promotion; the type is passed through unchecked, so one built with
 * POPUP is not a walkthrough by isWalkthrough.
 */
package abbi.io.abbisdk.model;

import abbi.io.abbisdk.BadgeablePromotion;

/**
 * A walkthrough promotion, with the count that its badge shows.
 */
public class WMWalkthroughObject extends WMPromotionObject implements BadgeablePromotion {
    private final int badgeCount;

    public WMWalkthroughObject(PromotionType cls, int badgeCount) {
        super(cls);
        this.badgeCount = badgeCount;
    }

    @Override
    public int getBadgeCount() {
        return badgeCount;
    }
}

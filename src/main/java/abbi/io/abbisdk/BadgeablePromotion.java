/*
 * Gives a promotion's badge its number; WMWalkthroughObject returns the count fixed at
 * construction.
 */
package abbi.io.abbisdk;

/**
 * A promotion whose bubble shows a count in a badge.
 */
public interface BadgeablePromotion {
    int getBadgeCount();
}

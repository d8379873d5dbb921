/*
 * Each value is '#RRGGBB' with no alpha, so Color.parseColor yields an opaque colour; the test
 * compares these parsed values with the bubble backgrounds the states set.
 */
package abbi.io.abbisdk;

/**
 * The colours of the bubble states, as Color.parseColor reads them.
 */
public class ColorConstants {
    public static final String COLOR_DEFAULT = "#00897B";
    public static final String COLOR_ACTIVE = "#1E88E5";
    public static final String COLOR_INACTIVE = "#9E9E9E";
    public static final String COLOR_DISABLED = "#616161";
    public static final String COLOR_PRECISE_CAPTURE = "#FB8C00";
    public static final String COLOR_BADGE_BACKGROUND = "#E53935";
    public static final String COLOR_BADGE_TEXT = "#FFFFFF";
}

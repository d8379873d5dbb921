package abbi.io.abbisdk.powermode.ui.testcampaigns;

import android.app.Activity;

/**
 * The screen that lists the promotions; the walkthrough badge is not shown over it.
 */
public class WMPromotionsActivity extends Activity {
}

/*
 * Builds a Robolectric activity holding the five kinds of bubble views, applies several
 * BubbleStates to them and prints the visibility, text, state numbers and background colours each
 * one leaves. It then serves a generated PNG from a local HTTP server and runs ImageDownloadTask
 * against it. Every state goes through show, which calls all five visit methods in one fixed
 * order. The views are created once and reused, so each state starts from whatever the earlier
 * states left on them. The promotion is set in PromotionManager before the walkthrough states,
 * because the walkthrough test expects their badge to show that promotion's count.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.PromotionType;
import abbi.io.abbisdk.model.WMWalkthroughObject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import static org.robolectric.Shadows.shadowOf;

/**
 * Applies a few bubble states to the real views of an activity and prints what they show, then
 * downloads an image from a local server. Run: mvn -q test -Dtest=BubbleStatesExample
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleStatesExample {
    private DescriptionView description;
    private HintView hint;
    private StepView step;
    private StepControls controls;
    private BubbleContainer container;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers ActivityTracker on the application; only activities resumed after this call
        // become the tracker's current activity.
        AppContext.setApplication(activity.getApplication());
        LinearLayout root = new LinearLayout(activity);
        description = new DescriptionView(activity);
        hint = new HintView(activity);
        step = new StepView(activity);
        controls = new StepControls(activity);
        container = new BubbleContainer(activity);
        // Each view goes into root, and root becomes the content view, so the views sit in the
        // activity's window.
        for (View view : new View[] { description, hint, step, controls, container }) {
            root.addView(view);
        }
        activity.setContentView(root);

        show("emptyState", BubbleStates.emptyState());
        show("textState, long text", BubbleStates.textState(false, "Tap the blue button to open your account settings, then choose Privacy.", false));
        show("badgeState(editLocked)", BubbleStates.badgeState(true, false));
        // A badge count of 3 is what walkthroughState's badge is expected to read once the main
        // looper has run.
        PromotionManager.getInstance().setCurrentPromotion(new WMWalkthroughObject(PromotionType.WALKTHROUGH, 3));
        // The booleans after the type are locked, controls and stack, all true here; the test
        // expects walkthroughBadgeState to show such a step with the '[locked] ' mark before its
        // title.
        WalkthroughStep lockedStep = new WalkthroughStep("Step 2 of 5", PromotionType.WALKTHROUGH, true, true, true);
        show("walkthroughBadgeState", BubbleStates.walkthroughBadgeState(lockedStep));
        // The badge text is expected to stay empty until the main looper is idled, so the line
        // after the idle call prints it a second time.
        show("walkthroughState, before the looper", BubbleStates.walkthroughState(lockedStep));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  after the looper: badge '" + container.getEditWtBadge().getText() + "'");

        download(activity);
    }

    /**
     * Runs every visit of the state in the order description, hint, step, bar, bubbles, then
     * prints one summary; ' disabled' is appended only when the main bubble is not enabled.
     */
    private void show(String name, BubbleStateVisitor state) {
        state.visitDescription(description);
        state.visitHint(hint);
        state.visitStep(step);
        state.visitBar(controls);
        state.visitBubbles(container);
        MainBubbleView main = container.getMainBubbleView();
        System.out.println(name + ":\n  description " + seen(description) + " '" + description.getText()
                + "' collapsible=" + description.isCollapsible() + ", hint " + seen(hint)
                + ", step " + seen(step) + " '" + step.getText() + "', bar " + seen(controls)
                + "\n  main " + seen(main) + " state " + main.getMainBubbleState() + " " + colour(main)
                + (main.isEnabled() ? "" : " disabled")
                + ", secondary " + seen(container.getSecondaryBubbleView()) + " " + container.getSecondaryBubbleView().getState()
                + ", navigate " + seen(container.getNavigateBubbleView()) + " " + container.getNavigateBubbleView().getState()
                + ", badge " + seen(container.getEditWtBadge()) + " '" + container.getEditWtBadge().getText() + "' "
                + colour(container.getEditWtBadge()));
    }

    /**
     * Any visibility other than VISIBLE or GONE is reported as INVISIBLE.
     */
    private static String seen(View view) {
        return view.getVisibility() == View.VISIBLE ? "VISIBLE" : view.getVisibility() == View.GONE ? "GONE" : "INVISIBLE";
    }

    private static String colour(View view) {
        // A view that never got a GradientDrawable background, such as a main bubble no state has
        // coloured yet, prints no colour.
        if (!(view.getBackground() instanceof GradientDrawable)) {
            return "";
        }
        int colour = ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
        // Masks off the alpha byte before formatting, so an opaque 0xFF00897B prints as #00897B,
        // the same form as the ColorConstants strings.
        return String.format("#%06X", colour & 0xFFFFFF);
    }

    private static void download(Activity activity) throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port on the loopback address; the URL below reads the
        // chosen port back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            // The exact body length is sent in the headers, since the whole PNG is already in
            // memory.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            // The callback prints the key it receives, and 'none' when the bitmap is null.
            ImageDownloadTask task = new ImageDownloadTask((key, bitmap) -> System.out.println("image " + key + ": "
                    + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight())), "logo");
            task.execute(url, "logo.png", null);
            task.get();
            shadowOf(Looper.getMainLooper()).idle();
            // File.length returns 0 when no logo.png exists in the activity's files directory, so
            // 'stored 0 bytes' means nothing was written there.
            System.out.println("stored " + new File(activity.getFilesDir(), "logo.png").length() + " bytes");
        } finally {
            // Stopping in finally with no delay frees the port even when the download or the file
            // check throws.
            server.stop(0);
        }
    }
}

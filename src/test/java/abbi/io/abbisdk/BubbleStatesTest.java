/*
 * Checks each bubble state by applying it through all five visit methods to views built fresh from
 * the Robolectric application before every test. Each test then reads visibility, text, state
 * numbers, enabled flags and background colours. Several inputs are static and shared across
 * tests: the precise-capture flags, the current promotion, BubbleStates.getMaxTextLength and the
 * tracker's current activity. Each test sets what it needs, and tearDown puts all but the current
 * activity back to their defaults. Colours are compared as the int that Color.parseColor gives for
 * the ColorConstants strings.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.PromotionType;
import abbi.io.abbisdk.model.WMPromotionObject;
import abbi.io.abbisdk.model.WMWalkthroughObject;
import abbi.io.abbisdk.powermode.ui.testcampaigns.WMPromotionsActivity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BubbleStatesTest {
    /**
     * Seventy characters, longer than both the default limit of 50 and the lowered limit of 10, so
     * a cut description shows up as its first 50 or first 10 characters.
     */
    private static final String LONG_TEXT = "0123456789012345678901234567890123456789012345678901234567890123456789";

    private DescriptionView description;
    private HintView hint;
    private StepView step;
    private StepControls controls;
    private BubbleContainer container;
    /**
     * The same instance the container hands to visitBubbles, so the assertions on main see what
     * the state set.
     */
    private MainBubbleView main;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        description = new DescriptionView(context);
        hint = new HintView(context);
        step = new StepView(context);
        controls = new StepControls(context);
        container = new BubbleContainer(context);
        main = container.getMainBubbleView();
    }

    @After
    public void tearDown() {
        BubbleUtils.setPreciseCaptureMode(false);
        BubbleUtils.setPreciseCaptureEditing(false);
        PromotionManager.getInstance().setCurrentPromotion(null);
        BubbleStates.getMaxTextLength = 50;
    }

    /**
     * Same order as the example's show, so a state is tested exactly as it is applied there.
     */
    private void apply(BubbleStateVisitor state) {
        state.visitDescription(description);
        state.visitHint(hint);
        state.visitStep(step);
        state.visitBar(controls);
        state.visitBubbles(container);
    }

    /**
     * Throws ClassCastException when the background is not a GradientDrawable, so it is called
     * only after a state expected to set one. The alpha byte is kept, which matches the opaque
     * values that Color.parseColor returns.
     */
    private static int colour(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void emptyStateHidesEverythingAndEnablesTheMainBubble() {
        // textState first disables the main bubble and sets a layout transition, so the assertions
        // below show emptyState undoing both.
        apply(BubbleStates.textState(false, "text", false));
        assertFalse(main.isEnabled());

        apply(BubbleStates.emptyState());

        // All nine views, including those inside the container, must end up GONE.
        for (View view : new View[] { description, hint, step, controls, main, container.getSecondaryBubbleView(),
                container.getNavigateBubbleView(), container.getEditWtBadge(), container.getPreciseCaptureButtonsLayout() }) {
            assertEquals(View.GONE, view.getVisibility());
        }
        assertTrue(main.isEnabled());
        assertNull(container.getLayoutTransition());
    }

    @Test
    public void mainBubbleStatesShowTheirNumberAndColour() {
        // Each row holds the state, the main bubble's expected number, its expected colour string
        // and the step view's expected visibility.
        Object[][] cases = {
                { BubbleStates.doneState(), 1, ColorConstants.COLOR_DEFAULT, View.GONE },
                { BubbleStates.pendingState(), 5, ColorConstants.COLOR_DEFAULT, View.GONE },
                { BubbleStates.disabledState(), 6, ColorConstants.COLOR_INACTIVE, View.VISIBLE },
                { BubbleStates.lockedState(), 0, ColorConstants.COLOR_INACTIVE, View.GONE },
                { BubbleStates.highlightState(), 6, ColorConstants.COLOR_ACTIVE, View.GONE },
                { BubbleStates.hintState(), 1, ColorConstants.COLOR_ACTIVE, View.VISIBLE },
        };
        for (Object[] c : cases) {
            // The step is made VISIBLE before each row, so an expected GONE shows the state hid
            // it, and VISIBLE shows it was shown or left alone.
            step.setVisibility(View.VISIBLE);
            apply((BubbleStateVisitor) c[0]);
            assertEquals(View.VISIBLE, main.getVisibility());
            assertEquals(c[1], main.getMainBubbleState());
            // hintState sets no colour: the last one stays.
            assertEquals(Color.parseColor((String) c[2]), colour(main));
            assertEquals(c[3], step.getVisibility());
            assertEquals(View.GONE, description.getVisibility());
        }
        // lockedState is applied once more on its own to check that it also gives the step the
        // LOCKED mark.
        apply(BubbleStates.lockedState());
        assertEquals(StepView.Mark.LOCKED, step.getMark());
    }

    @Test
    public void hiddenStateKeepsWhatItDoesNotSet() {
        // A hint text and textState's changes come first, so the checks show hiddenState clearing
        // the hint and hiding the description as INVISIBLE rather than GONE.
        hint.setText("hint");
        apply(BubbleStates.textState(false, "text", false));

        apply(BubbleStates.hiddenState());

        assertEquals(View.INVISIBLE, description.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("", hint.getText().toString());
        assertEquals(10, main.getMainBubbleState());
        assertEquals(Color.parseColor(ColorConstants.COLOR_DISABLED), colour(main));
        assertEquals(3, container.getNavigateBubbleView().getState());
        assertEquals(View.VISIBLE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(2, container.getSecondaryBubbleView().getState());
        // The main bubble is expected to still be disabled, as textState left it.
        assertFalse(main.isEnabled());
    }

    @Test
    public void cancelStateMarksTheStepAndLeavesTheBar() {
        // The bar is made VISIBLE first, so the check below shows cancelState leaving it as it
        // was.
        controls.setVisibility(View.VISIBLE);
        apply(BubbleStates.cancelState(true));
        assertEquals(StepView.Mark.CANCELED, step.getMark());
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, main.getVisibility());

        // cancelState(false) is expected to put the step's mark back to DEFAULT.
        apply(BubbleStates.cancelState(false));
        assertEquals(StepView.Mark.DEFAULT, step.getMark());
    }

    /**
     * badgeState(true, false) is the call expected to show the badge with state 8;
     * badgeState(false, true) gives state 1 and keeps the badge GONE.
     */
    @Test
    public void badgeStateShowsTheBadgeOnlyWhenEditLocked() {
        apply(BubbleStates.badgeState(true, false));
        assertEquals(8, main.getMainBubbleState());
        assertEquals(View.VISIBLE, container.getEditWtBadge().getVisibility());
        assertEquals("!", container.getEditWtBadge().getText().toString());
        assertEquals(Typeface.BOLD, container.getEditWtBadge().getTypefaceStyle());
        assertEquals(Color.parseColor(ColorConstants.COLOR_BADGE_TEXT), container.getEditWtBadge().getCurrentTextColor());
        assertEquals(Color.parseColor(ColorConstants.COLOR_BADGE_BACKGROUND), colour(container.getEditWtBadge()));

        apply(BubbleStates.badgeState(false, true));
        assertEquals(1, main.getMainBubbleState());
        assertEquals(View.GONE, container.getEditWtBadge().getVisibility());
    }

    @Test
    public void textStateCutsTheDescriptionAtTheChangeableLimit() {
        // The hint is set before each call, so its expected text shows whether textState cleared
        // it: cleared with the first arguments, kept with the second.
        hint.setText("hint");
        apply(BubbleStates.textState(false, LONG_TEXT, false));
        // With the default limit the 70-character text becomes its first 50 characters, and the
        // description is marked collapsible.
        assertEquals(LONG_TEXT.substring(0, 50), description.getText().toString());
        assertTrue(description.isCollapsible());
        assertEquals("", hint.getText().toString());
        assertEquals(9, main.getMainBubbleState());
        assertFalse(main.isEnabled());
        assertTrue(container.getLayoutTransition() instanceof LayoutTransition);

        // Lowering the static limit to 10 cuts the same text to '0123456789'; tearDown restores
        // 50.
        BubbleStates.getMaxTextLength = 10;
        hint.setText("hint");
        apply(BubbleStates.textState(true, LONG_TEXT, true));
        assertEquals(LONG_TEXT.substring(0, 10), description.getText().toString());
        assertFalse(description.isCollapsible());
        assertEquals("hint", hint.getText().toString());
        assertEquals(6, main.getMainBubbleState());
        assertEquals(Color.parseColor(ColorConstants.COLOR_PRECISE_CAPTURE), colour(main));
        assertTrue(main.isEnabled());
    }

    @Test
    public void textStateInPreciseCaptureModeHidesHintAndSecondary() {
        BubbleUtils.setPreciseCaptureMode(true);
        // With precise-capture mode on, a five-letter text stays whole, far under the limit of 50.
        apply(BubbleStates.textState(true, "short", false));
        assertEquals("short", description.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.GONE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(2, main.getMainBubbleState());
    }

    @Test
    public void preciseCaptureStateIsCompactInModeWhenNotEditing() {
        BubbleUtils.setPreciseCaptureMode(true);
        // The 8 passed here is not stored: with the mode on and editing off, the buttons state
        // stays at its initial 0.
        apply(BubbleStates.preciseCaptureState(true, true, "text", 8, false));
        assertEquals(3, main.getMainBubbleState());
        assertEquals(View.GONE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(View.GONE, container.getPreciseCaptureButtonsLayout().getVisibility());
        assertEquals(0, container.getPreciseCaptureButtonsLayout().getPreciseCaptureButtonsState());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void preciseCaptureStateShowsThePlatesWhenEditing() {
        BubbleUtils.setPreciseCaptureMode(true);
        BubbleUtils.setPreciseCaptureEditing(true);
        // With both flags on, the buttons state takes the 10 passed in, the levels state becomes
        // 4, and the 70-character text is cut at 50 without being marked collapsible.
        apply(BubbleStates.preciseCaptureState(false, true, LONG_TEXT, 10, true));
        assertEquals(9, main.getMainBubbleState());
        assertFalse(main.isEnabled());
        assertEquals(10, container.getPreciseCaptureButtonsLayout().getPreciseCaptureButtonsState());
        assertEquals(4, container.getPreciseCaptureButtonsLayout().getPreciseCaptureLevelsState());
        assertEquals(View.VISIBLE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(LONG_TEXT.substring(0, 50), description.getText().toString());
        assertFalse(description.isCollapsible());
    }

    @Test
    public void preciseCaptureStatePlatesOutsideTheModeSetTheHint() {
        hint.setText("hint");
        // Outside the mode, the number passed decides the hint: with 8 the hint is hidden and
        // cleared, and with 5 it stays visible with its text while 5 is stored as the buttons
        // state.
        apply(BubbleStates.preciseCaptureState(true, false, "text", 8, false));
        assertEquals(3, main.getMainBubbleState());
        assertEquals(View.GONE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("", hint.getText().toString());

        hint.setText("hint");
        apply(BubbleStates.preciseCaptureState(true, false, "text", 5, false));
        assertEquals(5, container.getPreciseCaptureButtonsLayout().getPreciseCaptureButtonsState());
        assertEquals(4, container.getPreciseCaptureButtonsLayout().getPreciseCaptureLevelsState());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("hint", hint.getText().toString());
    }

    @Test
    public void navigateStateRunningOrIdle() {
        // While navigating, the expected numbers match hiddenState's: main 10 and navigate 3, with
        // the description INVISIBLE.
        apply(BubbleStates.navigateState(true));
        assertEquals(View.INVISIBLE, description.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(3, container.getNavigateBubbleView().getState());
        assertEquals(10, main.getMainBubbleState());

        // When idle, the description and hint come back VISIBLE, navigate and secondary take 2,
        // and main takes 9.
        apply(BubbleStates.navigateState(false));
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(2, container.getNavigateBubbleView().getState());
        assertEquals(9, main.getMainBubbleState());
        assertEquals(2, container.getSecondaryBubbleView().getState());
    }

    @Test
    public void walkthroughBadgeStateShowsAndBindsTheStep() {
        // A WALKTHROUGH promotion is set first; in the next test a POPUP promotion is expected to
        // hide the secondary bubble instead.
        PromotionManager.getInstance().setCurrentPromotion(new WMWalkthroughObject(PromotionType.WALKTHROUGH, 0));
        WalkthroughStep locked = new WalkthroughStep("Step 1", PromotionType.WALKTHROUGH, true, true, true);
        apply(BubbleStates.walkthroughBadgeState(locked));
        assertEquals(View.VISIBLE, step.getVisibility());
        // The locked flag leads to StepView's locked mark, so the text is the title with '[locked]
        // ' in front of it.
        assertEquals("[locked] Step 1", step.getText().toString());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The bar is bound to the very same step object, not a copy.
        assertSame(locked, controls.getStep());
        assertEquals(4, main.getMainBubbleState());
        assertEquals(View.VISIBLE, container.getSecondaryBubbleView().getVisibility());
        assertEquals(3, container.getSecondaryBubbleView().getState());

        // A null step is accepted, and it hides both the step view and the bar.
        apply(BubbleStates.walkthroughBadgeState(null));
        assertEquals(View.GONE, step.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void walkthroughBadgeStateForSwtOrNoWalkthrough() {
        // No promotion is set here, since tearDown cleared it; an SWT step leaves the step view
        // INVISIBLE rather than GONE and hides the bar.
        apply(BubbleStates.walkthroughBadgeState(new WalkthroughStep("S", PromotionType.SWT, false, true, true)));
        assertEquals(View.INVISIBLE, step.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());

        // A POPUP promotion is not a walkthrough by isWalkthrough, and the secondary bubble is
        // then expected to be GONE.
        PromotionManager.getInstance().setCurrentPromotion(new WMPromotionObject(PromotionType.POPUP));
        apply(BubbleStates.walkthroughBadgeState(new WalkthroughStep("W", PromotionType.WALKTHROUGH, false, true, true)));
        assertEquals(View.GONE, container.getSecondaryBubbleView().getVisibility());
    }

    @Test
    public void walkthroughStateSetsTheBadgeTextOnceTheMainLooperRuns() {
        // The tracker is registered before the activity is built, so the activity's resume makes
        // it the current activity.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        PromotionManager.getInstance().setCurrentPromotion(new WMWalkthroughObject(PromotionType.WALKTHROUGH, 3));
        WalkthroughStep walkthrough = new WalkthroughStep("Step 3", PromotionType.WALKTHROUGH, false, false, false);

        apply(BubbleStates.walkthroughState(walkthrough));

        assertEquals("Step 3", step.getText().toString());
        assertEquals(View.VISIBLE, step.getVisibility());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(7, main.getMainBubbleState());
        assertEquals(4, container.getSecondaryBubbleView().getState());
        assertEquals(View.VISIBLE, container.getEditWtBadge().getVisibility());
        // The badge is already VISIBLE, but its text stays empty until the main looper runs its
        // pending work; afterwards it reads '3', the promotion's badge count.
        assertEquals("", container.getEditWtBadge().getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", container.getEditWtBadge().getText().toString());
    }

    @Test
    public void walkthroughStateShowsNoBadgeForSwtOrOverThePromotionsActivity() {
        // Registering again in each test adds the tracker once more; since it only stores the last
        // resumed activity, the extra calls write the same value.
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Unlike the step in the previous test, this one has controls set to true, and the bar is
        // expected to be VISIBLE.
        WalkthroughStep walkthrough = new WalkthroughStep("S", PromotionType.SWT, false, true, false);
        PromotionManager.getInstance().setCurrentPromotion(new WMWalkthroughObject(PromotionType.SWT, 3));
        Robolectric.buildActivity(Activity.class).setup();
        apply(BubbleStates.walkthroughState(walkthrough));
        assertEquals(View.GONE, step.getVisibility());
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, container.getEditWtBadge().getVisibility());

        PromotionManager.getInstance().setCurrentPromotion(new WMWalkthroughObject(PromotionType.WALKTHROUGH, 3));
        // With WMPromotionsActivity as the activity resumed last, the badge and the secondary
        // bubble are expected to be GONE even though the promotion is a WALKTHROUGH.
        Robolectric.buildActivity(WMPromotionsActivity.class).setup();
        apply(BubbleStates.walkthroughState(walkthrough));
        assertEquals(View.GONE, container.getEditWtBadge().getVisibility());
        assertEquals(View.GONE, container.getSecondaryBubbleView().getVisibility());
    }
}

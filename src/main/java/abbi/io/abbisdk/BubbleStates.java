/*
 * Builds visitor objects that each put the bubble overlay's parts (description, hint, step view,
 * step controls and bubble container) into one display state. BaseBubbleState hides every part and
 * resets the container. Most factory methods return an anonymous subclass that calls that reset
 * first and then shows and configures only what its state needs. hiddenState, cancelState,
 * textState, preciseCaptureState and navigateState skip the reset in visitBubbles, so container
 * children they don't touch keep whatever an earlier visitor set. Several states read BubbleUtils
 * mode flags and the PromotionManager's current promotion when a part is visited, not when the
 * visitor is built.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.PromotionType;
import abbi.io.abbisdk.model.WMPromotionObject;
import abbi.io.abbisdk.powermode.ui.testcampaigns.WMPromotionsActivity;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class BubbleStates {
    /**
     * Limit on description text length. textState and preciseCaptureState read it on every visit,
     * so changing this public static affects all later visits, including those of visitors already
     * built.
     */
    static public int getMaxTextLength = 50;

    /**
     * Returns the field's current value at call time, not a copy taken at startup.
     */
    static public int getMaxTextLength() {
        return getMaxTextLength;
    }


    /**
     * Default visitor that sets every part to GONE. Subclasses override single methods, and an
     * override with an empty body leaves that part exactly as the previous state left it.
     */
    static public class BaseBubbleState implements BubbleStateVisitor {

        @Override
        public void visitDescription(DescriptionView description) {
            description.setVisibility(View.GONE);
        }

        @Override
        public void visitHint(HintView hint) {
            hint.setVisibility(View.GONE);
        }

        @Override
        public void visitStep(StepView stepView) {
            stepView.setVisibility(View.GONE);
        }

        @Override
        public void visitBar(StepControls controls) {
            controls.setVisibility(View.GONE);
        }

        @Override
        public void visitBubbles(BubbleContainer container) {
            // Reset used by most states before they show their own views. Every child becomes GONE
            // and the main bubble is re-enabled, because textState and preciseCaptureState can
            // disable it. Removing the layout transition makes the next visibility changes apply
            // without animation unless a state installs a new one.
            container.getMainBubbleView().setVisibility(View.GONE);
            container.getMainBubbleView().setEnabled(true);
            container.getSecondaryBubbleView().setVisibility(View.GONE);
            container.getNavigateBubbleView().setVisibility(View.GONE);
            container.getEditWtBadge().setVisibility(View.GONE);
            container.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);
            container.setLayoutTransition(null);
        }

        /**
         * Returns a new oval filled with the given color on every call. Color.parseColor throws
         * IllegalArgumentException for a string it can't parse, so each ColorConstants value
         * passed here must be in a format it accepts.
         */
        public GradientDrawable createCircleDrawable(String color) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(Color.parseColor(color));
            return gd;
        }
    }

    /**
     * Plain BaseBubbleState: every part ends up GONE.
     */
    static public BubbleStateVisitor emptyState() {
        return new BaseBubbleState();
    }

    static public BubbleStateVisitor doneState() {
        return new BaseBubbleState() {
            @Override
            public void visitStep(StepView stepView) {
                super.visitStep(stepView);
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                // After the reset only the main bubble is shown, in state 1 with the default
                // color.
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                mainBubbleView.setMainBubbleState(1);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DEFAULT));
            }
        };
    }

    static public BubbleStateVisitor hintState() {
        return new BaseBubbleState() {
            // Empty override, so the step view keeps its previous visibility and content.
            @Override
            public void visitStep(StepView stepView) {
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                // No background is applied here, so the main bubble keeps the last background set
                // by an earlier state.
                mainBubbleView.setMainBubbleState(1);
            }
        };
    }

    static public BubbleStateVisitor pendingState() {
        return new BaseBubbleState() {

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                // State 5 on the default color; the step view is hidden by the inherited
                // visitStep.
                mainBubbleView.setMainBubbleState(5);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DEFAULT));
            }
        };
    }

    static public BubbleStateVisitor disabledState() {
        return new BaseBubbleState() {
            // The step view is left untouched, as in hintState.
            @Override
            public void visitStep(StepView stepView) {
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                mainBubbleView.setMainBubbleState(6);
                // Shares state 6 with highlightState; the two differ only in background, inactive
                // here and active there.
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_INACTIVE));
            }
        };
    }

    static public BubbleStateVisitor lockedState() {
        return new BaseBubbleState() {
            @Override
            public void visitStep(StepView stepView) {
                super.visitStep(stepView);
                // showLocked runs after the inherited hide, so it works on a step view whose
                // visibility is GONE.
                stepView.showLocked();
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                // State 0 on the inactive color.
                mainBubbleView.setMainBubbleState(0);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_INACTIVE));
            }

        };
    }

    static public BubbleStateVisitor highlightState() {
        return new BaseBubbleState() {
            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                mainBubbleView.setMainBubbleState(6);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_ACTIVE));
            }
        };
    }

    static public BubbleStateVisitor hiddenState() {
        return new BaseBubbleState() {
            @Override
            public void visitDescription(DescriptionView description) {
                // INVISIBLE rather than GONE keeps the description's space in the layout while
                // hiding it.
                description.setVisibility(View.INVISIBLE);
            }

            @Override
            public void visitHint(HintView hint) {
                hint.setVisibility(View.GONE);
                hint.reset();
            }

            @Override
            public void visitBubbles(BubbleContainer container) {

                // No reset call, so each child is set here one by one. The navigate bubble's state
                // becomes 3 but its visibility is not changed here.
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = container.getNavigateBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                container.getEditWtBadge().setVisibility(View.GONE);
                // The precise capture buttons are put back to state 0 before being hidden.
                container.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);
                container.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);
                navigateBubble.setState(3);
                mainBubbleView.setMainBubbleState(10);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DISABLED));
                secondaryBubble.setVisibility(View.VISIBLE);
                // The secondary bubble stays visible in state 2 while the rest is hidden.
                secondaryBubble.setState(2);
            }
        };
    }

    static public BubbleStateVisitor cancelState(boolean canceled) {
        return new BaseBubbleState() {
            @Override
            public void visitStep(StepView stepView) {
                // The step view shows either the canceled look or the default look; its visibility
                // is not changed here.
                if (canceled) {
                    stepView.showCanceled();
                } else {
                    stepView.showDefault();
                }
            }

            // Empty override: the step controls keep their previous state.
            @Override
            public void visitBar(StepControls controls) {
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                // Without the reset, only the main bubble's visibility changes. Its state number,
                // background and enabled flag, and every other child, stay as the previous state
                // left them.
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
            }

        };
    }

    // Shows a red "!" badge when editLocked, otherwise hides the badge.
    static public BubbleStateVisitor badgeState(final boolean editLocked, final boolean canceled) {
        return new BaseBubbleState() {
            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DEFAULT));

                TextView editWtBadge = container.getEditWtBadge();

                // The canceled flag picks main bubble state 1, otherwise 8; the badge below
                // depends only on editLocked.
                if (canceled) {
                    mainBubbleView.setMainBubbleState(1);
                } else {
                    mainBubbleView.setMainBubbleState(8);
                }

                if (editLocked) {
                    editWtBadge.setVisibility(View.VISIBLE);
                    editWtBadge.setTextColor(Color.parseColor(ColorConstants.COLOR_BADGE_TEXT));
                    editWtBadge.setTypeface(null, Typeface.BOLD);
                    editWtBadge.setText("!");
                    GradientDrawable gd = new GradientDrawable();
                    // A 100-pixel corner radius is large enough to make a small badge's corners
                    // fully round.
                    gd.setCornerRadius(100f);
                    gd.setColor(Color.parseColor(ColorConstants.COLOR_BADGE_BACKGROUND));
                    editWtBadge.setBackground(gd);

                } else {
                    editWtBadge.setVisibility(View.GONE);
                }
            }
        };
    }

    static public BubbleStateVisitor textState(final boolean editable, final String text, final boolean fullScreen) {
        return new BaseBubbleState() {
            @Override
            public void visitHint(HintView hint) {
                // In precise capture mode the hint is hidden and not reset. Otherwise it is shown,
                // and reset only when not editable, so an editable hint keeps its current state.
                if (BubbleUtils.isPreciseCaptureMode()) {
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setVisibility(View.VISIBLE);
                    if (!editable) {
                        hint.reset();
                    }
                }
            }

            @Override
            public void visitDescription(DescriptionView description) {
                description.setVisibility(View.VISIBLE);
                // Collapsing is allowed only when not full screen.
                description.setCollapsible(!fullScreen);
                // Example with a limit of 50: a 72-character text shows characters 0 to 49, and a
                // text of exactly 50 characters is shown whole.
                if (text.length() > BubbleStates.getMaxTextLength()) {
                    String shortText = text.substring(0, BubbleStates.getMaxTextLength());
                    description.setText(shortText);
                } else {
                    description.setText(text);
                }
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                // No reset call. The navigate bubble is shown in state 2 and the buttons layout is
                // set to state 0, but the buttons layout's visibility is left as it was.
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = container.getNavigateBubbleView();
                navigateBubble.setVisibility(View.VISIBLE);
                navigateBubble.setState(2);
                mainBubbleView.setVisibility(View.VISIBLE);
                container.getEditWtBadge().setVisibility(View.GONE);
                container.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);

                if (BubbleUtils.isPreciseCaptureMode()) {
                    // This branch does not set the enabled flag, so the main bubble keeps the
                    // enabled value from the previous visit.
                    mainBubbleView.setMainBubbleState(2);
                    BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_PRECISE_CAPTURE));
                    secondaryBubble.setVisibility(View.GONE);
                } else {
                    // Example: editable gives state 6 on the precise capture color and an enabled
                    // bubble; not editable gives state 9 on the disabled color and a disabled
                    // bubble.
                    mainBubbleView.setMainBubbleState(editable ? 6 : 9);
                    BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(editable ? ColorConstants.COLOR_PRECISE_CAPTURE : ColorConstants.COLOR_DISABLED));
                    mainBubbleView.setEnabled(editable);
                    secondaryBubble.setVisibility(View.VISIBLE);
                    secondaryBubble.setState(2);
                    // A new LayoutTransition animates the visibility changes that follow on this
                    // container.
                    container.setLayoutTransition(new LayoutTransition());
                }
            }
        };
    }

    static public BubbleStateVisitor preciseCaptureState(final boolean editable, final boolean showCancel, final String text, final int preciseCaptureButtonsState, final boolean fullScreen) {
        return new BaseBubbleState() {
            @Override
            public void visitBubbles(BubbleContainer container) {
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                NavigateBubbleView navigateBubble = container.getNavigateBubbleView();
                navigateBubble.setVisibility(View.VISIBLE);
                navigateBubble.setState(2);

                // Being in precise capture mode while not editing gives state 3 with the cancel
                // bubble and buttons hidden. Any other combination uses the editable-driven branch
                // below.
                if (BubbleUtils.isPreciseCaptureMode() && !BubbleUtils.isPreciseCaptureEditing()) {
                    mainBubbleView.setMainBubbleState(3);
                    BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_PRECISE_CAPTURE));
                    secondaryBubble.setVisibility(View.GONE);
                    container.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);
                } else {
                    // Editable uses state 3 here, not the 6 that textState uses, but the same two
                    // background colors.
                    mainBubbleView.setMainBubbleState(editable ? 3 : 9);
                    mainBubbleView.setEnabled(editable);
                    BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(editable ? ColorConstants.COLOR_PRECISE_CAPTURE : ColorConstants.COLOR_DISABLED));

                    // The secondary bubble (state 2) appears only when showCancel is true.
                    if (showCancel) {
                        secondaryBubble.setVisibility(View.VISIBLE);
                        secondaryBubble.setState(2);
                    } else {
                        secondaryBubble.setVisibility(View.GONE);
                    }

                    container.setLayoutTransition(new LayoutTransition());
                    // The buttons layout's visibility is not set here, only its state.
                    container.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(preciseCaptureButtonsState);
                    // Button states 8 and 10 also set levels state 4, and visitHint hides and
                    // resets the hint for the same two values. Keep both checks in sync.
                    if (preciseCaptureButtonsState == 8
                    || preciseCaptureButtonsState == 10) {
                        container.getPreciseCaptureButtonsLayout().setPreciseCaptureLevelsState(4);
                    }
                }

            }

            @Override
            public void visitDescription(DescriptionView description) {
                description.setCollapsible(!fullScreen);
                description.setVisibility(View.VISIBLE);
                // Same truncation rule as in textState, using the shared limit.
                if (text.length() > BubbleStates.getMaxTextLength()) {
                    String shortText = text.substring(0, BubbleStates.getMaxTextLength());
                    description.setText(shortText);
                } else {
                    description.setText(text);
                }
            }

            @Override
            public void visitHint(HintView hint) {
                // In precise capture mode the hint is hidden without a reset. Otherwise button
                // states 8 and 10 hide and reset it, and every other value shows it.
                if (BubbleUtils.isPreciseCaptureMode()) {
                    hint.setVisibility(View.GONE);
                } else {
                    if (preciseCaptureButtonsState == 10
                    || preciseCaptureButtonsState == 8) {
                        hint.setVisibility(View.GONE);
                        hint.reset();
                    } else {
                        hint.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    static public BubbleStateVisitor navigateState(final boolean running) {
        return new BaseBubbleState() {
            @Override
            public void visitDescription(DescriptionView description) {
                // While running, the description keeps its space but is not drawn.
                description.setVisibility(running ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void visitHint(HintView hint) {
                // The hint is reset in every case, whether it ends up shown or hidden.
                hint.setVisibility(BubbleUtils.isPreciseCaptureMode() || running ? View.GONE : View.VISIBLE);
                hint.reset();
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                NavigateBubbleView navigateBubble = container.getNavigateBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                container.getEditWtBadge().setVisibility(View.GONE);
                container.getPreciseCaptureButtonsLayout().setPreciseCaptureButtonsState(0);
                container.getPreciseCaptureButtonsLayout().setVisibility(View.GONE);

                // Running gives navigate state 3 and main state 10, the same bubble settings as
                // hiddenState. Not running gives navigate state 2 and main state 9. The navigate
                // bubble's visibility is not changed here.
                if (running) {
                    navigateBubble.setState(3);
                    mainBubbleView.setMainBubbleState(10);
                } else {
                    navigateBubble.setState(2);
                    mainBubbleView.setMainBubbleState(9);
                }

                // Both branches use the disabled color.
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DISABLED));
                secondaryBubble.setVisibility(View.VISIBLE);
                secondaryBubble.setState(2);
            }
        };
    }

    static public BubbleStateVisitor walkthroughBadgeState(final WalkthroughStep walkthrough) {
        return new BaseBubbleState() {

            @Override
            public void visitStep(StepView stepView) {
                // The step view is hidden first, so a null walkthrough leaves it GONE.
                super.visitStep(stepView);
                if (walkthrough != null) {
                    // An SWT step keeps its layout space but is not drawn. Any other type is
                    // shown, marked locked when needed, and bound to the step.
                    if (walkthrough.getPromotionType() == PromotionType.SWT) {
                        stepView.setVisibility(View.INVISIBLE);
                    } else {
                        stepView.setVisibility(View.VISIBLE);
                        if (walkthrough.isLocked()) {
                            stepView.showLocked();
                        }
                        stepView.bind(walkthrough);
                    }
                }
            }

            @Override
            public void visitBar(StepControls controls) {
                // Controls are hidden first. They are bound and shown only when the step has
                // controls and is not SWT; otherwise hide() is also called.
                super.visitBar(controls);
                if (walkthrough != null) {
                    if(walkthrough.hasControls() && walkthrough.getPromotionType() != PromotionType.SWT) {
                        controls.bind(walkthrough);
                        controls.show();
                    } else {
                        controls.hide();
                    }
                }
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                // State 4 on the default color.
                mainBubbleView.setMainBubbleState(4);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_DEFAULT));
                WMPromotionObject wm = PromotionManager.getInstance().getCurrentPromotion();
                // The secondary bubble gets state 3 only when all of these hold: the current
                // promotion is a walkthrough, the step is not null, it has a stack, and it is not
                // SWT. In every other case it stays GONE from the reset.
                if (wm != null && wm.isWalkthrough()) {
                    if (walkthrough != null) {
                        if (walkthrough.hasStack() && walkthrough.getPromotionType() != PromotionType.SWT) {
                            SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                            secondaryBubble.setVisibility(View.VISIBLE);
                            secondaryBubble.setState(3);
                        }
                    }
                }

            }
        };
    }

    // Shows the current step and, for non-SWT walkthroughs, a numeric badge on the main bubble.
    static public BubbleStateVisitor walkthroughState(final WalkthroughStep walkthrough) {
        return new BaseBubbleState() {


            @Override
            public void visitStep(StepView stepView) {
                super.visitStep(stepView);
                WMPromotionObject wm = PromotionManager.getInstance().getCurrentPromotion();
                // The SWT test here uses the current promotion's getCls, not the step's own
                // promotion type as walkthroughBadgeState does. A null step leaves the view GONE.
                if (wm != null && wm.isWalkthrough() && wm.getCls() != PromotionType.SWT) {
                    if (walkthrough != null) {
                        stepView.setVisibility(View.VISIBLE);
                        stepView.bind(walkthrough);
                    }
                }
            }

            @Override
            public void visitBar(StepControls controls) {
                super.visitBar(controls);
                if (walkthrough != null) {
                    // Unlike walkthroughBadgeState, there is no SWT check here; only hasControls
                    // decides.
                    if(walkthrough.hasControls()) {
                        controls.bind(walkthrough);
                        controls.show();
                    } else {
                        controls.hide();
                    }
                }
            }

            @Override
            public void visitBubbles(BubbleContainer container) {
                super.visitBubbles(container);
                MainBubbleView mainBubbleView = container.getMainBubbleView();
                mainBubbleView.setVisibility(View.VISIBLE);
                // State 7 on the active color.
                mainBubbleView.setMainBubbleState(7);
                BubbleUtils.applyBackground(mainBubbleView, createCircleDrawable(ColorConstants.COLOR_ACTIVE));
                Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();

                TextView editWtBadge = container.getEditWtBadge();
                // While WMPromotionsActivity is in front, the badge is hidden and the secondary
                // bubble stays GONE from the reset.
                if (currentActivity instanceof WMPromotionsActivity){
                    editWtBadge.setVisibility(View.GONE);
                } else {
                    WMPromotionObject wm = PromotionManager.getInstance().getCurrentPromotion();
                    if (wm != null && wm.isWalkthrough() && wm.getCls() != PromotionType.SWT) {
                        SecondaryBubbleView secondaryBubble = container.getSecondaryBubbleView();
                        secondaryBubble.setVisibility(View.VISIBLE);
                        secondaryBubble.setState(4);

                        // The cast requires the current promotion to implement BadgeablePromotion
                        // whenever it is a non-SWT walkthrough.
                        int count = ((BadgeablePromotion) wm).getBadgeCount();
                        // A count of 0 or less leaves the badge GONE from the reset.
                        if (count > 0) {
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(100f);
                            gd.setColor(Color.WHITE);
                            editWtBadge.setTextColor(Color.parseColor(ColorConstants.COLOR_ACTIVE));
                            editWtBadge.setBackground(gd);
                            editWtBadge.setVisibility(View.VISIBLE);
                            // The badge's visibility and colors change at once, but its text is
                            // set in a later pass of the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    editWtBadge.setText(String.valueOf(count));
                                }
                            });
                        }
                    }
                }
            }
         };
    }



}

/*
 * A state is applied by calling all five visit methods, one for each kind of view; callers here
 * use the order description, hint, step, bar, bubbles.
 */
package abbi.io.abbisdk;

/**
 * A UI state of the guide's bubble: each visit method sets one kind of view for that state.
 */
public interface BubbleStateVisitor {
    void visitDescription(DescriptionView description);

    void visitHint(HintView hint);

    void visitStep(StepView stepView);

    void visitBar(StepControls controls);

    void visitBubbles(BubbleContainer container);
}

/*
 * Runnable posted by CommentsActivity to open the bottom sheet after layout, showing whichever
 * comment view the global-comments setting selects.
 */
package flipboard.activities;

final class CommentsActivity$4 implements Runnable {
    final CommentsActivity activity;

    CommentsActivity$4(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.bottomsheet.showWithSheetView(CommentsActivity.isGlobalCommentsEnabled() ? this.activity.commentsViewGlobal : this.activity.commentsView, new CommentsActivity$4$1(this));
    }
}

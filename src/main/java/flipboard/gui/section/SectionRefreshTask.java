/*
 * Runs the fragment's refresh when executed, so a refresh can be posted or scheduled as a task.
 */
package flipboard.gui.section;

final class SectionRefreshTask implements Runnable {
    final SectionFragment fragment;

    SectionRefreshTask(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refresh();
    }
}

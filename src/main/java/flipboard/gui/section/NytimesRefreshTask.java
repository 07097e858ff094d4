/*
 * Ends the scrubber's loading state and, when the section's service is nytimes, shows that
 * service's branding on the scrubber.
 */
package flipboard.gui.section;

final class NytimesRefreshTask implements Runnable {
    final SectionFragment fragment;

    NytimesRefreshTask(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.scrubber.setLoading(false);
        final String serviceName = this.fragment.section.service();
        if (serviceName != null && serviceName.equals("nytimes")) {
            this.fragment.scrubber.showNytimesBranding();
        }
    }
}

/*
 * Handles taps on a profile's metric bar for one section. Three metric types are clickable:
 * magazine count, followers and favorites, and a tap on each opens the matching screen, passing
 * "profile" as where the tap came from.
 */
package flipboard.gui.section;

import flipboard.gui.section.component.MetricActionListener;
import flipboard.model.Metric;
import flipboard.service.Section;
import flipboard.util.MagazineNavigator;

import java.util.Arrays;
import java.util.List;

final class SectionHeaderView$1 implements MetricActionListener {

    final SectionHeaderView view;
    final Section section;

    SectionHeaderView$1(SectionHeaderView sectionHeaderView, Section section) {
        this.view = sectionHeaderView;
        this.section = section;
    }

    @Override
    public final List<String> getClickableMetricTypes() {
        // These are exactly the types the switch below acts on; any other type goes to the default
        // case and does nothing.
        return Arrays.asList("magazineCount", "follower", "favorite");
    }

    @Override
    public final void onMetricClicked(Metric metric) {
        String metricType = metric.type;
        switch (metricType) {
            case "magazineCount": {
                MagazineNavigator.showMagazines(view.getContext(), section, "profile");
                break;
            }

            case "follower": {
                // Followers and favorites need the section's user id; if the section or its user
                // id is null, the tap is ignored.
                if (section != null) {
                    String userid = section.meta.userid;
                    if (userid != null) {
                        // The follower list receives the section's display title and the metric's
                        // raw value along with the user id.
                        MagazineNavigator.openFollowers(view.getContext(), userid, section.getDisplayTitle(), metric.raw, "profile");
                    }
                }
                break;
            }

            case "favorite": {
                if (section != null) {
                    String userid = section.meta.userid;
                    if (userid != null) {
                        MagazineNavigator.openFavorites(view.getContext(), userid, "profile");
                    }
                }
                break;
            }

            default: break;
        }
    }
}

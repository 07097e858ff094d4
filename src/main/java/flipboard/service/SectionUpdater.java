package flipboard.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the user's section list with the sections added between begin() and commit(); commit
 * announces the change (if any) and saves the list on the server.
 */
public class SectionUpdater {

    private final User user;
    private final List<Section> pending = new ArrayList<>();

    SectionUpdater(User user) {
        this.user = user;
    }

    public void begin() {
        pending.clear();
    }

    public void addSection(Section section) {
        pending.add(section);
    }

    public void commit() {
        if (!pending.equals(user.sections)) {
            user.sections.clear();
            user.sections.addAll(pending);
            user.sectionsChanged();
        }
        FlipboardManager.instance.getApiClient().updateSections(user);
    }
}

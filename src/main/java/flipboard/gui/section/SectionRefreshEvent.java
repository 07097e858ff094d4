package flipboard.gui.section;

/**
 * Asks the section screen of the section to draw the page of the key (an item id) again.
 */
public class SectionRefreshEvent {

    public final String remoteId;
    public final String pageKey;

    public SectionRefreshEvent(String remoteId, String pageKey) {
        this.remoteId = remoteId;
        this.pageKey = pageKey;
    }
}

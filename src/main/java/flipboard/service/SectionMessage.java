package flipboard.service;

import java.util.List;

import flipboard.model.FeedItem;

/**
 * What a section's item stream says: a refresh ended (with all its items), or an item came
 * (incremental, loaded after the others).
 */
public class SectionMessage {

    private final Section.SectionItemMessage type;
    public final List<FeedItem> items;
    public final FeedItem item;
    public final boolean incremental;

    public SectionMessage(Section.SectionItemMessage type, List<FeedItem> items, FeedItem item, boolean incremental) {
        this.type = type;
        this.items = items;
        this.item = item;
        this.incremental = incremental;
    }

    public Section.SectionItemMessage messageType() {
        return type;
    }
}

package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of items the server sends beside the feed, such as a pagebox, with hints on how to
 * show it.
 */
public class SidebarGroup {

    /**
     * How to show the group: its type, such as "pageboxList" or "pageboxGrid".
     */
    public static class RenderHints {
        public String type;
    }

    public List<RenderHints> renderHints = new ArrayList<>();

    /**
     * The first hints, or null.
     */
    public RenderHints getPageboxHints() {
        return renderHints.isEmpty() ? null : renderHints.get(0);
    }
}

package flipboard.model;

import java.util.List;

/**
 * The server's answer to a commentary fetch: one Item per requested item id.
 */
public class CommentaryResult {

    public List<Item> items;

    public static class Item {
        /**
         * The social id of the item this commentary belongs to.
         */
        public String id;
        public List<Commentary> commentary;
        public int likeCount;
        public int shareCount;
    }
}

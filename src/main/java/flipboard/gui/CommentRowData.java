package flipboard.gui;

/**
 * One comment row of the classic comment list.
 */
public class CommentRowData {

    public String authorId;
    public String authorName;
    public String text;
    /**
     * In milliseconds.
     */
    public long timestamp;
}

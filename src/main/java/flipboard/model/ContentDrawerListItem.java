package flipboard.model;

/**
 * A row of the content drawer's list.
 */
public interface ContentDrawerListItem {

    int TYPE_SECTION = 1;
    int TYPE_MAGAZINE = 4;

    String getTitle();

    int getItemType();

    /**
     * Whether the row may be dragged to another place, or another row dropped on it.
     */
    boolean canEdit();

    boolean isInvisible();

    void setIsInvisible(boolean invisible);
}

/*
 * Adapts a user's magazine to the content drawer's item contract: it reports the magazine type, is
 * always editable, and keeps a local visibility flag alongside the server-side target and title.
 */
package flipboard.model;

/**
 * One of the user's magazines; magazineTarget names it on the server.
 */
public class Magazine implements ContentDrawerListItem {

    public String magazineTarget;
    public String title;
    /**
     * Marked transient, so Java serialization leaves it out; it stays false until setIsInvisible
     * changes it.
     */
    private transient boolean invisible;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return TYPE_MAGAZINE;
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setIsInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}

package flipboard.gui.section;

/**
 * The user muted a source (an author): its items are hidden.
 */
public class SourceMutedMessage extends SectionFragment.UserBusMessage {

    public SourceMutedMessage(String sourceId) {
        super(Type.SOURCE_MUTED, sourceId);
    }
}

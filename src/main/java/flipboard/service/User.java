package flipboard.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.UserState;
import flipboard.toolbox.ResultListener;
import flipboard.toolbox.rx.EventBus;

/**
 * The signed-in user: the sections of the table of contents, the magazines and the services signed
 * in to. Observers hear SECTIONS_CHANGED when the section list changes.
 */
public class User {

    public enum Message {
        SECTIONS_CHANGED
    }

    public final String uid;
    public final List<Section> sections = new ArrayList<>();
    public List<Magazine> magazines;
    public final Set<String> signedInServices = new HashSet<>();
    /**
     * The ids of the items the user hid.
     */
    public final Set<String> hiddenItemIds = new HashSet<>();
    /**
     * The sources (authors' user ids) the user muted: their items are hidden too.
     */
    public final Set<String> mutedSourceIds = new HashSet<>();
    /**
     * The user has no account of their own yet.
     */
    public boolean guest;
    /**
     * A comment waiting to be posted (to a magazine).
     */
    public flipboard.model.Commentary pendingComment;
    /**
     * What happens to items for this user, such as a HiddenItemNotice.
     */
    public final EventBus<Object> itemEvents = new EventBus<>();
    private final UserState userState = new UserState();
    private final List<ResultListener<User, Message, Object>> observers = new CopyOnWriteArrayList<>();

    public User(String uid) {
        this.uid = uid;
    }

    public void addObserver(ResultListener<User, Message, Object> observer) {
        observers.add(observer);
    }

    public void removeObserver(ResultListener<User, Message, Object> observer) {
        observers.remove(observer);
    }

    void sectionsChanged() {
        for (ResultListener<User, Message, Object> observer : observers) {
            observer.onResult(this, Message.SECTIONS_CHANGED, sections);
        }
    }

    public Section findSection(String sectionId) {
        for (Section section : sections) {
            if (section.sectionId.equals(sectionId)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Adds the section at the end unless the user has it already, and saves the list.
     */
    public void addSection(Section section) {
        if (findSection(section.sectionId) == null) {
            sections.add(section);
            sectionsChanged();
            FlipboardManager.instance.getApiClient().updateSections(this);
        }
    }

    public void moveSection(int fromIndex, int toIndex, boolean save) {
        sections.add(toIndex, sections.remove(fromIndex));
        sectionsChanged();
        if (save) {
            FlipboardManager.instance.getApiClient().updateSections(this);
        }
    }

    /**
     * Fetches the user's magazines from the server into {@link #magazines}.
     */
    public void loadMagazines() {
        FlipboardManager.instance.getApiClient().loadMagazines(this);
    }

    /**
     * The user's account on the service, or null when not signed in to it.
     */
    public Account getAccount(String serviceId) {
        return signedInServices.contains(serviceId) ? new Account(serviceId) : null;
    }

    public UserState getUserState() {
        return userState;
    }

    /**
     * Hides the authors' comments from now on.
     */
    public void muteAuthors(List<UserState.MutedAuthor> authors, String sectionId) {
        userState.state.data.mutedAuthors.addAll(authors);
    }

    public void hideItem(FeedItem item) {
        hiddenItemIds.add(item.id);
    }

    /**
     * Whether the user hid the item (in the section).
     */
    public boolean isHidden(FeedItem item, String sectionId) {
        return item != null && (hiddenItemIds.contains(item.id) || (item.userid != null && mutedSourceIds.contains(item.userid)));
    }

    /**
     * Hides the source's items from now on; the user's screens hear a SourceMutedMessage.
     */
    public void muteSource(String sourceId) {
        mutedSourceIds.add(sourceId);
        itemEvents.post(new flipboard.gui.section.SourceMutedMessage(sourceId));
    }

    /**
     * Whether someone is signed in (user "0" is nobody).
     */
    public boolean isLoggedIn() {
        return uid != null && !uid.equals("0");
    }

    public boolean isGuest() {
        return guest;
    }

    public void clearPending() {
        pendingComment = null;
    }
}

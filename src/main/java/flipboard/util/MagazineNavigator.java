package flipboard.util;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FollowListActivity;

import flipboard.model.FeedSectionLink;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;

/**
 * Opens sections named by links and ids.
 */
public final class MagazineNavigator {

    /**
     * Opens the section of the link, such as an author's profile.
     */
    public static void open(Context context, FeedSectionLink link, String navFrom) {
        Navigator.navigate(ViewUtil.getActivity(context), new Section(link.remoteid, link.title, "flipboard", null, false), navFrom);
    }

    /**
     * The sign-in that goes on to accept a magazine invite.
     */
    public static Intent createInviteIntent(FlipboardActivity activity) {
        return FeedItemActions.loginIntent(activity, "flipboard", "invite");
    }

    /**
     * The account creation (sign-in) for the invite, from where it was asked for.
     */
    public static Intent createIntent(FlipboardActivity activity, boolean signIn, String invite, String navFrom) {
        return FeedItemActions.loginIntent(activity, "flipboard", navFrom);
    }

    /**
     * Opens the user's table of contents.
     */
    public static void open(FlipboardActivity activity) {
        activity.startActivity(new Intent(activity, ContentDrawerActivity.class));
    }

    /**
     * Opens the Flipboard sign-in, to go on to the target (where it was asked for) after.
     */
    public static void openWithTarget(FlipboardActivity activity, String target) {
        activity.startActivity(FeedItemActions.loginIntent(activity, "flipboard", target));
    }

    /**
     * Opens the profile of the Flipboard user.
     */
    public static void openProfile(Context context, String userId, String navFrom) {
        Navigator.navigate(ViewUtil.getActivity(context), new Section("flipboard/user/" + userId, null, "flipboard", null, false), navFrom);
    }

    /**
     * Opens the section.
     */
    public static void openSection(Context context, Section section, String navFrom) {
        Navigator.navigate(ViewUtil.getActivity(context), section, navFrom);
    }

    /**
     * Opens the magazine with the remote id (its section id).
     */
    public static void openMagazine(Context context, String remoteid, String title, String service, String imageURL, String navFrom) {
        openSection(context, new Section(remoteid, title, service, imageURL, false), navFrom);
    }

    /**
     * Opens the magazines of the profile section's user.
     */
    public static void showMagazines(Context context, Section section, String navFrom) {
        openSection(context, new Section(section.sectionId + "/magazines", section.title, "flipboard", null, false), navFrom);
    }

    /**
     * Opens the list of the user's followers (count is their number as sent).
     */
    public static void openFollowers(Context context, String userId, String title, String count, String navFrom) {
        context.startActivity(new Intent(context, FollowListActivity.class).putExtra("uid", userId).putExtra("title", title)
                .putExtra("count", count).putExtra("extra_nav_from", navFrom));
    }

    public static void openFavorites(Context context, String userId, String navFrom) {
        openSection(context, new Section("flipboard/user/" + userId + "/favorites", null, "flipboard", null, false), navFrom);
    }
}

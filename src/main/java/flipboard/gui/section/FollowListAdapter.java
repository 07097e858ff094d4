/*
 * Feeds a sticky-header list from the owning fragment's user links, adding one loading row at the
 * end while the fragment reports more to fetch. Each position maps to one of three row types: a
 * user row with avatar, name, description and follow button; a follower-count line for a link
 * whose subhead is "magazineFollowerCount"; or the loading row past the last link. Rows are
 * grouped under headers keyed by the hash of each link's subhead, and the header text is picked
 * from the fragment's list type and service id. The fragment's links, paging flag, ids and counts
 * are read afresh on every call, so the adapter keeps no copy of them.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.DescriptionTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FollowButton;
import flipboard.gui.UsernameTextView;
import flipboard.model.ConfigService;
import flipboard.model.FeedSectionLink;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.StringUtil;
import flipboard.util.ImageLoader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The adapter for user lists: follow lists, recommended lists, etc.
 */
final class FollowListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * The fragment whose links, hasMore flag, uid, list type and follower counts every method
     * reads.
     */
    final FollowListFragment owner;
    /**
     * Vertical padding for header titles, read once from resources when the adapter is built.
     */
    private final int smallMarginPx = FlipboardApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.container_margin_small);
    /**
     * Horizontal padding for header titles.
     */
    private final int marginPx = FlipboardApplication.instance.getResources().getDimensionPixelSize(R.dimen.container_margin);

    FollowListAdapter(FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for the trailing loading row, since getLink only covers real links.
        return getLink(position);
    }

    @Override
    public final int getCount() {
        // Example: 20 links with hasMore true give 21 rows, the last being the loading row; with
        // hasMore false, 20.
        int count = owner.links.size();
        if (owner.hasMore) {
            count++;
        }
        return count;
    }

    /**
     * Null for any position at or past the end of the links, such as the loading row.
     */
    private FeedSectionLink getLink(int position) {
        return (position < owner.links.size()) ?
                owner.links.get(position) :
                null;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than links when the data
        // changes.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // 1 type for content, 1 type for loading at the bottom, 1 type for the follower count
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < owner.links.size()) {
            // Type 2 is the follower-count line and type 0 an ordinary user row; equals is called
            // on the constant, so a null subhead gives 0.
            return "magazineFollowerCount".equals(getLink(position).subhead) ? 2 : 0;
        } else {
            // Type 1 is the loading row that getCount appends.
            return 1;
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only link rows respond to taps; the loading row is disabled.
        return position < owner.links.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The list recycles views by this type, so a convertView passed in here was built by the
        // same branch below.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            UserRowHolder holder;
            // The holder caches the child lookups and the container listener; the listener reads
            // the holder, not a captured link, so it stays correct after the row is rebound to
            // another link.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.user_row, null);
                holder = new UserRowHolder();
                holder.usernameView = (UsernameTextView) convertView.findViewById(R.id.title);
                holder.descriptionView = (DescriptionTextView) convertView.findViewById(R.id.description);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
                holder.buttonContainer = (ViewGroup) convertView.findViewById(R.id.button_container);
                holder.followButton = (FollowButton) convertView.findViewById(R.id.follow_button);
                holder.followButton.setInverted(false);
                // A tap anywhere in the button container is forwarded to whichever follow state
                // the button currently shows.
                holder.buttonContainer.setOnClickListener(new FollowListAdapter$1(this, holder));
                convertView.setTag(holder);
            } else {
                // Retrieve the views that were stashed in the convert view.
                holder = (UserRowHolder) convertView.getTag();
            }
            // Every bound field is set again on each call, because a recycled row still shows its
            // previous link.
            FeedSectionLink link = getLink(position);
            FollowListFragment owner = FollowListAdapter.this.owner;
            holder.usernameView.setText(link.title);
            holder.usernameView.setVerifiedType(link.verifiedType);
            // An empty description is hidden with GONE so the row closes up instead of keeping a
            // blank line.
            if (!StringUtil.isNullOrEmpty(link.description)) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(link.description);
            } else {
                holder.descriptionView.setVisibility(View.GONE);
            }
            ImageLoader.with(holder.avatarView.getContext()).setPlaceholderResId(R.drawable.avatar_default).load
                    (link.image).into(holder.avatarView);
            holder.followButton.setSectionLink(link);
            holder.followButton.setFrom(owner.navFrom);
        } else if (viewType == 2) {
            // The root of this layout is cast to TextView below.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.user_row_follower_count, null);
            }
            String text;
            // The wording depends on whether the list belongs to the signed-in user and on the
            // count: exactly 1 uses a singular string, which for the user's own list takes no
            // arguments, while 0 or 2 and up use the plural format with the count.
            if (owner.uid.equals(FlipboardManager.instance.user.uid)) {
                if (owner.magazineFollowerCount == 1) {
                    text = FlipboardApplication.instance.getString(R.string.follower_list_magazine_my_followers_singular);
                } else {
                    text = Format.format(FlipboardApplication.instance.getString(R.string.follower_list_magazine_my_followers_plural_format), owner.magazineFollowerCount);
                }
            } else {
                if (owner.magazineFollowerCount == 1) {
                    text = Format.format(FlipboardApplication.instance.getString(R.string.follower_list_magazine_other_followers_singular_format), owner.ownerName);
                } else {
                    text = Format.format(FlipboardApplication.instance.getString(R.string.follower_list_magazine_other_followers_plural_format), owner.magazineFollowerCount, owner.ownerName);
                }
            }

            ((TextView) convertView).setText(text);
        } else if (convertView == null) {
            // The loading row shows no data, so a recycled one is returned as it is.
            convertView = View.inflate(parent.getContext(), R.layout.content_drawer_row_loading, null);
        }
        return convertView;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        StickyHeaderHolder holder;
        if (convertView == null) {
            holder = new StickyHeaderHolder();

            convertView = View.inflate(parent.getContext(), R.layout.sticky_content_drawer_row_header, null);
            holder.titleView = (FLTextView) convertView.findViewById(R.id.title);
            // Padding is applied only when the header is created; recycled headers keep it.
            holder.titleView.setPadding(marginPx, smallMarginPx, marginPx, smallMarginPx);
            convertView.setTag(holder);
        } else {
            holder = (StickyHeaderHolder) convertView.getTag();
        }
        if (owner.listType == Flap.FollowListType.SUGGESTED_FOLLOWERS) {
            ConfigService service = FlipboardManager.instance.getConfigService(owner.serviceId);
            // For the flipboard service each group is titled by its links' own subhead, with a
            // fixed suggested-friends header when there is none; other services get a single
            // header naming the service.
            if ("flipboard".equals(owner.serviceId)) {
                if (getLink(position) != null && getLink(position).subhead != null) {
                    holder.titleView.setText(getLink(position).subhead);
                } else {
                    holder.titleView.setText(FlipboardApplication.instance.getString(R.string.find_friends_suggested_friends_header));
                }
            } else {
                holder.titleView.setText(Format.format(FlipboardApplication.instance.getString(R.string.find_friends_social_network_results_header_format), service.displayName()));
            }
        } else if (owner.listType == Flap.FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL) {
            holder.titleView.setText(FlipboardApplication.instance.getString(R.string.find_friends_address_book_results_header));
        } else if (owner.listType == Flap.FollowListType.FOLLOWING) {
            holder.titleView.setText(FlipboardApplication.instance.getString(R.string.following_title));
        } else if (owner.listType == Flap.FollowListType.FOLLOWERS) {
            String title;
            // Matches the id getHeaderId gives a "magazineFollowerCount" subhead, so that group
            // gets the magazine title and any other group gets the profile follower count.
            if (getHeaderId(position) == "magazineFollowerCount".hashCode()) {
                title = FlipboardApplication.instance.getString(R.string.follower_list_magazine);
            } else {
                title = Format.format(FlipboardApplication.instance.getString(R.string.follower_list_profile_format), owner.followerCount);
            }
            holder.titleView.setText(title);
        }
        return convertView;
    }

    @Override
    public final long getHeaderId(int position) {
        FeedSectionLink link = getLink(position);
        // Links sharing a subhead share a header; links with no subhead, and the loading row, fall
        // under id 0.
        return (link != null && link.subhead != null) ? link.subhead.hashCode() : 0;
    }
}

/*
 * Shows drawer items in an EditableListView with an empty state, a toolbar title and
 * drag-to-reorder, and loads further pages as the user scrolls. onFinishInflate wires the list,
 * adapter and drag listener. Calling setServiceId and then setPageKey turns on paging, and
 * onScroll requests the next page when the end is reached, leaving pageKey null until a new key is
 * set. Results and empty messages are applied through the manager's postOnMainThread.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ContentDrawerListItem;
import flipboard.service.FlipboardManager;

import java.util.List;

public class ContentDrawerView extends FLRelativeLayout implements AbsListView.OnScrollListener {
    public EditableListView listView;
    public ContentDrawerAdapter adapter;
    TextView emptyText;
    FLBusyView emptySpinner;
    public String title;
    public String subtitle;
    public boolean hasContent = true;
    /**
     * Key of the next page to request; null means no request is made. It is volatile, so a write
     * from another thread is seen by onScroll.
     */
    public volatile String pageKey;
    public String serviceId;
    private FLToolbar toolbar;

    @SuppressWarnings("UnusedDeclaration")
    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ContentDrawerView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The list may carry either of two ids, and menu_list_start is tried first. One of them
        // must exist, or setEmptyView is called on null.
        listView = (EditableListView) findViewById(R.id.menu_list_start);
        if (listView == null) {
            listView = (EditableListView) findViewById(R.id.menu_list_common);
        }
        listView.setEmptyView(findViewById(R.id.empty_container));
        emptyText = (FLTextView) findViewById(R.id.empty_text);
        emptySpinner = (FLBusyView) findViewById(R.id.empty_spinner);
        // The context must be an activity of the type the adapter constructor takes, since it is
        // cast here.
        adapter = new ContentDrawerAdapter((FlipboardActivity) getContext());
        listView.setAdapter(adapter);

        toolbar = ((FLToolbar) findViewById(R.id.toolbar));

        // The drag listener reorders both the adapter and the user's stored order.
        listView.setDragListener(new ContentDrawerView$1(this));
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
        // Scroll paging is enabled only once both a service id and a page key are known, so
        // setServiceId must be called first. A null key leaves any listener already set in place.
        if (this.serviceId != null && pageKey != null) {
            listView.setOnScrollListener(this);
        }
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public final void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // The toolbar may be absent from the layout. The titles are stored either way.
        if (this.toolbar != null) {
            this.toolbar.setTitle(title);
        }
    }

    public void setItems(List<ContentDrawerListItem> list) {
        adapter.setItems(list);
    }

    /**
     * Requests the next page when the last row comes into view. For example, with 20 items,
     * firstVisibleItem 15 and visibleItemCount 5, 15 + 5 reaches 20 and a request goes out. An
     * empty list never triggers one.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If we have a service and a pageKey, and we've hit the end...
        if (serviceId != null && pageKey != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Request the next page, and set the pageKey to null to make sure we don't request a page again
            final String oldPageKey = pageKey;
            pageKey = null;
            final ContentDrawerAdapter adapter = this.adapter;
            // The adapter shows its loading state before the request. The callback gets this same
            // adapter and the saved key.
            adapter.showLoading();
            // The request uses the service's config and the key saved before pageKey was cleared.
            FlipboardManager.instance.getApiClient().loadSectionList(FlipboardManager.instance.user, FlipboardManager.instance.getConfigService(serviceId), oldPageKey, new ContentDrawerView$2(this, adapter, oldPageKey));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public final void showDefaultEmptyMessage() {
        setEmptyMessage(getResources().getString(R.string.no_items, true, false));
    }

    public final void setEmptyMessage(final String message) {
        // The message is applied later on the main thread, not during this call.
        FlipboardManager.instance.postOnMainThread(new ContentDrawerView$3(this, message));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true marks every touch as handled, so touch events do not fall through to the
        // parent.
        super.onTouchEvent(ev);
        return true;
    }
}

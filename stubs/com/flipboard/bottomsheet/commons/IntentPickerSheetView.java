// Stand-in for the bottom sheet library's IntentPickerSheetView (com.flipboard.bottomsheet.commons), written for this project.
// Lists the activities that can handle an Intent (plus mixins) as a grid; a click reports the pick.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import flipboard.bottomsheet.res.BottomSheetColors;
import flipboard.bottomsheet.res.BottomSheetIds;
import flipboard.bottomsheet.res.BottomSheetLayouts;

public class IntentPickerSheetView extends FrameLayout {

    public static class ActivityInfo {
        public Drawable icon;
        public String label;
        public ComponentName componentName;
        public Object tag;

        public ActivityInfo(Drawable icon, String label, Context context, Class<?> activityClass) {
            this.icon = icon;
            this.label = label;
            this.componentName = new ComponentName(context, activityClass);
        }

        /**
         * This stub ignores the resolveInfo argument, unlike the library's ActivityInfo, which
         * keeps it in a resolveInfo field; here rebuild sets the icon on the new object
         * afterwards.
         */
        public ActivityInfo(ResolveInfo resolveInfo, CharSequence label, ComponentName componentName) {
            this.label = label == null ? null : label.toString();
            this.componentName = componentName;
        }
    }

    public interface Filter {
        boolean include(ActivityInfo info);
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    private static final Comparator<ActivityInfo> BY_LABEL = (first, second) -> {
        String firstLabel = first.label == null ? "" : first.label, secondLabel = second.label == null ? "" : second.label;
        return firstLabel.compareTo(secondLabel);
    };

    private final Intent intent;
    private final GridView grid;
    private final Adapter adapter = new Adapter();
    private List<ActivityInfo> items = new ArrayList<>();
    private List<ActivityInfo> mixins = new ArrayList<>();
    private Filter filter;
    private Comparator<ActivityInfo> sortMethod;
    private boolean attached;

    public IntentPickerSheetView(Context context, Intent intent, String title,
                                 OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        LayoutInflater.from(context).inflate(BottomSheetLayouts.grid_sheet_view, this, true);
        ((TextView) findViewById(BottomSheetIds.title)).setText(title);
        grid = (GridView) findViewById(BottomSheetIds.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onIntentPicked(adapter.getItem(position));
        });
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (attached) rebuild();
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
        if (attached) rebuild();
    }

    public void setMixins(List<ActivityInfo> mixins) {
        this.mixins = mixins == null ? new ArrayList<>() : new ArrayList<>(mixins);
        if (attached) rebuild();
    }

    /** The entries currently shown (empty until attached to a window). */
    public List<ActivityInfo> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        rebuild();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /** Mixins + resolved activities, filtered then sorted. */
    private void rebuild() {
        List<ActivityInfo> all = new ArrayList<>(mixins);
        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> resolved = pm.queryIntentActivities(intent, 0);
        if (resolved != null) {
            for (ResolveInfo resolveInfo : resolved) {
                ActivityInfo info = new ActivityInfo(resolveInfo, resolveInfo.loadLabel(pm),
                        new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                info.icon = resolveInfo.loadIcon(pm);
                all.add(info);
            }
        }
        List<ActivityInfo> kept = new ArrayList<>();
        for (ActivityInfo info : all) if (filter == null || filter.include(info)) kept.add(info);
        Collections.sort(kept, sortMethod != null ? sortMethod : BY_LABEL);
        items = kept;
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {
        @Override public int getCount() { return items.size(); }
        @Override public ActivityInfo getItem(int position) { return items.get(position); }
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(BottomSheetLayouts.sheet_grid_item, parent, false);
            ActivityInfo info = getItem(position);
            ImageView icon = (ImageView) v.findViewById(BottomSheetIds.icon);
            if (info.icon != null) icon.setImageDrawable(info.icon);
            else icon.setImageDrawable(new ColorDrawable(
                    getContext().getResources().getColor(BottomSheetColors.divider_gray)));
            ((TextView) v.findViewById(BottomSheetIds.label)).setText(info.label);
            return v;
        }
    }
}

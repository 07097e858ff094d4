// Stand-in for the bottom sheet library's MenuSheetView (com.flipboard.bottomsheet.commons), written for this project.
// Shows a menu's items as a list under an optional title; a click hands the item to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {

    public enum MenuType { LIST, GRID }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final MenuBuilder menu;
    private final CharSequence title;
    private final OnMenuItemClickListener listener;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        this.menu = new MenuBuilder(context);
        this.title = title;
        this.listener = listener;
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Shows the menu's items as they are now.
     */
    public void updateMenu() {
        removeAllViews();
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setPadding(32, 24, 32, 24);
            addView(titleView);
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                }
            });
            addView(row);
        }
    }
}

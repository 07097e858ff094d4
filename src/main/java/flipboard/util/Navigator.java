/*
 * Starts the app's screens through Intents whose extras carry what each screen needs.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.TopicPickerActivity;
import flipboard.service.Section;

/**
 * Opens the app's screens.
 */
public final class Navigator {

    public static void openTopicPicker(Activity activity, String navFrom) {
        activity.startActivity(new Intent(activity, TopicPickerActivity.class).putExtra("extra_nav_from", navFrom));
    }

    /**
     * Opens the section on a screen of its own.
     */
    public static void navigate(Activity activity, Section section, String navFrom) {
        // The section travels only as its id, title and service strings, plus the origin under
        // extra_nav_from. ContentDrawerActivity rebuilds what it needs from these.
        activity.startActivity(new Intent(activity, ContentDrawerActivity.class)
                .putExtra("sid", section.sectionId)
                .putExtra("title", section.title)
                .putExtra("service", section.service)
                .putExtra("extra_nav_from", navFrom));
    }
}

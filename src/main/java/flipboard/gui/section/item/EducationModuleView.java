package flipboard.gui.section.item;

import android.content.Context;

/**
 * A pagebox that invites the user to do something (create an account, add a service...), shown plainly.
 */
public class EducationModuleView extends SimpleItemView {

    public EducationModuleView(Context context) {
        super(context);
    }
}

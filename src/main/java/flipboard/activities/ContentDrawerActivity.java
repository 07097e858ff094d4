package flipboard.activities;

import android.os.Bundle;

import java.util.ArrayList;

import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.personal.TocGridFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragmentFactory;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListResult;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionListListener;
import flipboard.service.User;

/**
 * The launcher: the table of contents (TocGridFragment), with the content drawer listing the user's
 * magazines at its side.
 */
public class ContentDrawerActivity extends FlipboardActivity {

    private TocGridFragment tocGridFragment;
    private ContentDrawerView contentDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_drawer_activity);
        if (savedInstanceState == null) {
            tocGridFragment = new TocGridFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, tocGridFragment, "toc").commitNow();
        } else {
            tocGridFragment = (TocGridFragment) getSupportFragmentManager().findFragmentByTag("toc");
        }
        User user = FlipboardManager.instance.user;
        user.addObserver(tocGridFragment);
        user.loadMagazines();
        contentDrawer = (ContentDrawerView) findViewById(R.id.content_drawer);
        contentDrawer.setServiceId("flipboard");
        contentDrawer.setTitles(getString(R.string.content_drawer_magazines), null);
        FlipboardManager.instance.getApiClient().loadSectionList(user, FlipboardManager.instance.getConfigService("flipboard"), null, new SectionListListener() {
            @Override
            public void onResult(final Object result) {
                FlipboardManager.instance.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SectionListResult page = (SectionListResult) result;
                        contentDrawer.setItems(new ArrayList<ContentDrawerListItem>(page.magazines));
                        contentDrawer.setPageKey(page.pageKey);
                        if (page.magazines.isEmpty()) {
                            contentDrawer.showDefaultEmptyMessage();
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                contentDrawer.setEmptyMessage(errorMessage);
            }
        });
        String sectionId = getIntent().getStringExtra("sid");
        if (sectionId != null && savedInstanceState == null) {
            showSection(new Section(sectionId, getIntent().getStringExtra("title"), getIntent().getStringExtra("service"), null, false), getIntent().getStringExtra("extra_nav_from"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tocGridFragment.onTocVisible(true);
    }

    @Override
    protected void onDestroy() {
        FlipboardManager.instance.user.removeObserver(tocGridFragment);
        super.onDestroy();
    }

    /**
     * Opens the section's pages in place of the table of contents; Back returns to it. The section
     * becomes one of the user's when it isn't yet. Tablets (the table-of-contents root style) show
     * the pages as a flip book with a scrubber (SectionFragment), phones as SectionFragment2.
     */
    public void showSection(Section section, String navFrom) {
        setTitle(section.title);
        if (flipboardManager.user.findSection(section.sectionId) == null) {
            flipboardManager.user.addSection(section);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, FlipboardManager.getRootScreenStyle() == FlipboardManager.RootScreenStyle.TOC
                        ? SectionFragment.newInstance(section.sectionId)
                        : SectionFragmentFactory.INSTANCE.newInstance(section.sectionId, navFrom))
                .addToBackStack(null)
                .commit();
    }
}

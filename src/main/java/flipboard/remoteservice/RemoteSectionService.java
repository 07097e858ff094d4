package flipboard.remoteservice;

import flipboard.service.ApiProvider;
import flipboard.service.Section;
import flipboard.util.Log;
import retrofit.RetrofitError;

/**
 * Looks sections up on the server.
 */
public final class RemoteSectionService {

    static final int PAGE_SIZE = 10;

    /**
     * The section with its items, fetched at once; null when the server has none or can't be
     * reached.
     */
    public static Section fetchSection(String sectionId) {
        ApiProvider.RemoteSectionResult result = request(sectionId, null, null);
        if (result == null) {
            return null;
        }
        Section section = new Section(result.sectionId, result.title, result.service, null, false);
        if (result.items != null) {
            section.items.addAll(result.items);
        }
        section.invite = result.invite;
        return section;
    }

    /**
     * A page of the section's items (pageKey null: the first), PAGE_SIZE at most; null when the
     * server can't be reached.
     */
    public static ApiProvider.RemoteSectionResult fetchPage(String sectionId, String pageKey) {
        return request(sectionId, pageKey, PAGE_SIZE);
    }

    private static ApiProvider.RemoteSectionResult request(String sectionId, String pageKey, Integer limit) {
        try {
            return ApiProvider.client().getSection(sectionId, pageKey, limit);
        } catch (RetrofitError e) {
            Log.main.warning("section %s not fetched: %s", sectionId, e);
            return null;
        }
    }
}

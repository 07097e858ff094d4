package flipboard.remoteservice;

import flipboard.service.ApiProvider;
import flipboard.service.Section;
import flipboard.util.Log;
import retrofit.RetrofitError;

/**
 * Looks sections up on the server.
 */
public final class RemoteSectionService {

    /**
     * The section with its items, fetched at once; null when the server has none or can't be
     * reached.
     */
    public static Section fetchSection(String sectionId) {
        try {
            ApiProvider.RemoteSectionResult result = ApiProvider.client().getSection(sectionId);
            Section section = new Section(result.sectionId, result.title, result.service, null, false);
            if (result.items != null) {
                section.items.addAll(result.items);
            }
            return section;
        } catch (RetrofitError e) {
            Log.main.warning("section %s not fetched: %s", sectionId, e);
            return null;
        }
    }
}

package flipboard.model;

import java.util.List;

/**
 * One page of a service's section list: sections, or magazines for the "flipboard" service, and
 * the key of the next page (null on the last).
 */
public class SectionListResult {

    public List<flipboard.service.Section> sections;
    public List<Magazine> magazines;
    public String pageKey;
}

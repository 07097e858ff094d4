package flipboard.service;

/**
 * Where a status composed in the app goes; the ids tag the compose entries of the share sheet.
 */
public class ComposeTarget {

    public static final Integer PRIMARY_ID = 1;
    public static final Integer SECONDARY_ID = 2;
}

package flipboard.model;

/**
 * An ad placed by the ad server.
 */
public class Ad {
}

package flipboard.activities;

/**
 * The detail screen, kept when the screen turns (the manifest lets it handle orientation changes).
 */
public class DetailActivityStayOnRotation extends DetailActivity {
}

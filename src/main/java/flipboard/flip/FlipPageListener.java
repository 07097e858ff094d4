package flipboard.flip;

/**
 * Told the index of the page a FlipView shows after each change of page.
 */
public interface FlipPageListener {

    void onPageChanged(int page);
}

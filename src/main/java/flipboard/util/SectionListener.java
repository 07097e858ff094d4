package flipboard.util;

/**
 * Hears of what a section or a view hands it.
 */
public interface SectionListener {

    void accept(Object value);
}

package flipboard.model;

import java.util.Arrays;
import java.util.List;

/**
 * How a section page is divided among its items: one area per item, each given as fractions of
 * the page, for portrait and for landscape.
 */
public class SectionPageTemplate {

    /**
     * An item's place on the page: left, top, width and height as fractions of the page, in
     * portrait and in landscape, and whether the item may fill it edge to edge.
     */
    public static class Area {
        private final float[] portrait;
        private final float[] landscape;
        public boolean fullBleedPortrait;
        public boolean fullBleedLandscape;

        public Area(float[] portrait, float[] landscape, boolean fullBleed) {
            this.portrait = portrait;
            this.landscape = landscape;
            fullBleedPortrait = fullBleed;
            fullBleedLandscape = fullBleed;
        }

        public float getX(boolean isPortrait) {
            return (isPortrait ? portrait : landscape)[0];
        }

        public float getY(boolean isPortrait) {
            return (isPortrait ? portrait : landscape)[1];
        }

        public float getWidth(boolean isPortrait) {
            return (isPortrait ? portrait : landscape)[2];
        }

        public float getHeight(boolean isPortrait) {
            return (isPortrait ? portrait : landscape)[3];
        }
    }

    public final String name;
    public final List<Area> areas;

    public SectionPageTemplate(String name, Area... areas) {
        this.name = name;
        this.areas = Arrays.asList(areas);
    }

    /**
     * The areas; each answers for either orientation.
     */
    public List<Area> getAreas(boolean portrait) {
        return areas;
    }

    public int getNumberOfItems() {
        return areas.size();
    }
}

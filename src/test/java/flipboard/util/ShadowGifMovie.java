/*
 * Replaces Movie.decodeStream under Robolectric, so a stream that ImageIO can decode as an image
 * yields a Movie made through its long-taking constructor, and any other stream yields null.
 */
package flipboard.util;

import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric has no Movie decoder: this one accepts what ImageIO can read as an image.
 */
@Implements(Movie.class)
public class ShadowGifMovie {

    @Implementation
    protected static Movie decodeStream(InputStream stream) {
        try {
            return ImageIO.read(stream) == null ? null
                    : ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        } catch (IOException e) {
            // A read failure is reported just like an unreadable image, as null rather than as an
            // exception.
            return null;
        }
    }
}

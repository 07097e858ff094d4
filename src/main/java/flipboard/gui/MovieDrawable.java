/*
 * Plays a Movie by elapsed uptime. The first draw fixes the start, and each draw picks the frame
 * from the time since then, wrapped by the duration. It scales the frame to the bounds and, while
 * animating, asks to be drawn again.
 */
package flipboard.gui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays an animated GIF's Movie, looping from the first time it is drawn.
 */
public class MovieDrawable extends Drawable {
    private final Movie movie;
    private long startTime = -1;

    public MovieDrawable(Movie movie) {
        this.movie = movie;
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // Example: with a 1000 ms duration, 2350 ms after the start gives frame time 350. A zero
        // duration keeps frame 0, which also avoids a division by zero.
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        canvas.save();
        canvas.scale(getBounds().width() / (float) movie.width(), getBounds().height() / (float) movie.height());
        movie.draw(canvas, getBounds().left, getBounds().top);
        canvas.restore();
        // Only a movie with a duration re-invalidates; each draw schedules the next, which keeps
        // the loop running.
        if (duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    /**
     * Alpha and color filters are ignored here.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

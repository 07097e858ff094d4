package flipboard.util;

import com.bumptech.glide.request.Request;

/**
 * Marks the current movie load on an ImageView. It is a Glide Request, so that Glide and a later
 * load can cancel it through the view's tag.
 */
final class ImageLoadTag implements Request {
    private volatile boolean cancelled;

    @Override
    public void clear() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void begin() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public boolean isResourceSet() {
        return false;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    @Override
    public void recycle() {
    }
}

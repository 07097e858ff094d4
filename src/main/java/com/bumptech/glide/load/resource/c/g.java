/*
 * Drives GIF frames one at a time. b() advances the decoder, works out when the next frame is due
 * from the current frame's delay, and starts a load through the request builder e into a new h
 * target tied to handler b. Flag c gates whether frames run, and d marks a load in flight, so b()
 * acts only when c is true and d is false. a() clears c, releases the pending target f through
 * g_2.a and sets g.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.b.a_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

final class g {
    final Handler b;
    final i a;
    // Target of the frame load in progress.
    h f;
    e_2<a_2, a_2, Bitmap, Bitmap> e;
    boolean g;
    boolean c = false;
    boolean d = false;
    private final a_2 h;

    private g(i callback, a_2 gifDecoder, e_2<a_2, a_2, Bitmap, Bitmap> requestBuilder) {
        // The handler is bound to the main looper, so its messages are handled by this instance's
        // j on the main thread.
        Handler loopHandler = new Handler(Looper.getMainLooper(), new j(this, (byte) 0));
        this.a = callback;
        this.h = gifDecoder;
        this.b = loopHandler;
        this.e = requestBuilder;
    }

    public g(Context context, i callback, a_2 gifDecoder, int targetFrameWidth, int targetFrameHeight) {
        this(callback, gifDecoder, buildRequestBuilder(context, gifDecoder, targetFrameWidth, targetFrameHeight));
    }

    /**
     * Builds a frame request with the decoder itself as the model, loaded through l and decoded by
     * n over the shared bitmap pool, with disk caching NONE and the given target width and height.
     */
    private static e_2<a_2, a_2, Bitmap, Bitmap> buildRequestBuilder(Context context, a_2 gifDecoder, int targetFrameWidth, int targetFrameHeight) {
        com.bumptech.glide.load.engine.a.e bitmapPool = g_2.a(context).c;
        n frameLoader = new n(bitmapPool);
        l keyModelLoader = new l();
        com.bumptech.glide.load.a_2 skipCacheEncoder = com.bumptech.glide.load.resource.a_2.b();
        com.bumptech.glide.j requestManagerRetriever = g_2.b(context);
        com.bumptech.glide.k drawableLoadRequest = new com.bumptech.glide.k<>(requestManagerRetriever, keyModelLoader, a_2.class);
        com.bumptech.glide.l frameModelRequest = new com.bumptech.glide.l(drawableLoadRequest, gifDecoder);
        f_2 bitmapRequest = (f_2) new f_2<>(frameModelRequest.d.c.a, frameModelRequest.d.c.d, frameModelRequest.b,
                frameModelRequest.d.a, frameModelRequest.d.b, Bitmap.class, frameModelRequest.d.c.c,
                frameModelRequest.d.c.b, frameModelRequest.d.c.e);
        // The builder's a value is copied over only when the frame request's c flag is set.
        if (frameModelRequest.c) {
            bitmapRequest.a(frameModelRequest.a);
        }
        return bitmapRequest.a(skipCacheEncoder).b(frameLoader).a(true).a(DiskCacheStrategy.NONE).a(targetFrameWidth, targetFrameHeight);
    }

    /**
     * c is cleared first so that any later b() returns at its guard before the pending target is
     * released.
     */
    public final void a() {
        this.c = false;
        if (this.f != null) {
            g_2.a(this.f);
            this.f = null;
        }
        this.g = true;
    }

    final void b() {
        // While d stays true no second load is started, so at most one frame load is outstanding
        // from this method.
        if (!this.c || this.d) {
            return;
        }
        this.d = true;
        this.h.a();
        long uptimeMillis = SystemClock.uptimeMillis();
        a_2 decoder = this.h;
        // Current frame's delay, or -1 when there is no frame or no current frame.
        long targetTime = (decoder.e.c > 0 && decoder.c >= 0 ? decoder.a(decoder.c) : -1) + uptimeMillis;
        // The target is given the handler, the decoder's current frame index c and the due time.
        h target = new h(this.b, this.h.c, targetTime);
        this.e.a(new k()).a(target);
    }
}

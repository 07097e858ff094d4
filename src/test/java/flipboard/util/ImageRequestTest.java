/*
 * Robolectric tests of the image loader against a local MockWebServer that serves PNG and GIF
 * bytes generated in memory. Each test queues responses in the order the loader should request
 * them, then loads into a view, a media view or an Rx stream. Finished loads are detected by
 * polling, with await running the main looper between checks so callbacks posted from background
 * threads get delivered. After a load, takeRequest reads back the paths the server saw, in order,
 * to prove which URLs were tried.
 */
package flipboard.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.gui.FLMediaView;
import flipboard.gui.MovieDrawable;
import flipboard.model.Image;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server; setUp starts it
     * and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void builderOptionsAreCopiedAndRequestOverridesWin() {
        Drawable builderPlaceholder = new ColorDrawable(1);
        ImageRequestBuilder builder = ImageLoader.with(context).setPlaceholder(builderPlaceholder);
        // Builder options are copied when load is called, so changing the builder's placeholder
        // afterwards must not reach this request.
        ImageRequest copied = builder.load("");
        builder.setPlaceholder(new ColorDrawable(2));
        ImageView view = new ImageView(context);
        copied.into(view);
        // The placeholder is checked right after into, with no looper run, so it must be set at
        // once.
        assertSame(builderPlaceholder, view.getDrawable());

        Drawable own = new ColorDrawable(3);
        // A placeholder set on the request wins over the builder's one.
        builder.load("").placeholder(own).into(view);
        assertSame(own, view.getDrawable());

        // A null URL on a builder without a placeholder leaves the view with no drawable,
        // replacing the one set just before.
        ImageLoader.with(context).load((String) null).into(view);
        assertNull(view.getDrawable());
    }

    @Test
    public void intoImageViewShowsTheImage() throws Exception {
        server.enqueue(png(30, 20));
        // The view is given a fixed 60x40 size, because Glide's view targets wait for a non-zero
        // size before loading.
        ImageView view = laidOut(new ImageView(context));
        ImageLoader.with(context).load(url("/a.png")).into(view);
        awaitDrawable(view);
        assertTrue(view.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void failedImageUrlIsRetriedWithItsOtherUrl() throws Exception {
        // Responses are handed out in queue order: the first request gets 404 and the retry gets
        // the PNG.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(png(30, 20));
        Image image = new Image();
        image.mediumURL = url("/medium.png");
        image.largeURL = url("/large.png");
        ImageView view = laidOut(new ImageView(context));
        ImageLoader.with(context).load(image).into(view);
        awaitDrawable(view);
        // takeRequest returns requests in arrival order, which proves the medium URL was tried
        // before the large one.
        assertEquals("/medium.png", server.takeRequest().getPath());
        assertEquals("/large.png", server.takeRequest().getPath());

        // When the other url fails too, a media view's stream ends with the error after that retry.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        image.mediumURL = url("/medium-gone.png");
        image.largeURL = url("/large-gone.png");
        FLMediaView mediaView = new FLMediaView(context);
        laidOut(mediaView.getRegularImageView());
        // Actions.empty() ignores any emitted view; the helper returns only once the stream has
        // ended with an error.
        awaitError(ImageLoader.with(context).load(image).intoObservable(mediaView), Actions.empty());
        assertEquals("/medium-gone.png", server.takeRequest().getPath());
        assertEquals("/large-gone.png", server.takeRequest().getPath());
    }

    @Test
    public void intoObservableSizesTheMediaViewAndEmitsItOnce() throws Exception {
        server.enqueue(png(30, 20));
        Image image = new Image();
        image.largeURL = url("/a.png");
        // Original size 40x30 gives the aspect ratio that the measure below must keep.
        image.original_width = 40;
        image.original_height = 30;
        FLMediaView mediaView = new FLMediaView(context);
        laidOut(mediaView.getRegularImageView());
        final List<View> emitted = new ArrayList<>();
        Action1<View> emit = new Action1<View>() {
            @Override
            public void call(View view) {
                emitted.add(view);
            }
        };
        ImageLoader.with(context).load(image).intoObservable(mediaView).subscribe(emit);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !emitted.isEmpty();
            }
        });
        // The stream must emit once, and the item must be the inner image view, not the media view
        // itself.
        assertEquals(1, emitted.size());
        assertSame(mediaView.getRegularImageView(), emitted.get(0));
        assertNotNull(mediaView.getRegularImageView().getDrawable());
        // At an exact width of 400 and unspecified height, 400 * 30 / 40 = 300.
        mediaView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(300, mediaView.getMeasuredHeight());

        // An image with one url that fails ends the stream with the error.
        server.enqueue(new MockResponse().setResponseCode(404));
        image.largeURL = url("/gone.png");
        // The same collector is reused, so any emission before the error would raise the count
        // above one.
        awaitError(ImageLoader.with(context).load(image).intoObservable(mediaView), emit);
        assertEquals(1, emitted.size());
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    public void gifIsDownloadedWithProgressAndShownAsMovie() throws Exception {
        // A plain 8x8 image is encoded as GIF by ImageIO, so the .gif URL serves real GIF bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(encode(gifImage(), "gif"))));
        FLMediaView mediaView = new FLMediaView(context);
        ImageView view = laidOut(mediaView.getRegularImageView());
        ImageLoader.with(context).load(url("/anim.gif")).into(mediaView);
        awaitDrawable(view);
        assertTrue(view.getDrawable() instanceof MovieDrawable);
        // Child 1 of the media view is the progress bar, and it must read 100 once the download
        // has finished.
        assertEquals(100, ((ProgressBar) mediaView.getChildAt(1)).getProgress());
    }

    @Test
    public void failedGifDownloadFallsBackToGlide() throws Exception {
        // The 500 answers the GIF download; the PNG answers the Glide request that follows it,
        // which is why a Glide drawable is expected.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(png(30, 20));
        FLMediaView mediaView = new FLMediaView(context);
        ImageView view = laidOut(mediaView.getRegularImageView());
        ImageLoader.with(context).load(url("/anim.gif")).into(mediaView);
        awaitDrawable(view);
        assertTrue(view.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void getBitmapGivesTheSizeAndRejectsZero() throws Exception {
        server.enqueue(png(30, 20));
        final List<Bitmap> bitmaps = new ArrayList<>();
        // A center-cropped bitmap is requested at 12x8 from the 30x20 source, and the size asked
        // for must be the size returned.
        ImageLoader.with(context).setCenterCrop().load(url("/a.png")).getBitmap(12, 8).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                bitmaps.add(bitmap);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bitmaps.isEmpty();
            }
        });
        assertEquals(12, bitmaps.get(0).getWidth());
        assertEquals(8, bitmaps.get(0).getHeight());
        try {
            // Zero width is rejected when getBitmap is called, before any subscription, so the
            // exception reaches this try block.
            ImageLoader.with(context).load(url("/a.png")).getBitmap(0, 8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void getBytesGivesBytesAndContentType() throws Exception {
        byte[] bytes = {1, 2, 3};
        // The body bytes and the Content-Type header must come back unchanged as the pair.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)).setHeader("Content-Type", "image/png"));
        // toBlocking().single() waits on this thread and fails unless exactly one value is
        // emitted.
        Pair<byte[], String> result = ImageLoader.with(context).load(url("/a.png")).getBytes().toBlocking().single();
        assertArrayEquals(bytes, result.first);
        assertEquals("image/png", result.second);
    }

    @Test
    public void urlAndGifDetection() {
        Image image = new Image();
        image.mediumURL = "http://h/m.gif?w=1";
        image.largeURL = "http://h/l.GIF";
        ImageRequest request = ImageLoader.with(context).load(image);
        // getUrl takes the medium URL here even though the large one is also set.
        assertEquals(image.mediumURL, request.getUrl());
        // The asserts show that GIF detection reads the large URL, not the medium one: "l.GIF" in
        // upper case gives false, and "l.gif?w=1" gives true despite its query.
        assertFalse(request.isGif());
        image.largeURL = "http://h/l.gif?w=1";
        // The request reads the image's fields when asked, so changing largeURL after load changes
        // the answer.
        assertTrue(request.isGif());
        image.original_hints = "still";
        // Setting original_hints to "still" turns detection off even with a .gif URL.
        assertFalse(request.isGif());
        // A plain string URL is returned by getUrl as given.
        assertEquals("http://h/a.gif", ImageLoader.with(context).load("http://h/a.gif").getUrl());
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Measures and lays the view out at an exact 60x40, so loaders that wait for a size can go
     * ahead.
     */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 60, 40);
        return view;
    }

    /**
     * Encodes a blank RGB image of the given size as PNG and serves it with an image/png
     * Content-Type.
     */
    private static MockResponse png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        return new MockResponse().setBody(new Buffer().write(encode(image, "png"))).setHeader("Content-Type", "image/png");
    }

    /**
     * An 8x8 RGB image with one red pixel at (1, 1).
     */
    private static BufferedImage gifImage() {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        return image;
    }

    private static byte[] encode(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static void awaitDrawable(final ImageView view) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
    }

    /**
     * Subscribes to the load with onNext and waits until it ends with an error.
     */
    private static void awaitError(Observable<View> load, Action1<View> onNext) throws Exception {
        // Errors are collected in a list so the polling condition can see them from the callback.
        final List<Throwable> errors = new ArrayList<>();
        load.subscribe(onNext, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                errors.add(error);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        });
    }

    /**
     * Polls for up to 10 seconds. Each pass runs pending main-looper work and sleeps 10 ms so
     * network threads can move on; fail throws and ends the loop on timeout.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

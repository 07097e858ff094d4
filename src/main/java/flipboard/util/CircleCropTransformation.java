/*
 * A Glide bitmap transformation that cuts the largest centred circle out of the source image. The
 * result is a square whose side is the shorter side of the source, whatever output size is
 * requested. Pixels outside the circle are left undrawn.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a bitmap to the largest centred circle; the corners become transparent.
 */
public final class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(Glide.get(context).getBitmapPool());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Example: a 400x300 source gives size 300, so the result is a 300x300 square.
        int size = Math.min(source.getWidth(), source.getHeight());
        // Glide's pool may hand back a reused bitmap of that size or null; for null, a new one is
        // made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP stretches the edge pixels outward, but the circle stays inside the source, so only
        // real pixels are drawn.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        // This moves the source's centre onto the result's centre. For 400x300 the shift is (-50,
        // 0), so the source point (200, 150) lands at (150, 150).
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        // The radius is half the shorter side (150 in that example), so the circle touches two
        // edges of the square. The shader fills the circle with the source pixels beneath it.
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys for transformed images, so a change to the output
        // needs a new id, or old cached results will be reused.
        return "flipboard.util.CircleCropTransformation";
    }
}

/*
 * Draws its drawable as a circle in place of the usual ImageView drawing, since onDraw never calls
 * super. getBitmap turns the drawable into a bitmap and caches it until a different drawable
 * object is set. onDraw scales that bitmap so its shorter side equals the circle's diameter and
 * centres it in the padded area. It then paints the circle with a BitmapShader, so the bitmap
 * shows only inside it.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into the largest circle that fits inside its
 * padding.
 */
public class CircleImageView extends ImageView {
    
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * The drawable the cached bitmap came from, compared by identity.
     */
    private Drawable source;
    private Bitmap bitmap;
    
    public CircleImageView(Context context) {
        super(context);
    }
    
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Bitmap bm = getBitmap(width, height);
        // Nothing is drawn without an image or without room inside the padding.
        if (bm == null || width <= 0 || height <= 0) {
            return;
        }
        float size = Math.min(width, height);
        // For a 200x100 content area the size is 100; a 400x300 bitmap gets scale 100/300, about
        // 0.333. It becomes about 133x100, and the circle crops its sides.
        float scale = size / Math.min(bm.getWidth(), bm.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        shaderMatrix.setScale(scale, scale);
        // Moves the scaled bitmap so its centre lands on the circle's centre (cx, cy).
        shaderMatrix.postTranslate(cx - bm.getWidth() * scale / 2f, cy - bm.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, size / 2f, paint);
    }
    
    /** The drawable as a bitmap; one that isn't a bitmap is drawn once at its own or the view's size. */
    private Bitmap getBitmap(int width, int height) {
        Drawable drawable = getDrawable();
        // Setting a different drawable object drops the cached bitmap.
        if (drawable != source) {
            source = drawable;
            bitmap = null;
        }
        if (drawable == null || bitmap != null) {
            return bitmap;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is used as is, without drawing it again.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }
        // A drawable with no intrinsic size, such as a ColorDrawable that reports -1, is rendered
        // at the content area's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        // With no usable size, null is returned and the cache stays empty, so the next draw tries
        // again.
        if (w <= 0 || h <= 0) {
            return null;
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

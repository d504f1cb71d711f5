package ws.e2m.main.uielements;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView whose setImageURI also reads asset://android_asset/<path> from the app's assets.
 * Other schemes (file, content, android.resource) load as in ImageView. An image that can't be
 * read leaves the view empty.
 */
public class ImageDraweeView extends ImageView {
    
    public ImageDraweeView(Context context) {
        super(context);
    }
    
    public ImageDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "asset".equals(uri.getScheme())) {
            // asset://android_asset/a/b.jpg has the asset path /a/b.jpg
            try (InputStream in = getContext().getAssets().open(uri.getPath().substring(1))) {
                setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                setImageDrawable(null);
            }
            return;
        }
        super.setImageURI(uri);
    }
}

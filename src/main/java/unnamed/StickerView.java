/*
 * A concrete sticker whose content is a single ImageView. The constructor creates and installs it,
 * so the base class's border and handles work at once, and the setters only change the image it
 * shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** A sticker that shows an image: a crown, or a rendered text. */
public class StickerView extends Sticker {

    private final ImageView imageView;

    public StickerView(Context context, Listener listener) {
        super(context, listener);
        imageView = new ImageView(context);
        setContent(imageView);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}

/*
 * Shadows MediaStore.Images.Media.getBitmap wherever a Robolectric config lists this class,
 * forwarding each call to the framework's own method.
 */
package zenvenex.boysphotoeditor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap returns a blank 100 by 100 bitmap;
 * this one runs Android's real method, which decodes what the Uri holds.
 */
@Implements(MediaStore.Images.Media.class)
public class RealMediaBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        // reflector builds a proxy of Media; @Static makes the call static and @Direct skips
        // shadows, so the call reaches the framework code instead of coming back into this method.
        return reflector(Media.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}

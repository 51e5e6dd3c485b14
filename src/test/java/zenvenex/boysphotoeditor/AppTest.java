/*
 * Base class for the Robolectric tests, with helpers that walk the app from screen to screen as a
 * user would. started reads the next intent an activity launched. show checks that intent's
 * target, then builds and resumes the screen from it. closeInto passes a finished screen's result
 * back to the screen that started it. openEditor chains these steps: the launcher, a gallery
 * result naming a temporary PNG, the crop screen, and finally the editor.
 */
package zenvenex.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the app as its user does: each screen is built from the intent that started it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // Fails at once if the intent targets a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling the main looper runs work posted during setup before the test inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the result of a closed screen back to the one that started it. */
    static void closeInto(Activity from, Intent started, Activity screen) {
        // Feeds the screen's result code and data into the starter's onActivityResult, as the
        // platform does after finish.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The bitmap that an ImageView shows. */
    static Bitmap shown(View imageView) {
        // Casts throw if the view is not an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Lets the main looper run until the condition holds, for at most five seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms make the five-second cap. When time runs out it returns quietly and
        // leaves the caller's assertions to fail.
        for (int wait = 0; wait < 100 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File png(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels match the bitmap exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop screen that the launcher opened crops, and the launcher opens the editor. */
    static EditImage cropIntoEditor(SplashActivity splash) {
        Intent crop = started(splash);
        closeInto(splash, crop, show(CropImageActivity.class, crop));
        // Once the crop result arrives, the launcher's next started intent is the editor.
        return show(EditImage.class, started(splash));
    }

    /** Launcher, gallery pick of this photo, crop, editor. */
    static EditImage openEditor(Bitmap photo) throws IOException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.ivGallery).performClick();
        shadowOf(splash).receiveResult(started(splash), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(photo))));
        return cropIntoEditor(splash);
    }
}

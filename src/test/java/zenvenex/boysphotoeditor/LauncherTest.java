/*
 * Tests of the launcher: its buttons, its permission request, back to the exit screen, and the
 * gallery and camera paths that take a photo through the crop screen into EditImage. framedPhoto
 * makes a photo whose only green part is its centred square. That lets assertShowsGreenSquare
 * tell, from a 40 by 40 result with green corners, that the crop kept exactly that square. The
 * camera test also recreates the launcher between starting the camera and receiving its result.
 */
package zenvenex.boysphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {

    /** A photo whose centred square is green and whose sides are blue. */
    static Bitmap framedPhoto(int width, int height) {
        Bitmap photo = solid(width, height, Color.BLUE);
        int side = Math.min(width, height);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // Example 60 by 40: side is 40 and columns shift by (60 - 40) / 2 = 10, so columns
                // 10 to 49 turn green while 0 to 9 and 50 to 59 stay blue.
                photo.setPixel((width - side) / 2 + x, (height - side) / 2 + y, Color.GREEN);
            }
        }
        return photo;
    }

    static void assertShowsGreenSquare(EditImage editor) {
        Bitmap photo = shown(editor.findViewById(R.id.boy_Photo));
        // Both test photos have a short side of 40, so a square crop is 40 by 40; green at (0,0)
        // and (39,39) means no blue margin was kept on either side.
        assertEquals(40, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertEquals(Color.GREEN, photo.getPixel(0, 0));
        assertEquals(Color.GREEN, photo.getPixel(39, 39));
    }

    @Test
    public void launcherShowsCameraAndGalleryAndAsksForPermissions() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(splash.findViewById(R.id.ivCamera).isShown());
        assertTrue(splash.findViewById(R.id.ivGallery).isShown());
        assertEquals("Camera", ((TextView) splash.findViewById(R.id.txtCamera)).getText().toString());
        assertEquals("Gallery", ((TextView) splash.findViewById(R.id.txtGallery)).getText().toString());
        // assertArrayEquals also checks order, so the permissions must be requested in exactly
        // this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryPickIsCroppedIntoTheEditor() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.findViewById(R.id.txtGallery).performClick();
        Intent chooser = started(splash);
        // The gallery tap starts a chooser, and the pick intent travels inside it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult hands the result for this chooser intent to the launcher's
        // onActivityResult, carrying a file Uri of a 60 by 40 framed photo.
        shadowOf(splash).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(framedPhoto(60, 40)))));
        assertShowsGreenSquare(cropIntoEditor(splash));
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheEditor() {
        // The controller is kept so that this same launcher can be recreated later.
        ActivityController<SplashActivity> launcher = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = launcher.get();
        splash.findViewById(R.id.ivCamera).performClick();
        Intent capture = started(splash);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the photo into the media entry that the launcher made for it.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        framedPhoto(40, 60).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // EXTRA_OUTPUT is the Uri the launcher handed to the camera; registering a stream for it
        // makes the shadow resolver return these PNG bytes when that Uri is opened.
        Uri entry = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(splash.getContentResolver()).registerInputStream(entry, new ByteArrayInputStream(photo.toByteArray()));
        // The system may recreate the launcher while the camera app is open.
        splash = launcher.recreate().get();
        // The result carries no data, so the recreated launcher must still know the output Uri by
        // itself; this 40 by 60 photo is cropped to rows 10 to 49.
        shadowOf(splash).receiveResult(capture, Activity.RESULT_OK, null);
        assertShowsGreenSquare(cropIntoEditor(splash));
    }

    @Test
    public void backOpensTheExitScreen() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onBackPressed();
        assertEquals(BackActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}

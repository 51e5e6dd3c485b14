/*
 * End-to-end tests of the editor: effects, crowns with the opacity bar, text stickers, sticker
 * gestures, saving and sharing, and cropping a frame to its visible pixels. Most tests open the
 * editor through the launcher with a solid 40 by 40 photo, so any colour change at a view's centre
 * traces back to one effect or sticker. The helpers draw views into bitmaps, find stickers as the
 * editor frame's last child, and send touch events straight to views.
 */
package zenvenex.boysphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.StickerView;
import zenvenex.boysphotoeditor.TextSticker.TextActivity;

public class EditorTest extends AppTest {

    /**
     * Its three channels all differ, so inversions, swaps and tints each change it.
     */
    static final int PHOTO = Color.rgb(200, 120, 40);

    static int centre(View view) {
        // Drawing the view into a bitmap includes its color filter, which the ImageView's own
        // bitmap would not show.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Picks the crown at this place on the crown screen. */
    static StickerView addCrown(EditImage editor, int place) {
        editor.findViewById(R.id.idCrown).performClick();
        Intent crownScreen = started(editor);
        SelectCrown crowns = show(SelectCrown.class, crownScreen);
        ((ViewGroup) ((ViewGroup) crowns.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(place).performClick();
        closeInto(editor, crownScreen, crowns);
        // Lets any posted work settle before the newest sticker is read.
        shadowOf(Looper.getMainLooper()).idle();
        return newestSticker(editor);
    }

    static StickerView newestSticker(EditImage editor) {
        FrameLayout frame = editor.findViewById(R.id.boy_Frm);
        // Stickers are appended to the frame, so the last child is the one just added.
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    static int shownPixel(StickerView sticker, int x, int y) {
        // Child 0 is the content ImageView, because setContent inserts it at index 0.
        return shown(sticker.getChildAt(0)).getPixel(x, y);
    }

    static void touch(View view, int action, float x, float y) {
        // Sticker reads getRawX and getRawY, and for an event built here and sent straight to the
        // view these equal x and y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void assertNear(int expected, int actual) {
        // Each channel may differ by less than 12, which absorbs the colour shifts of JPEG
        // compression.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void eachEffectRedrawsThePhotoAndNoneRestoresIt() throws Exception {
        EditImage editor = openEditor(solid(40, 40, PHOTO));
        View photo = editor.findViewById(R.id.boy_Photo), strip = editor.findViewById(R.id.hlsvEffect);
        editor.findViewById(R.id.idEffect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        Set<Integer> looks = new HashSet<>();
        // Thumbnails are looked up by their names ef_1 to ef_16, and each must already show a
        // filtered preview before it is tapped.
        for (int effect = 1; effect <= 16; effect++) {
            int thumbnail = editor.getResources().getIdentifier("ef_" + effect, "id", editor.getPackageName());
            assertNotEquals(PHOTO, centre(editor.findViewById(thumbnail)));
            editor.findViewById(thumbnail).performClick();
            looks.add(centre(photo));
        }
        // Sixteen distinct centre colours show that no two effects give the same look on this
        // photo.
        assertEquals(16, looks.size());
        assertTrue(!looks.contains(PHOTO));
        editor.findViewById(R.id.ef_none).performClick();
        // ef_none clears the filter, so the centre is exactly the photo colour again.
        assertEquals(PHOTO, centre(photo));
        editor.findViewById(R.id.idEffect).performClick();
        // A second tap on the effect button hides the strip.
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void crownIsAddedAndTheSeekBarFadesIt() throws Exception {
        EditImage editor = openEditor(solid(40, 40, PHOTO));
        editor.findViewById(R.id.idOpacity).performClick();
        // With no sticker added yet, the opacity button only shows a toast.
        assertEquals("Add Sticker First", ShadowToast.getTextOfLatestToast());
        addCrown(editor, 0);
        StickerView newest = addCrown(editor, 1);
        assertEquals(0xFFB0BEC5, shownPixel(newest, 60, 60));
        editor.findViewById(R.id.idOpacity).performClick();
        SeekBar opacity = editor.findViewById(R.id.seekbarOpacity);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // The assertion implies alpha = progress / 255, so 51 / 255 = 0.2, applied to the crown
        // added last.
        opacity.setProgress(51);
        assertEquals(0.2f, newest.getAlpha(), 0.001f);
    }

    @Test
    public void typedTextBecomesAStickerAndEmptyTextIsRefused() throws Exception {
        EditImage editor = openEditor(solid(40, 40, PHOTO));
        editor.findViewById(R.id.idText).performClick();
        Intent textScreen = started(editor);
        TextActivity text = show(TextActivity.class, textScreen);
        text.findViewById(R.id.btnDone).performClick();
        // Blank text leaves the text screen open.
        assertTrue(!text.isFinishing());
        ((EditText) text.findViewById(R.id.etText)).setText("Hello boys");
        text.findViewById(R.id.btnDone).performClick();
        closeInto(editor, textScreen, text);
        Bitmap rendered = shown(newestSticker(editor).getChildAt(0));
        // The sticker shows the very bitmap the text screen rendered.
        assertEquals(TextActivity.textBitmap, rendered);
        int visible = 0;
        // Counting non-transparent pixels along the middle row checks that the text was actually
        // drawn.
        for (int x = 0; x < rendered.getWidth(); x++) {
            visible += Color.alpha(rendered.getPixel(x, rendered.getHeight() / 2)) > 0 ? 1 : 0;
        }
        assertTrue(visible > 10);
    }

    @Test
    public void stickerMovesScalesTurnsHidesAndGoes() throws Exception {
        EditImage editor = openEditor(solid(40, 40, PHOTO));
        StickerView sticker = addCrown(editor, 2);
        View deleteHandle = sticker.getChildAt(1), scaleHandle = sticker.getChildAt(2);
        float x = sticker.getX(), y = sticker.getY();
        // A move of 40 by 30 is beyond the touch slop, so the sticker shifts by exactly that
        // amount.
        touch(sticker, MotionEvent.ACTION_DOWN, 60, 60);
        touch(sticker, MotionEvent.ACTION_MOVE, 100, 90);
        touch(sticker, MotionEvent.ACTION_UP, 100, 90);
        assertEquals(x + 40, sticker.getX(), 0.5f);
        assertEquals(y + 30, sticker.getY(), 0.5f);
        // The touch hid the controls; a tap without a drag shows them again.
        assertEquals(View.GONE, deleteHandle.getVisibility());
        touch(sticker, MotionEvent.ACTION_DOWN, 60, 60);
        touch(sticker, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(View.VISIBLE, deleteHandle.getVisibility());

        // The corner handle, from 50 px right of the centre to 100 px below it: twice the size, a quarter turn.
        int[] frameOnScreen = new int[2];
        editor.findViewById(R.id.boy_Frm).getLocationOnScreen(frameOnScreen);
        // The centre is found the same way the scale handle finds it, so the touches land at known
        // offsets from it.
        float centreX = frameOnScreen[0] + sticker.getX() + sticker.getWidth() / 2f;
        float centreY = frameOnScreen[1] + sticker.getY() + sticker.getHeight() / 2f;
        touch(scaleHandle, MotionEvent.ACTION_DOWN, centreX + 50, centreY);
        touch(scaleHandle, MotionEvent.ACTION_MOVE, centreX, centreY + 100);
        assertEquals(2f, sticker.getScaleX(), 0.01f);
        assertEquals(90f, sticker.getRotation(), 0.5f);

        // The test expects a click on the frame itself to hide the sticker's controls.
        editor.findViewById(R.id.boy_Frm).performClick();
        assertEquals(View.GONE, scaleHandle.getVisibility());
        deleteHandle.performClick();
        // The delete handle's click removes the sticker from its parent.
        assertNull(sticker.getParent());
    }

    @Test
    public void savedJpegHoldsTheEditedFrameAndIsShared() throws Exception {
        EditImage editor = openEditor(solid(40, 40, PHOTO));
        // Inverts the photo before saving, so the saved corner should come out as rgb(55, 135,
        // 215).
        editor.findViewById(R.id.ef_3).performClick();
        StickerView crown = addCrown(editor, 3);
        // Nothing is shared until the write permission is granted and the write succeeds.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.appFolderName);
        // A plain file with the folder's name stops the folder from being created, so the first
        // save after the grant is expected to fail.
        assertTrue(folder.createNewFile());
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.idSave).performClick();
        // Without the permission, the save button only requests it.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(editor).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.idSave).performClick();
        // No screen is started when the write fails.
        assertNull(started(editor));
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the next save create the folder and write the JPEG.
        folder.delete();
        editor.findViewById(R.id.idSave).performClick();

        File saved = new File(EditImage.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.appFolderName), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The file's size matches savedBitmap's, so the JPEG holds the same frame the share screen
        // shows.
        assertEquals(EditImage.savedBitmap.getWidth(), jpeg.getWidth());
        assertEquals(EditImage.savedBitmap.getHeight(), jpeg.getHeight());
        // Pixel (2, 2) shows only the photo, inverted by effect 3: 255 − 200, 255 − 120 and 255 −
        // 40.
        assertNear(Color.rgb(55, 135, 215), jpeg.getPixel(2, 2));
        // The crown is centred in the frame, so the saved image's centre should match a pixel from
        // the crown's own bitmap.
        assertNear(shownPixel(crown, 60, 60), jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        ShareActivity share = show(ShareActivity.class, started(editor));
        assertEquals(EditImage.savedBitmap, shown(share.findViewById(R.id.ivShare)));
        share.findViewById(R.id.btnShare).performClick();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = started(share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveCropsToTheVisiblePixels() {
        // The editor is only created and never resumed, because cropBitmap works from the bitmap
        // it is given.
        EditImage editor = Robolectric.buildActivity(EditImage.class).get();
        Bitmap frame = solid(20, 20, Color.TRANSPARENT);
        // A fully transparent frame has nothing to keep, so the result is null.
        assertNull(editor.cropBitmap(frame));
        frame.setPixel(3, 5, Color.RED);
        frame.setPixel(10, 8, Color.BLUE);
        Bitmap cropped = editor.cropBitmap(frame);
        // The bounds include both opaque pixels: x from 3 to 10 is 8 wide, and y from 5 to 8 is 4
        // high.
        assertEquals(8, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        // The blue pixel moves from (10, 8) to (7, 3), shifted by the crop's corner at (3, 5).
        assertEquals(Color.BLUE, cropped.getPixel(7, 3));
    }
}

/*
 * main runs this class's single test through JUnitCore under the Robolectric runner. It prints
 * each failure's trace, then exits with 0 on success or 1 on failure. The test captures two
 * screens in turn with write, which renders an activity's decor view into a bitmap and saves it as
 * a PNG.
 */
package zenvenex.boysphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher activity in Robolectric and writes target/launcher.png,
 * then presses back and writes the exit screen to target/exit.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric leaves a thread running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showLauncherAndExitScreen() throws Exception {
        write(Robolectric.setupActivity(SplashActivity.class), "target/launcher.png");
        // Back on the launcher: the exit screen with the apps of the more-apps server at -Dmoreapps.url.
        write(ExitScreenTest.openExitScreen(), "target/exit.png");
    }

    static void write(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view's layout; a width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working folder, and FileOutputStream fails if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }
}

/*
 * Shows EditImage.savedBitmap and shares the file at EditImage.savedImagePath, so both must be set
 * before this screen opens. The share button opens a chooser that wraps an ACTION_SEND intent
 * carrying the file Uri of that path.
 */
package zenvenex.boysphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/** Share screen: shows the photo that EditImage saved and shares its JPEG. */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ((ImageView) findViewById(R.id.ivShare)).setImageBitmap(EditImage.savedBitmap);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImage.savedImagePath)));
                // createChooser wraps the send intent, which then travels as the chooser's
                // EXTRA_INTENT.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}

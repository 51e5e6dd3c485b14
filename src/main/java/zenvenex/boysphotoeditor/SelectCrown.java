/*
 * Builds a two-column grid of the four crown drawables in code, with no layout file. Picking one
 * stores its drawable id in a static field and closes with RESULT_OK. No result intent is set, so
 * the caller has to read the static field.
 */
package zenvenex.boysphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

/** Crown screen: a tap picks a crown for the editor and closes; back returns no result. */
public class SelectCrown extends Activity {

    private static final int[] CROWNS = {R.drawable.crown_gold, R.drawable.crown_silver, R.drawable.crown_red, R.drawable.crown_blue};

    /** The picked crown's drawable, read by EditImage on RESULT_OK. */
    public static int selectedCrownResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout crownGrid = new GridLayout(this);
        crownGrid.setColumnCount(2);
        // Declaring it final lets each click listener capture its own crown id.
        for (final int crown : CROWNS) {
            ImageView crownView = new ImageView(this);
            crownView.setImageResource(crown);
            crownView.setPadding(24, 24, 24, 24);
            crownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCrownResId = crown;
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Two columns put the four crowns in two rows in array order, so child index 0 is the
            // first entry in CROWNS.
            crownGrid.addView(crownView);
        }
        setContentView(crownGrid);
    }
}

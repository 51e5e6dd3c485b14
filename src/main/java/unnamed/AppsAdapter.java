/*
 * Fills the exit screen's grid with one cell per app from three parallel lists, links, icons and
 * names, matched by index. getCount follows names, so the other two lists must be at least as
 * long, and getItem returns the link for a position. Each cell's icon is downloaded from its URL
 * on a background thread and then posted to the cell's ImageView on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import zenvenex.boysphotoeditor.R;

/** Cells of the exit screen's grid: an app's icon with its name beneath. */
public class AppsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Parallel lists: index i in each one describes the same app.
     */
    private final ArrayList<String> links, icons, names;

    public AppsAdapter(Context context, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) cell.findViewById(R.id.appName)).setText(names.get(position));
        loadIcon(cell.findViewById(R.id.appIcon), icons.get(position));
        return cell;
    }

    /** The placeholder stays until the icon arrives, and where it can't be had. */
    private void loadIcon(final ImageView iconView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap icon = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode, and that case leaves
                    // the placeholder in place.
                    if (icon != null) {
                        // Views may be changed only on the UI thread, so the bitmap is posted
                        // there from the download thread.
                        iconView.post(new Runnable() {
                            @Override
                            public void run() {
                                iconView.setImageBitmap(icon);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

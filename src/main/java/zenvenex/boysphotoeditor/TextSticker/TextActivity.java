/*
 * Takes a line of text and turns it into a bitmap for the editor to place as a sticker. Blank
 * input brings up a toast and keeps the screen open. Otherwise the screen stores the rendered
 * bitmap in a static field, sets RESULT_OK and finishes.
 */
package zenvenex.boysphotoeditor.TextSticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import zenvenex.boysphotoeditor.R;

/** Text screen: done renders the typed line into textBitmap for the editor's text sticker. */
public class TextActivity extends Activity {

    /** Read by EditImage on RESULT_OK. */
    public static Bitmap textBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        final EditText textField = findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textField.getText().toString();
                // No bitmap can be made of no width.
                if (text.trim().isEmpty()) {
                    Toast.makeText(TextActivity.this, "Type some text first", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = renderText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** White text with a dark shadow, readable on any photo, on a transparent bitmap of its size. */
    private static Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Size in pixels, not scaled by screen density.
        paint.setTextSize(64);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = 8;
        // Width is the measured advance rounded up, and height is the span from ascent to descent
        // rounded up, each with padding on both sides; ascent is negative, so descent − ascent is
        // the full height.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * padding,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        // The baseline sits at padding − ascent, which puts the tops of the tallest glyphs just
        // inside the top padding.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}

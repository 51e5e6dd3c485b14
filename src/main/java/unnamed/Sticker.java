/*
 * An abstract draggable overlay: a FrameLayout that holds the subclass's content at index 0 inside
 * a white border, with a delete handle and a scale handle at opposite corners. onTouchEvent moves
 * the whole sticker once a drag passes the touch slop. The scale handle's listener scales and
 * turns the sticker around its centre, using values it captures on ACTION_DOWN. A subclass must
 * call setContent in its constructor, because setControlItemsHidden reads content and handles
 * touches through it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import zenvenex.boysphotoeditor.R;

/**
 * A sticker's frame: a border and two handles, the control items, around the content that a
 * subclass sets. A drag moves it, the corner handle scales and turns it, the delete handle removes
 * it, and a tap without a drag performs a click. A touch on the sticker tells the listener first.
 */
public abstract class Sticker extends FrameLayout {

    public interface Listener {
        void onStickerTouched();
    }

    /**
     * Handle side in pixels; setContent uses half of it as the content margin, so each handle
     * straddles a corner of the content.
     */
    private static final int HANDLE_SIZE = 32;

    private final Listener listener;
    private final ImageView deleteHandle, scaleHandle;
    private final GradientDrawable border = new GradientDrawable();
    private View content;

    /**
     * Pointer position and transform values captured on ACTION_DOWN and read by the ACTION_MOVE
     * events that follow.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;
    /**
     * Set once a move passes the touch slop; on ACTION_UP it decides between a drag and a click.
     */
    private boolean dragged;

    public Sticker(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        // Centred in the parent until the first drag moves it.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        border.setStroke(2, Color.WHITE);

        // The handles are added before the content, and setContent later inserts the content at
        // index 0, which gives the child order content, delete handle, scale handle.
        deleteHandle = addHandle(R.drawable.sticker_delete, Gravity.TOP | Gravity.START);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(Sticker.this);
            }
        });

        scaleHandle = addHandle(R.drawable.sticker_scale, Gravity.BOTTOM | Gravity.END);
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Distance and angle of the finger from the sticker's centre, which scaling and
                // turning keep in place.
                int[] parentOnScreen = new int[2];
                ((View) getParent()).getLocationOnScreen(parentOnScreen);
                // The centre in screen coordinates, made the same way as getRawX and getRawY: the
                // parent's screen position, plus this view's position, plus half its unscaled
                // size.
                float dx = event.getRawX() - (parentOnScreen[0] + getX() + getWidth() / 2f);
                float dy = event.getRawY() - (parentOnScreen[1] + getY() + getHeight() / 2f);
                float distance = (float) Math.hypot(dx, dy);
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDistance = distance;
                    startAngle = angle;
                    startScale = getScaleX();
                    startRotation = getRotation();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Scale follows the ratio of distances and rotation follows the change in
                    // angle. A press 50 px right of the centre that moves to 100 px below it gives
                    // scale 100 / 50 = 2 and a turn of 90 − 0 = 90 degrees.
                    float scale = startScale * distance / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + angle - startAngle);
                }
                // Consuming ACTION_DOWN makes the later moves of this gesture come to the handle
                // rather than to the sticker.
                return true;
            }
        });
    }

    private ImageView addHandle(int drawable, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        addView(handle, new LayoutParams(HANDLE_SIZE, HANDLE_SIZE, gravity));
        return handle;
    }

    /** The content sits inside the border, half a handle in from the sticker's edges. */
    protected void setContent(View view) {
        content = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        // Index 0 draws the content beneath the handles, so the handles stay on top and get
        // touches first.
        addView(view, 0, params);
        setControlItemsHidden(false);
    }

    public void setControlItemsHidden(boolean hidden) {
        // The border is the content's background, so hiding the controls removes it together with
        // the handles.
        content.setBackground(hidden ? null : border);
        deleteHandle.setVisibility(hidden ? GONE : VISIBLE);
        scaleHandle.setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hears every new touch before any drag or click handling.
                listener.onStickerTouched();
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                // Once a drag starts it stays on for the rest of the gesture, so small later moves
                // are not lost to the slop.
                if (dragged || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                    // Moving by the raw delta keeps the sticker under the finger; lastX and lastY
                    // change only on a real move, so the slop is measured from the down point.
                    setX(getX() + dx);
                    setY(getY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // performClick runs any OnClickListener that is set on the sticker.
                    performClick();
                }
                break;
        }
        // Returning true also claims ACTION_DOWN; without it no MOVE or UP events would follow.
        return true;
    }
}

/*
 * Custom view that draws the 27 entries of LETTERS top to bottom in cells of equal height and maps
 * a touch's y position to one of them. onTouchEvent keeps the chosen index in choose, so the
 * overlay and listener are updated only when the finger moves into a different cell. choose is
 * reset when the finger lifts.
 */
package com.melmemex.yo.call.flash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The index bar beside the contact list: the sections ContactLoader makes, A–Z then "#", stacked
 * in equal cells. A touch picks the letter under the finger, shows it in the overlay while the
 * finger is down and reports each new letter to the listener.
 */
public class SideLetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Drawn anti-aliased and centre-aligned, so the x passed to drawText is the middle of each
     * letter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // -1 while no finger is down, so the next touch reports its letter again
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a height of 540 px, each of the 27 cells is 20 px tall.
        float cell = getHeight() / (float) LETTERS.length;
        // Baseline that centres the text vertically in its cell
        float offset = cell / 2 - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting the finger or a cancelled gesture hides the overlay without reporting a letter.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
            }
            return true;
        }
        // Touches above or below the bar pick the first or last letter.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        // Example with a height of 540 px: y = 270 gives 270 / 540 × 27 = 13.5, which truncates to
        // index 13, "N". Moving within the same cell changes nothing.
        if (index != choose) {
            choose = index;
            if (overlay != null) {
                overlay.setText(LETTERS[index]);
                overlay.setVisibility(View.VISIBLE);
            }
            if (onLetterChangedListener != null) {
                onLetterChangedListener.onLetterChanged(LETTERS[index]);
            }
        }
        // Returning true for every event keeps the bar receiving the moves and the final up after
        // ACTION_DOWN.
        return true;
    }
}

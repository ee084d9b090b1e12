/*
 * Draws the content description as centred white text on top of the normal ImageButton drawing;
 * with no description, only the image is drawn.
 */
package com.jay.sdk.hm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Placeholder for the third-party sign-in buttons, whose art is not shipped: a plain ImageButton
 * that writes its content description on itself.
 */
public class WordImageButton extends ImageButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only this two-argument constructor exists, so the view is meant to be inflated from XML.
     */
    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Uses 13 scaled pixels, so the label follows the user's font size setting.
        mPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // Ascent is negative, so (height - ascent - descent) / 2 puts the glyphs' vertical
            // middle at the view's middle. For example, height 100, ascent -12 and descent 3 give
            // a baseline of 54.5.
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}

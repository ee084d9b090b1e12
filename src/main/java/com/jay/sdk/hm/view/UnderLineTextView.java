/*
 * Draws a solid bar along the bottom edge of a TextView and makes room for it by adding the bar's
 * height to every bottom padding set on the view. The bar's color defaults to the text's default
 * color and its height to 1dp; layout attributes can override both, and only constructors that
 * pass through the two-argument one read them.
 */
package com.jay.sdk.hm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jay.sdk.hm.R;

public class UnderLineTextView extends TextView {
    private final Paint paint = new Paint();
    private int underLineColor;
    private int underlineHeight = 0;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also arrives here, with null attrs, so it gets the same
     * defaults.
     */
    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.UnderLineTextView);
        underLineColor=attributes.getColor(R.styleable.UnderLineTextView_underline_color,getTextColors().getDefaultColor());
        underlineHeight=(int)attributes.getDimension(R.styleable.UnderLineTextView_underline_height, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics()));
        attributes.recycle();
        // the padding from inflating does not hold the underline yet
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Callers pass padding without the bar and the bar height is added on top, e.g. bottom 8px
        // with a 2px bar gives 10px.
        super.setPadding(left, top, right, bottom+underlineHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(underLineColor);
        // The bar spans the full width and covers the last underlineHeight pixels, inside the
        // reserved padding.
        canvas.drawRect(0,getHeight()-underlineHeight,getWidth(),getHeight(),paint);
    }
}

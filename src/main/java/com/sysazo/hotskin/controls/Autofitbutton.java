/*
 * A button that shrinks its text size whenever the drawn text plus horizontal padding is wider
 * than the view. Each draw measures the text with the current paint, and if it overflows, scales
 * the size down. Because setTextSize requests a new layout and redraw, the check repeats until the
 * text fits. The size is never increased again.
 */
package com.sysazo.hotskin.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

public class Autofitbutton extends AppCompatButton {
    public Autofitbutton(Context context) {
        super(context);
        init(context, null);
    }
    public Autofitbutton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        autoFitTextSize();
    }

    private void init(Context context, AttributeSet attrs) {

    }

    // Shrinks the text size so that the text plus padding fits the button width
    private void autoFitTextSize() {
        float px = getPaddingLeft() + getPaddingRight();
        Paint paint = getPaint();
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());
        float size = paint.measureText(getText().toString());
        size += px;
        if (size > getWidth()) {
            // Example: width 200 with text 230 plus padding 20 gives 250 and a scale of 0.8, so a
            // 30 px size becomes floor(24.0) = 24 px.
            float scale = getWidth() / size;
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (float) Math.floor(getTextSize() * scale));
        }
    }
}

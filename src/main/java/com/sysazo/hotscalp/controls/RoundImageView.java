/*
 * Image view that clips its drawing to a rectangle with rounded corners. Layout caches the view
 * size, and each draw builds a clip path from that size before the image is painted.
 */
package com.sysazo.hotscalp.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {


    public RoundImageView(Context context) {
        this(context, null);

        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Before API 18, hardware-accelerated canvases do not support clipPath, so the view uses a
        // software layer there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    float width = 0;
    float height = 0;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Cached for onDraw; until the first layout both stay 0, so no clip is applied.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width >= 12 && height > 12) {

            float radiusX = 24;
            float radiusY = 24;
            Path clippath = new Path();
            // Straight edges are inset 24 px at each end, and each corner is a quadratic curve
            // with the corner point as control.
            clippath.moveTo(radiusX, 0);
            clippath.lineTo(width - radiusX, 0);
            clippath.quadTo(width, 0, width, radiusY);
            clippath.lineTo(width, height - radiusY);
            clippath.quadTo(width, height, width - radiusX, height);
            clippath.lineTo(radiusX, height);
            clippath.quadTo(0, height, 0, height - radiusY);
            clippath.lineTo(0, radiusY);
            clippath.quadTo(0, 0, radiusX, 0);
            canvas.clipPath(clippath);
        }

        // The clip must be set before the image is drawn so the image stays inside the rounded
        // shape.
        super.onDraw(canvas);
    }
}

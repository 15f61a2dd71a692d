/*
 * Loops a GIF decoded from a raw resource: setMovieResource swaps in a new Movie and resets the
 * clock, onMeasure takes the movie's own size as far as the parent's spec allows, and onDraw picks
 * the frame from the time since the first draw, stretches it to fill the view, and asks for
 * another draw while the view is shown.
 */
package com.sysazo.hotskin.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource (the loading animations) with android.graphics.Movie, scaled to
 * the view, redrawing itself while it is shown.
 */
public class GifView extends View {

    private Movie mMovie = null;
    /**
     * Zero means the clock has not started; the next onDraw sets it to the current time.
     */
    private long mStart = 0;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie does not draw on a hardware-accelerated canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(resId));
        mStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        // A Movie may report a duration of 0, which would make the modulo below divide by zero.
        // For example, 2500 ms elapsed in a 1000 ms loop sets the time to 500.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mStart) % duration));
        canvas.save();
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (isShown()) {
            invalidate();
        }
    }
}

/*
 * Draws a filled disc with a ring arc and a number in the middle, and animates the number and the
 * arc from 0 up to a target percentage. Sizes and colours come from layout attributes, and init
 * builds the paints from the radius. onLayout shrinks the radius to fit the measured width and
 * builds the arc bounds that onDraw uses. setTargetPercent starts a background Timer that steps
 * the value every 20 ms and redraws through postInvalidate until the target is reached.
 */
package com.sysazo.hotskin.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.hwdp.R;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgress extends View {

    /**
     * Set by the first setTargetPercent call and never cleared, so only that call starts the
     * animation.
     */
    public boolean bInited = false;
    Timer m_timer = null;
    int count = 0;
    private int mDefaultRadius = 40;
    private int mDefaultBackgroundColor = 0xFFAFB4DB;
    private int mDefaultRingColor = 0xFFF0806C;
    private int mDefaultTextColor = 0xFFFFFFFF;
    private int mDefaultTextSize;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private Paint mRingPaint;
    private RectF mArcRectF;

    private int mRadius;
    private int mBackgroundColor;
    private int mTextColor;
    private int mRingColor;
    private int mTextSize;
    private int mTargetPercent;
    private int mCircleX;
    private int mCircleY;
    private float mStartSweepValue;
    /**
     * Counts percent points, not degrees; onDraw converts it to a sweep angle.
     */
    private float mCurrentAngle;
    private int mCurrentPercent;


    public CircleProgress(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Only this constructor reads the attributes. The others leave mRadius and the colours at 0.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);

        mRadius = mTypedArray.getInt(R.styleable.PercentageRing_prRadius, mDefaultRadius);
        mBackgroundColor = mTypedArray.getColor(R.styleable.PercentageRing_prBackgroundColor, mDefaultBackgroundColor);
        mTextColor = mTypedArray.getColor(R.styleable.PercentageRing_prTextColor, mDefaultTextColor);
        mRingColor = mTypedArray.getColor(R.styleable.PercentageRing_prRingColor, mDefaultRingColor);

        mTypedArray.recycle();

        init(context);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public CircleProgress(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // -90 degrees starts the arc at the top of the circle, sweeping clockwise.
        mStartSweepValue = -90;
        mCurrentAngle = 0;
        mCurrentPercent = 0;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth((int) (mRadius * 0.025));
        mTextPaint.setTextSize(mRadius);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth((float) (mRadius * 0.08));

        mTextSize = (int) mTextPaint.getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // both dimensions come from the width spec, keeping the view square
        setMeasuredDimension(measure(widthMeasureSpec), measure(widthMeasureSpec));
    }

    private int measure(int measureSpec) {
        int result = 0;
        int mMode = View.MeasureSpec.getMode(measureSpec);
        int mSize = View.MeasureSpec.getSize(measureSpec);
        if (mMode == View.MeasureSpec.EXACTLY) {
            result = mSize;
        } else {
            // Example: radius 40 and ring stroke 3.2 give 80 + 6.4 = 86 px, and under an AT_MOST
            // of 60 the result is 60.
            result = (int) (mRadius * 2 + mRingPaint.getStrokeWidth() * 2);
            if (mMode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, mSize);
            }
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mCircleX = this.getMeasuredWidth() / 2;
        mCircleY = this.getMeasuredHeight() / 2;
        // Example: a 60 px wide view gives a centre of 30, which radius 40 exceeds, so the radius
        // becomes (int)(30 - 2.25) = 27, with text size 13 and ring stroke about 2.0.
        if (mRadius > mCircleX) {
            mRadius = mCircleX;
            mRadius = (int) (mCircleX - mCircleX * 0.075);

            mTextPaint.setStrokeWidth((float) (mRadius * 0.025));
            mTextPaint.setTextSize(mRadius / 2);

            mRingPaint.setStrokeWidth((float) (mRadius * 0.075));

            mTextSize = (int) mTextPaint.getTextSize();
        }

        // Built only here, so onDraw depends on layout having run first.
        mArcRectF = new RectF(mCircleX - mRadius, mCircleY - mRadius, mCircleX + mRadius, mCircleY + mRadius);
    }

    @Override
    protected void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);
        mCanvas.drawCircle(mCircleX, mCircleY, mRadius, mBackgroundPaint);
        // Offsetting the baseline by a third of the text size roughly centres the digits
        // vertically; for example, 13 px text sits 4 px below the centre.
        mCanvas.drawText(String.valueOf(mCurrentPercent), mCircleX, mCircleY + mTextSize / 3, mTextPaint);
        // One percent is 3.6 degrees, and adding 0.5 before truncation rounds, so 50 percent
        // sweeps 180 degrees.
        mCanvas.drawArc(mArcRectF, mStartSweepValue, (int) (mCurrentAngle * 3.6 + 0.5), false, mRingPaint);
    }

    public void setTargetPercent(int targetPercent) {
        this.mTargetPercent = targetPercent;
        if (!bInited) {
        	bInited = true;
			// The TimerTask runs on a background thread, which is why it calls postInvalidate
			// instead of invalidate.
			m_timer = new Timer();		
			count = 0;
			mCurrentPercent = 0;
			mCurrentAngle = 0;
			m_timer.schedule(new TimerTask(){			
				@Override
				public void run() {				
					count++;
					mCurrentPercent++;
					mCurrentAngle ++;
					postInvalidate();
		            // Later setTargetPercent calls only change this target, which the running task
		            // reads on each tick; for example, a target of 75 stops after 75 ticks, about
		            // 1.5 seconds.
		            if(count >= mTargetPercent) {
		        		m_timer.cancel();
		        		m_timer = null;
		        	}				
				}			
			}, 20,20);
        }

    }
}

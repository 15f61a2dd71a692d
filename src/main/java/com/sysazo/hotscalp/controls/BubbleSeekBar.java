package com.sysazo.hotscalp.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Read-only horizontal 0-100 bar for one detection type. The filled part and a bubble above its
 * end showing the value grow from 0 to the score when setProgressWithAnimation is called.
 */
public class BubbleSeekBar extends View {

	// Bar colour per detection type: water-oil, maokong, sensitive, damaged, density
	private static final int[] TYPE_COLORS = { 0xff2196F3, 0xff44A719, 0xffE91E63, 0xffFF9800, 0xff9C27B0 };

	private float progress = 0;
	private Paint trackPaint;
	private Paint barPaint;
	private Paint textPaint;
	private ValueAnimator animator = null;

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;

		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(0xffdddddd);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setStrokeWidth(6 * density);

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setStrokeWidth(6 * density);
		barPaint.setColor(TYPE_COLORS[0]);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	public void setDetectType(int type) {
		barPaint.setColor(TYPE_COLORS[type]);
		invalidate();
	}

	/**
	 * Animates the bar from 0 to the given value (0-100) over 2 seconds.
	 */
	public void setProgressWithAnimation(int value) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0, value);
		animator.setDuration(2000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float bubbleR = textPaint.getTextSize() * 1.3f;
		float left = getPaddingLeft() + bubbleR;
		float right = getWidth() - getPaddingRight() - bubbleR;
		float trackY = getHeight() - getPaddingBottom() - trackPaint.getStrokeWidth();
		float x = left + (right - left) * progress / 100f;

		canvas.drawLine(left, trackY, right, trackY, trackPaint);
		canvas.drawLine(left, trackY, x, trackY, barPaint);

		// Bubble with the value, its tip resting on the end of the bar
		float bubbleY = trackY - trackPaint.getStrokeWidth() - bubbleR * 1.5f;
		Path tip = new Path();
		tip.moveTo(x - bubbleR * 0.6f, bubbleY + bubbleR * 0.6f);
		tip.lineTo(x, trackY - trackPaint.getStrokeWidth());
		tip.lineTo(x + bubbleR * 0.6f, bubbleY + bubbleR * 0.6f);
		tip.close();
		canvas.drawPath(tip, barPaint);
		canvas.drawCircle(x, bubbleY, bubbleR, barPaint);
		canvas.drawText(Integer.toString((int) progress), x, bubbleY + textPaint.getTextSize() / 3, textPaint);
	}
}

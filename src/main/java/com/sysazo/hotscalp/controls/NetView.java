package com.sysazo.hotscalp.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.hwdp.R;

/**
 * Radar ("net") chart of the five detection scores on a 0-100 scale, one axis per type, with the
 * overall score written in the centre. setData takes [overall, five type scores].
 */
public class NetView extends View {

	private int[] data = null;
	private String[] titles;
	private Paint netPaint;
	private Paint areaPaint;
	private Paint textPaint;
	private Paint scorePaint;

	public NetView(Context context, AttributeSet attrs) {
		super(context, attrs);

		netPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		netPaint.setStyle(Paint.Style.STROKE);
		netPaint.setColor(0xffcccccc);

		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint.setColor(0x8844A719);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff666666);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_17dp));

		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint.setColor(0xff44A719);
		scorePaint.setTextAlign(Paint.Align.CENTER);
		scorePaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_20dp));

		titles = new String[] { context.getString(R.string.str_wateroil),
			context.getString(R.string.str_maokong),
			context.getString(R.string.str_sensitive),
			context.getString(R.string.str_damaged),
			context.getString(R.string.str_density) };
	}

	/**
	 * scores: [overall, water-oil, maokong, sensitive, damaged, density].
	 */
	public void setData(int[] scores) {
		data = scores;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Leave room around the net for the axis titles
		float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2;
		if (radius <= 0) {
			return;
		}

		// Grid: five rings of 20 points each, and the five axes
		for (int ring = 1; ring <= 5; ring++) {
			canvas.drawPath(polygon(cx, cy, radius, new int[] { ring * 20, ring * 20, ring * 20, ring * 20, ring * 20 }), netPaint);
		}
		for (int i = 0; i < 5; i++) {
			double angle = angleOf(i);
			canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), netPaint);
			float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
			float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 3;
			canvas.drawText(titles[i], tx, ty, textPaint);
		}

		if (data != null) {
			canvas.drawPath(polygon(cx, cy, radius, new int[] { data[1], data[2], data[3], data[4], data[5] }), areaPaint);
			canvas.drawText(Integer.toString(data[0]), cx, cy + scorePaint.getTextSize() / 3, scorePaint);
		}
	}

	/** Axis i points up for i = 0 and goes clockwise in steps of 72 degrees. */
	private double angleOf(int i) {
		return Math.toRadians(-90 + i * 72);
	}

	private Path polygon(float cx, float cy, float radius, int[] values) {
		Path path = new Path();
		for (int i = 0; i < 5; i++) {
			float r = radius * Math.max(0, Math.min(100, values[i])) / 100f;
			float x = cx + (float) (r * Math.cos(angleOf(i)));
			float y = cy + (float) (r * Math.sin(angleOf(i)));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}

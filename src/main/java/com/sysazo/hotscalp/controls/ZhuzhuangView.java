/*
 * Horizontal bar chart of six scores on a 0 to 100 scale, one bar per category label. The first
 * updateThisData call starts a timer that raises a shared counter every 20 ms for 100 ticks, and
 * each tick requests a redraw. Each bar is drawn at the smaller of that counter and its score, so
 * the bars fill in over about two seconds. Later calls only replace the scores.
 */
package com.sysazo.hotscalp.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.hwdp.R;

import java.util.Timer;
import java.util.TimerTask;

public class ZhuzhuangView extends View {

	Timer timer = null;
	int count = 0;
	private Paint axisLinePaint;
	private Paint hLinePaint;
	private Paint recPaint;
	private Paint titlePaint;
	private Paint scorePaint;
	/**
	 * onDraw reads indexes 0 to 5, so this array needs at least six entries.
	 */
	private int targetscore[];
	private String[] xTitles = null;

	private String[] yTitlesStrings = { "0", "20", "40", "60","80","100"};
	public boolean bInited = false;
	public ZhuzhuangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public ZhuzhuangView(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		axisLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		recPaint = new Paint();
		scorePaint = new Paint();

		
		axisLinePaint.setColor(0xff444444);
		
		hLinePaint.setColor(0xffcccccc);		

		titlePaint.setColor(0xff666666);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_17dp));

		scorePaint.setColor(0xff666666);
		scorePaint.setAntiAlias(true);
		scorePaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_20dp));
		xTitles = new String[6];
		xTitles[0] = context.getString(R.string.str_page_report);
		xTitles[1] = context.getString(R.string.str_wateroil);
		xTitles[2] = context.getString(R.string.str_maokong);
		xTitles[3] = context.getString(R.string.str_sensitive);
		xTitles[4] = context.getString(R.string.str_damaged);
		xTitles[5] = context.getString(R.string.str_density);
	}
	
	public void updateThisData(int []scoref) {
		targetscore = scoref;
		if(!bInited)
		{
			bInited = true;
			timer = new Timer();

			count = 0;
			targetscore = scoref;

			// Animate the bars from 0 up to their scores over 100 ticks
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					count ++;
					// Uses postInvalidate because this runs on the timer thread.
					postInvalidate();
					// At 100 the counter matches the top of the scale, so scores up to 100 show in
					// full.
					if(count >= 100)
					{
						timer.cancel();
						timer = null;
					}
				}
			}, 20, 20);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(targetscore == null)
			return;
		
		int width = getWidth();
		int height = getHeight();
		
		float offsetX = 110;
		float offsetY = height - 40;
		
		canvas.drawLine(offsetX, 20, offsetX, offsetY, axisLinePaint);
		
		canvas.drawLine(offsetX, offsetY, width - 20, offsetY, axisLinePaint);
		
		// Grid spacing for width 530 is (530 - 110 - 20) / 5 = 80, which puts grid lines at x 190,
		// 270 up to 510.
		int fenshu = (width - (int)offsetX - 20)/(yTitlesStrings.length-1);
		
		hLinePaint.setTextAlign(Paint.Align.CENTER);
		
		for(int i = 0; i < yTitlesStrings.length-1; ++i)
		{
			canvas.drawLine(offsetX + fenshu + i*fenshu, 20, offsetX + fenshu + i*fenshu, offsetY, hLinePaint);
		}
		
		Paint.FontMetrics fm = titlePaint.getFontMetrics();
		int space = (int)fm.descent;
		
		titlePaint.setTextAlign(Paint.Align.CENTER);
		for(int i = 0; i < yTitlesStrings.length; i++) {
			canvas.drawText(yTitlesStrings[i], space + offsetX + fenshu*i, height - 20, titlePaint);
		}
		
		// Splits the height less 60 px into 13 rows. Bar i spans rows 2i+1 to 2i+2, offset 20 px.
		// Its label baseline sits 3 px above the bar's bottom, right-aligned just left of the
		// axis. For height 710, rows are 50 px and the first bar spans y 70 to 120.
		int rowHeight = (int)((height - 30 - 30)/13. + 0.5);
		
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < xTitles.length; ++i){
			int row = i * 2 + 2;
			canvas.drawText(xTitles[i], 105, (row) * rowHeight + 17, titlePaint);
		}
		
		for(int i = 0; i < 6; i++) {
			Rect r = new Rect();

			// Example: mid-animation at count 40, a target of 65 draws as 40.
			int score = count >= targetscore[i] ? targetscore[i] : count;
			r.left = (int)(offsetX + 1);
			// width - 130 is the plot width, so a score of 100 reaches the right end.
			r.right = r.left + score*(width - 130)/100;
			
			int row = i * 2 + 1;
			r.top = (row) * rowHeight + 20;
			r.bottom = (row + 1) * rowHeight + 20;
			
			

			// Five colour bands with upper bounds 30, 50, 75 and under 90. Scores of 90 or more
			// take the last band.
			if(score <= 30) {
				recPaint.setColor(0xFFE80A2F);
			} else if(score > 30 && score <= 50) {
				recPaint.setColor(0xFFE8720A);
			} else if(score > 50 && score <= 75) {
				recPaint.setColor(0xFFEADE1C);
			} else if(score > 75 && score < 90) {
				recPaint.setColor(0xFFC6EA1C);
			} else {
				recPaint.setColor(0xFF44A719);
			}
			
			canvas.drawRect(r, recPaint);
		}
	}

}

/*
 * Draws an animated bar chart of skin scores on a 0–100 scale. The first call to updateThisData
 * starts a timer that raises the shared count every 20 ms and posts redraws from the timer thread.
 * onDraw caps each bar at min(count, score), so all bars rise together until count reaches 100 and
 * the timer stops. Bar color follows the capped value in five bands. The constructors only set up
 * paints and eight axis labels from string resources.
 */
package com.sysazo.hotskin.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sysazo.hwdp.R;

import java.util.Timer;
import java.util.TimerTask;

public class ZhuzhuangView extends View {
    /**
     * Created on the first updateThisData call and set back to null by its own task once the
     * animation ends.
     */
    Timer m_timer = null;
    /**
     * Animation progress from 0 to 100, which onDraw uses as a ceiling on every bar's value.
     */
    int count = 0;
    private int[] targetscore;
    private Paint axisLinePaint;// 坐标轴画笔;
    private Paint hLinePaint;// Y轴辅助线画笔;
    private Paint titlePaint;// 标题画笔;
    private Paint recPaint,scorePaint;
    private String[] xTitles = null;
    private Context mContext = null;
    /**
     * Set once the animation has started; while it is true, later updateThisData calls only swap
     * in new scores.
     */
    public boolean bInited = false;


    public ZhuzhuangView(Context context) {
        super(context);
        init(context,null);
        mContext = context;
    }

    public ZhuzhuangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        mContext = context;
    }

    private void init(Context context, AttributeSet attr){
        axisLinePaint = new Paint();
        hLinePaint = new Paint();
        titlePaint = new Paint();
        recPaint = new Paint();
        scorePaint = new Paint();
        axisLinePaint.setColor(Color.DKGRAY);
        hLinePaint.setColor(Color.LTGRAY);
        titlePaint.setColor(0xFF666666);
        titlePaint.setAntiAlias(true);
        // Text size comes from a dimension resource, so it scales with screen density.
        titlePaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_20dp));
        scorePaint.setColor(0xFF666666);
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_20dp));
        xTitles = new String[] { context.getString(R.string.str_zhuzhuangtu_skincolor),
                context.getString(R.string.str_wateroil),
                context.getString(R.string.str_zhuzhuangtu_textture),
                context.getString(R.string.str_zhuzhuangtu_seban),
                context.getString(R.string.str_zhuzhuangtu_guangzedu),
                context.getString(R.string.str_zhuzhuangtu_maokong),
                context.getString(R.string.str_zhuzhuangtu_sensitive),
                context.getString(R.string.str_zhuzhuangtu_blackhead)};

    }

    /**
     * The array is kept by reference, not copied, so if the caller changes it later, those changes
     * show up in later draws.
     */
    public void updateThisData(final int[] score){
        targetscore = new int[8];
        targetscore = score;
        if (!bInited){
            bInited = true;
            m_timer = new Timer();
            count = 0;
            targetscore = score;
            // grow the bars step by step over 100 ticks
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    // This runs on the Timer's background thread, so postInvalidate is used to
                    // queue the redraw on the UI thread.
                    postInvalidate();
                    if (count >= 100){
                        m_timer.cancel();
                        m_timer = null;

                    }
                }
            }, 20, 20);

        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (targetscore == null){
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A 40 px strip below the baseline and 20 px above the bars are left free, so a score of
        // 100 fills bh.
        int bh = height-60;
        // The width past a 100 px left margin is split into 13 slots, and bar i fills slot 2i+1,
        // so each bar has a gap slot before it. Example: width 750 gives itemh 50, so bar 0 spans
        // x 150 to 200 and bar 1 spans 250 to 300.
        int itemh = (width - 100)/(6+7);


        // Only the first six entries are drawn, so targetscore must hold at least six values.
        for (int i=0;i<6;i++){
            Rect rect = new Rect();
            rect.left = 100+itemh*(2*i+1);
            rect.right = 100+itemh*(2*i+2);
            int tmp = count>=targetscore[i]?targetscore[i]:count;
            // Example: height 460 gives bh 400; once count passes 75, a score of 75 gives 300 px,
            // so the top sits at 460-40-300 = 120.
            int score = (bh*tmp)/100;
            rect.top = height-40-score;
            rect.bottom = height-40;
            // The bands are up to 30, 31–50, 51–75, 76–89, and 90 or more. They are judged on the
            // capped value, so a bar changes color as it grows.
            if (tmp <= 30){
                recPaint.setColor(0xFFE80A2F);
            } else if (tmp > 30 && tmp <=50){
                recPaint.setColor(0xFFE8720A);
            } else if (tmp > 50 && tmp <=75){
                recPaint.setColor(0xFFEADE1C);
            } else if (tmp > 75 && tmp < 90){
                recPaint.setColor(0xFFC6EA1C);
            } else {
                recPaint.setColor(0xFF44A719);
            }

            canvas.drawRect(rect, recPaint);
        }
    }
}

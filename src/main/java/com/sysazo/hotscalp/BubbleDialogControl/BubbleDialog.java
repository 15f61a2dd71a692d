package com.sysazo.hotscalp.BubbleDialogControl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Undecorated dialog that shows a content view in a speech bubble to the right of a clicked view,
 * the tip of the bubble pointing at that view. The setters return the dialog so calls can be chained.
 */
public class BubbleDialog extends Dialog {

    /** Side of the clicked view the bubble is shown on. */
    public enum Position {
        RIGHT
    }

    /** Automatic placement; none is offered, the bubble stays on its position. */
    public enum Auto {
    }

    private BubbleLayout mBubble;
    private View mClickedView = null;

    public BubbleDialog(Context context) {
        super(context, android.R.style.Theme_Panel);
        mBubble = new BubbleLayout(context);
        setContentView(mBubble);
    }

    public BubbleDialog addContentView(View view) {
        mBubble.removeAllViews();
        mBubble.addView(view);
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        return this;
    }

    public BubbleDialog autoPosition(Auto auto) {
        return this;
    }

    /**
     * throughEvent: touches outside the bubble also reach the screen below.
     * cancelOnTouchOutside: a touch outside the bubble closes it.
     */
    public BubbleDialog setThroughEvent(boolean throughEvent, boolean cancelOnTouchOutside) {
        if (throughEvent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        // Window x/y are then screen coordinates, like getLocationOnScreen
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (mClickedView != null) {
            placeBeside(window, mClickedView);
        }
        super.show();
    }

    private void placeBeside(Window window, View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        mBubble.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = loc[0] + view.getWidth();
        lp.y = loc[1] + view.getHeight() / 2 - mBubble.getMeasuredHeight() / 2;
        window.setAttributes(lp);
    }

    /** Frame that draws a rounded bubble behind its child, with a tip on its left side. */
    private static class BubbleLayout extends FrameLayout {

        private Paint mFill;
        private Paint mStroke;
        private int mArrowSize;
        private int mPad;

        BubbleLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            float density = context.getResources().getDisplayMetrics().density;
            mArrowSize = (int) (10 * density);
            mPad = (int) (8 * density);
            mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFill.setColor(0xffffffff);
            mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            mStroke.setStyle(Paint.Style.STROKE);
            mStroke.setStrokeWidth(density);
            mStroke.setColor(0xff999999);
            setPadding(mPad + mArrowSize, mPad, mPad, mPad);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float a = mArrowSize;
            RectF body = new RectF(a, 0, w, h);
            Path path = new Path();
            path.addRoundRect(body, mPad, mPad, Path.Direction.CW);
            Path tip = new Path();
            tip.moveTo(body.left, h / 2 - a);
            tip.lineTo(0, h / 2);
            tip.lineTo(body.left, h / 2 + a);
            tip.close();
            path.op(tip, Path.Op.UNION);
            canvas.drawPath(path, mFill);
            canvas.drawPath(path, mStroke);
            super.onDraw(canvas);
        }
    }
}

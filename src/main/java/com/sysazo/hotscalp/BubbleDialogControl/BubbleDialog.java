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
 * Undecorated dialog that shows a content view in a speech bubble beside a clicked view, the tip
 * of the bubble pointing at that view. The setters return the dialog so calls can be chained.
 */
public class BubbleDialog extends Dialog {

    /** Side of the clicked view the bubble is shown on. */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** A non-null value puts the bubble on the side of the clicked view with the most room. */
    public enum Auto {
        AROUND
    }

    private BubbleLayout mBubble;
    private View mClickedView = null;
    private Position mPosition = Position.TOP;
    private Auto mAuto = null;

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
        mPosition = position;
        return this;
    }

    public BubbleDialog autoPosition(Auto auto) {
        mAuto = auto;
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

        Position position = mPosition;
        if (mAuto != null) {
            int left = loc[0];
            int top = loc[1];
            int right = dm.widthPixels - loc[0] - view.getWidth();
            int bottom = dm.heightPixels - loc[1] - view.getHeight();
            int max = Math.max(Math.max(left, right), Math.max(top, bottom));
            position = max == right ? Position.RIGHT : max == left ? Position.LEFT : max == bottom ? Position.BOTTOM : Position.TOP;
        }
        mBubble.setArrow(position);
        mBubble.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int w = mBubble.getMeasuredWidth();
        int h = mBubble.getMeasuredHeight();
        int centerX = loc[0] + view.getWidth() / 2;
        int centerY = loc[1] + view.getHeight() / 2;

        WindowManager.LayoutParams lp = window.getAttributes();
        switch (position) {
            case LEFT:
                lp.x = loc[0] - w;
                lp.y = centerY - h / 2;
                break;
            case RIGHT:
                lp.x = loc[0] + view.getWidth();
                lp.y = centerY - h / 2;
                break;
            case TOP:
                lp.x = centerX - w / 2;
                lp.y = loc[1] - h;
                break;
            case BOTTOM:
                lp.x = centerX - w / 2;
                lp.y = loc[1] + view.getHeight();
                break;
        }
        window.setAttributes(lp);
    }

    /**
     * Frame that draws a rounded bubble behind its child, with a tip on the side facing the
     * clicked view (opposite to the bubble's position).
     */
    private static class BubbleLayout extends FrameLayout {

        private Position mArrow = Position.TOP;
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
            setArrow(Position.TOP);
        }

        void setArrow(Position bubblePosition) {
            mArrow = bubblePosition;
            setPadding(mPad + (mArrow == Position.RIGHT ? mArrowSize : 0),
                    mPad + (mArrow == Position.BOTTOM ? mArrowSize : 0),
                    mPad + (mArrow == Position.LEFT ? mArrowSize : 0),
                    mPad + (mArrow == Position.TOP ? mArrowSize : 0));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float a = mArrowSize;
            RectF body = new RectF(mArrow == Position.RIGHT ? a : 0, mArrow == Position.BOTTOM ? a : 0,
                    w - (mArrow == Position.LEFT ? a : 0), h - (mArrow == Position.TOP ? a : 0));
            Path path = new Path();
            path.addRoundRect(body, mPad, mPad, Path.Direction.CW);
            Path tip = new Path();
            switch (mArrow) {
                case TOP: // bubble above the view: tip at the bottom
                    tip.moveTo(w / 2 - a, body.bottom);
                    tip.lineTo(w / 2, h);
                    tip.lineTo(w / 2 + a, body.bottom);
                    break;
                case BOTTOM:
                    tip.moveTo(w / 2 - a, body.top);
                    tip.lineTo(w / 2, 0);
                    tip.lineTo(w / 2 + a, body.top);
                    break;
                case LEFT:
                    tip.moveTo(body.right, h / 2 - a);
                    tip.lineTo(w, h / 2);
                    tip.lineTo(body.right, h / 2 + a);
                    break;
                case RIGHT:
                    tip.moveTo(body.left, h / 2 - a);
                    tip.lineTo(0, h / 2);
                    tip.lineTo(body.left, h / 2 + a);
                    break;
            }
            tip.close();
            path.op(tip, Path.Op.UNION);
            canvas.drawPath(path, mFill);
            canvas.drawPath(path, mStroke);
            super.onDraw(canvas);
        }
    }
}

/*
 * Shows a two-button dialog whose title, subtitle, message and button labels are stored by chained
 * setters and copied onto the layout's views. onCreate inflates the layout, fixes the window size
 * and gives it a transparent background, then finds the views, applies the stored texts and wires
 * the buttons, in that order. show() applies the texts again, so setters called between shows take
 * effect at the next show. Button clicks go to OnClickBottomListener along with this dialog, and
 * the handlers here do not dismiss it.
 */
package me.forrest.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import me.forrest.commonlib.R;
import me.forrest.commonlib.util.DensityUtil;

public class CommonDialog extends Dialog {

    public TextView btn_right;
    public TextView btn_left;
    public TextView tv_title;
    public TextView tv_sub_title;
    public TextView tv_message;
    public ImageView imageIv;

    public OnClickBottomListener onClickBottomListener;

    public String rightText;
    public String leftText;
    public String title;
    public String message;
    public String subTitle;
    /**
     * Zero selects the built-in layout in onCreate.
     */
    public int resId;
    /**
     * Read only in onCreate, so changing it after the dialog is first created has no effect.
     */
    public boolean canceledOnTouchOutside = true;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int res, boolean outSideCancel) {
        super(context);
        resId = res;
        canceledOnTouchOutside = outSideCancel;
    }

    /**
     * With no listener set, a click does nothing.
     */
    private void onRightBtnClick(View view) {
        if (onClickBottomListener != null) {
            onClickBottomListener.onRightClick(CommonDialog.this);
        }
    }

    private void onLeftBtnClick(View view) {
        if (onClickBottomListener != null) {
            onClickBottomListener.onLeftClick(CommonDialog.this);
        }
    }

    private void initEvent() {
        btn_right.setOnClickListener(view -> onRightBtnClick(view));
        btn_left.setOnClickListener(view -> onLeftBtnClick(view));
    }

    private void initView() {
        btn_left = this.findViewById(R.id.btn_left);
        btn_right = this.findViewById(R.id.btn_right);
        tv_title = this.findViewById(R.id.tv_title);
        tv_sub_title = this.findViewById(R.id.tv_sub_title);

        tv_message = this.findViewById(R.id.tv_message);
        imageIv = this.findViewById(R.id.image);
    }

    /**
     * Null or empty values leave the layout's own text in place. The title and subtitle views are
     * only ever made visible, never hidden again.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            tv_sub_title.setText(subTitle);
            tv_sub_title.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        if (!TextUtils.isEmpty(rightText)) {
            btn_right.setText(rightText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            btn_left.setText(leftText);
        }
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A custom layout must contain btn_left and btn_right, or initEvent fails on a null view.
        // It also needs tv_title, tv_sub_title and tv_message if those texts are set.
        int resId = this.resId;
        if (resId == 0) {
            resId = R.layout.layout_dialog_common;
        }
        setContentView(LayoutInflater.from(getContext()).inflate(resId, null));

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = DensityUtil.dip2px(getContext(), 300);
        wl.height = DensityUtil.dip2px(getContext(), 250);
        // The attributes are written back so that the 300 and 250 values given to dip2px become
        // the window's fixed width and height.
        getWindow().setAttributes(wl);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Views must be looked up before refreshView and initEvent use them.
        initView();
        refreshView();
        initEvent();
    }

    public CommonDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public CommonDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }


    public CommonDialog setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    /**
     * For String arguments this overload is chosen over Dialog.setTitle(CharSequence). It only
     * stores the text for tv_title and does not set the window title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void show() {
        // On the first call, Dialog.show creates the dialog and runs onCreate, so the views exist
        // when refreshView runs. Later calls reapply any texts set since the last show.
        super.show();
        refreshView();
    }

    /**
     * Both callbacks receive the dialog, which the handler can dismiss or query.
     */
    public interface OnClickBottomListener {
        void onRightClick(Dialog dialog);

        void onLeftClick(Dialog dialog);
    }
}

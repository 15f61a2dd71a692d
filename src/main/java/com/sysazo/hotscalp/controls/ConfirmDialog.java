package com.sysazo.hotscalp.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Modal question with an OK and a cancel button. showDialog() blocks the calling (UI) thread in a
 * nested message loop until the dialog is closed, then returns DIALOG_OK or DIALOG_CANCEL.
 */
public class ConfirmDialog {

    public static final int DIALOG_OK = 1;
    public static final int DIALOG_CANCEL = 0;

    private Context mContext;
    private String mMessage;
    private String mOk;
    private String mCancel;
    private int mResult = DIALOG_CANCEL;

    /** Thrown out of the nested loop to end it. */
    private static class AnswerException extends RuntimeException {
    }

    public ConfirmDialog(Context context, String message, String ok, String cancel) {
        mContext = context;
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    public int showDialog() {
        final Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                throw new AnswerException();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage(mMessage)
                .setPositiveButton(mOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mResult = DIALOG_OK;
                    }
                })
                .setNegativeButton(mCancel, null)
                .create();
        // Any way of closing (a button, back, a touch outside) ends the loop; only OK sets DIALOG_OK
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.sendEmptyMessage(0);
            }
        });
        dialog.show();

        try {
            Looper.loop();
        } catch (AnswerException e) {
            // answered
        }
        return mResult;
    }
}

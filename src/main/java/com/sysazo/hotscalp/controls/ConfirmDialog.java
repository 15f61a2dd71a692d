package com.sysazo.hotscalp.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

/**
 * Modal question with an OK and a cancel button. showDialog() blocks the calling (UI) thread in a
 * nested message loop until the dialog is closed, then returns DIALOG_OK or DIALOG_CANCEL. The loop
 * takes the thread's messages one by one (Looper.loop() could only be left by throwing, which a
 * looper may take for a crash).
 */
public class ConfirmDialog {

    public static final int DIALOG_OK = 1;
    public static final int DIALOG_CANCEL = 0;

    private Context mContext;
    private String mMessage;
    private String mOk;
    private String mCancel;
    private int mResult = DIALOG_CANCEL;
    private boolean mClosed = false;

    public ConfirmDialog(Context context, String message, String ok, String cancel) {
        mContext = context;
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    public int showDialog() {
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
                mClosed = true;
            }
        });
        dialog.show();

        try {
            MessageQueue queue = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (!mClosed) {
                Message msg = (Message) next.invoke(queue);
                if (msg == null) {
                    break; // the queue quit
                }
                msg.getTarget().dispatchMessage(msg);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return mResult;
    }
}

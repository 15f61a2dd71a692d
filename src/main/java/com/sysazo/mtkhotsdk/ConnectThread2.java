/*
 * Reads an MJPEG stream on its own thread, pulling one frame at a time through MjpgInputStream and
 * passing each bitmap to the callback. run opens the stream and reports success only if it opened.
 * It then loops until interrupted, until the stream field is cleared, or until a read throws.
 * stopConnect interrupts and closes the stream but does not wait for the thread to end.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;

public class ConnectThread2 extends Thread{
    private static final String TAG = "ConnectThread2";
    private String strServerIP = null;
    private MjpgInputStream mInputStream = null;
    private Bitmap mBitmap = null;

    private AsyncCallBack.ConnectCallBack callBack;

    public ConnectThread2(String strIP, AsyncCallBack.ConnectCallBack callBack) {
        this.strServerIP = strIP;
        this.callBack = callBack;
    }

    public void startConnect() {
        this.start();
    }

    @Override
    public void run() {
        starConn();
    }

    private void starConn() {

        String  serverurl = "http://"+this.strServerIP+":8196/?.mjpg";

        mInputStream = MjpgInputStream.read(serverurl);
        if (mInputStream != null){
            if (callBack != null){
                callBack.connectSuccess();
            }
        }

        // If the stream could not be opened, the field is null and the loop ends at once with no
        // callback at all.
        while (!isInterrupted()){
            // A local copy, so stopConnect clearing the field mid-iteration cannot cause a null
            // dereference here.
            MjpgInputStream in = mInputStream;
            if(in == null){
                break;
            }

            try{
                mBitmap = in.readMjpegFrame();
                if (callBack != null && mBitmap != null) {
                    callBack.connectBitmapCallBack(mBitmap);
                }else{
                    Log.e(TAG, "readMjpegFrame is null !!!");
                }
            }catch (IOException e){
                e.printStackTrace();
                // Once the thread is interrupted, a failing read ends the loop without reporting
                // an exception.
                if (callBack != null && !isInterrupted()) {
                    callBack.connectException();
                }
                break;
            }
        }

        Log.d(TAG, "starConn exited.");
    }

    public void stopConnect() {
        this.interrupt();
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

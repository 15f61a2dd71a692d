/*
 * Fetches single frames from an MJPEG stream at a fixed host, opening a new HTTP connection for
 * each frame, reading one frame through MjpgInputStream and then disconnecting. Because run
 * repeats this until interrupted, the callback gets a frame or an exception report on each
 * successful or failed cycle. stopConnect interrupts, closes the current stream and joins.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectThread3 extends Thread{
    private static final String TAG = "ConnectThread3";
    private HttpURLConnection connectURL = null;
    private Bitmap mBitmap = null;
    private InputStream mInputStream = null;

    private AsyncCallBack.ConnectCallBack callBack;
    public ConnectThread3(AsyncCallBack.ConnectCallBack callBack) {
        this.callBack = callBack;
    }

    public void startConnect() {
        this.start();
    }

    public void stopConnect() {
        this.interrupt();
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // starConn is called again after every return, whether it succeeded or threw, until
        // stopConnect interrupts this thread.
        while (!isInterrupted()) {
            starConn();
        }
    }

    private void starConn(){
        try {
            // The host and port are fixed here; the constructor takes no address.
            URL url = new URL("http://192.168.8.10:8196/?.mjpg");
            connectURL = (HttpURLConnection) url.openConnection();
            connectURL.setDoInput(true);
            connectURL.connect();

            mInputStream = connectURL.getInputStream();

            if (mInputStream != null){
                // Only the first frame of each connection is read before it is disconnected.
                mBitmap = new MjpgInputStream(new DataInputStream(mInputStream)).readMjpegFrame();
                if (callBack != null && mBitmap != null) {
                    callBack.connectBitmapCallBack(mBitmap);
                }
            }
            connectURL.disconnect();

        } catch (Exception e) {
            if (callBack != null){
                callBack.connectException();
            }
        }
    }
}

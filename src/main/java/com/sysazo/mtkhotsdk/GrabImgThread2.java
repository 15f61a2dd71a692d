/*
 * Downloads a numbered series of images over HTTP on its own thread and decodes each body into a
 * bitmap for the capture callback. Each loop pass builds a new OkHttp client and requests the
 * current index. The Index and Total response headers then update the local counters and decide
 * whether the loop continues. The counters and flag are reset at the start of each run.
 */
package com.sysazo.mtkhotsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches numbered images /HOT/1, /HOT/2, and so on, stopping when the server's Index header
 * equals its Total header or when a request fails.
 */
public class GrabImgThread2 extends Thread {

    private String strServerIP = null;
    private AsyncCallBack.CaptureCallBack callBack;
    /**
     * Loop flag, cleared when the last index is reached, when either counter is not positive, or
     * on any exception, including a non-numeric header.
     */
    boolean bExistPic = true;
    int iTotal = 1;
    /**
     * Next index to request; it is overwritten by the server's Index header when present, then
     * incremented.
     */
    int iIndex = 1;
    boolean bContinue = true;

    public GrabImgThread2(String strIP, AsyncCallBack.CaptureCallBack callBack) {
        this.callBack = callBack;
        this.strServerIP = strIP;
    }

    @Override
    public void run() {
        starConn();
    }

    private void starConn() {
        iTotal = 1;
        iIndex = 1;
        bExistPic = true;
        OkHttpClient.Builder builder = null;
        String url = null;
        do{
            try {
                builder = new OkHttpClient.Builder()
                        .addNetworkInterceptor(new NetInterceptor())
                        .retryOnConnectionFailure(true);
                OkHttpClient okHttpClient = builder.build();

                url = "http://" + strServerIP + ":18196/HOT/" + iIndex;
                Request request = new Request.Builder().url(url).get().build();
                Response response = okHttpClient.newCall(request).execute();
                Headers headers = response.headers();

                // With no headers at all nothing changes, so the same index is requested again.
                if (headers.size() > 0) {
                    String sIndexValue = headers.get("Index");
                    String sTotalImgCnt = headers.get("Total");
                    Log.d("GrabImgThread2", "Index------------>Value:" + sIndexValue);
                    Log.d("GrabImgThread2", "Total------------>sTotalImgCnt:" + sTotalImgCnt);
                    if (sIndexValue != null)
                        iIndex = Integer.parseInt(sIndexValue);
                    if (sTotalImgCnt != null)
                        iTotal = Integer.parseInt(sTotalImgCnt);

                    // Example: with Total 3 and Index 1, 2, 3, three callbacks are made, the third
                    // also clears the flag, and iIndex ends at 4. An Index above Total skips
                    // decoding but still advances and keeps looping.
                    if (iIndex > 0 && iTotal > 0) {
                        if (iIndex <= iTotal) {//思路：第一次进来为1，最后是iTotal+1退出循环（注意确认接口的iIndex和sTotalImgCnt 哪个从哪开始）
                            Log.d("GrabImgThread2", "get Image now...");
                            InputStream is = response.body().byteStream();
                            // decodeStream returns null for an undecodable body, and that null is
                            // still passed to the callback.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            if (callBack != null) {
                                callBack.captureBitmapCallBack(bitmap);
                            }
                        }
                        if (iIndex == iTotal) {
                            bExistPic = false;
                        }
                        iIndex++;
                    } else {
                        bExistPic = false;
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                bExistPic = false;
            }
        }while(bExistPic);
    }

}

/*
 * Bridges Java to the native library uav_jni2: native methods start and stop it, send command
 * packets and set Q parameters, while frames and control messages come back through two private
 * callbacks that forward them to listeners held in static fields. getInstance lazily creates one
 * shared object.
 */
package hot.com.uavsdk2;

public class HotUAV2
{
    private static final String TAG = "HotUAV2";
    private static HotUAV2 mInstance;

    public native boolean nativeInstanceRun();
    public native void    nativeStart(final String para);
    public native void    nativeStop();
    public native int     nativeSendCommand(byte[] packet, int packetLen);
    public native int     nativeSetQPara(int day, int qp1, int qp2, int qp3);

    public interface JpegListener
    {
        void showJpeg(byte[] jpeg, long time_usec, byte fps);
    }
    /**
     * Static, so one listener serves every instance; setJpegListener replaces it, and null stops
     * delivery.
     */
    public static JpegListener mJpegListener = null;

    public interface MsgFromMcuListener
    {
        void receiveMsg(int index, int para1, int para2);
    }
    public static MsgFromMcuListener mMsgListener = null;

    static 
    {
        // Runs when the class first loads, before any native method can be called.
        System.loadLibrary("uav_jni2");
    }

    public static HotUAV2 getInstance() 
    {
        if (mInstance == null) 
        {
            mInstance = new HotUAV2();
        }
        return mInstance;
    }

    public void setJpegListener(JpegListener mJpegListener) 
    {
        HotUAV2.mJpegListener = mJpegListener;
    }

    public void setMsgMcuListener(MsgFromMcuListener mMsgListener) 
    {
        HotUAV2.mMsgListener = mMsgListener;
    }
    
    /**
     * Drops the frame when no listener is registered.
     */
    private void cbJpegFromNative(byte[] jpeg, long time_usec, byte fps) 
    {
    	if (mJpegListener == null)
    	    return;
    	
    	mJpegListener.showJpeg(jpeg, time_usec, fps);
    }

    private void cbCtlMsgFromNative(int index, int para1, int para2)
    {
    	if (mMsgListener == null)
    	    return;
    	mMsgListener.receiveMsg(index, para1, para2);
    }
}

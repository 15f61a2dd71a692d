package com.sysazo.hotscalp.imagepro;

public class HotImgProc {

    // Used to load the 'imageproc_scalp' library on application startup.
    static {
        // Runs when the class is first initialised. If the library cannot be found,
        // UnsatisfiedLinkError is thrown and none of the native methods can be used.
        System.loadLibrary("imageproc_scalp");
    }

    public native double videoBlurDetect(long matAddr);

    public native int GetYanzhengValue(long matAddr, long rearByAddr, boolean isDeleteTemp);
    public native int GetDamaned(long matAddr, long rearByAddr, boolean isDeleteTemp);
    public native int GetWaterOilvalue(long matAddr, long rearByAddr, boolean isDeleteTemp);

    public native int GetMaokongValue(long matAddr, long rearByAddr, boolean isDeleteTemp);

    public native int GetDensity(long matAddr, long rearByAddr, boolean isDeleteTemp);

    public native void CreateContrastMap(int id);

    /**
     * A native method that is implemented by the 'imageproc_scalp' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();

}

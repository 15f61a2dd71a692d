package com.sysazo.hotskin.imagepro;

/**
 * 皮肤图像处理类
 */
public class HotImgProc {
    // 不同位置类型
    public class FaceLocation {
        /**
         * Face-area codes run consecutively from 0 to 6. They are compile-time constants, so they
         * can be read as HotImgProc.FaceLocation.Lct_X without an instance, even though
         * FaceLocation is a non-static inner class.
         */
        public static final int Lct_Forehead = 0;            // 额头
        public static final int Lct_Periocular = 1;    // 眼周
        public static final int Lct_Cheek = 2; // 颊
        public static final int Lct_Nosewing = 3; // 鼻翼的
        public static final int Lct_Nose = 4;                // 鼻头
        public static final int Lct_Chin = 5;                    // 下巴
        public static final int Lct_Other = 6;                            // 唇部的，鼻梁
    }


    /**
     * 创建检索者
     *
     * @return 是否创建成功
     */
    public native boolean createDetector();

    /**
     * 加载so库
     */
    static {
        // Runs once when the class is loaded, before any native method here can be called. If the
        // library is missing, loading throws UnsatisfiedLinkError and every native call becomes
        // unusable.
        System.loadLibrary("imageproc_skin");
    }

    /**
     * 获取版本信息
     *
     * @return 返回库函数版本编号
     */
    public native String getVersion();

    /**
     * 获取肤色值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回肤色值
     */
    public native int getSkincolorValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取Wob值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回Wob值
     */
    public native int getWOBValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取细纹值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回细纹值
     */
    public native int getFinelinesValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取油值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回油值
     */
    public native int getGlossValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取色斑值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回色斑值
     */
    public native int getStainsValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取毛孔值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回毛孔值
     */
    public native int getLargeporesValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取敏感值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回敏感值
     */
    public native int getSensitiveValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取黑头值
     *
     * @param matAddress 图片地址
     * @param location   位置
     * @return 返回黑头值
     */
    public native int getBlackheadValue(Object matAddress, Object location, int imgNum);

    /**
     * 获取Articulation值
     *
     * @param matAddress 图片地址
     * @return 返回Articulation值
     */
    public native double getArticulation(Object matAddress);


}

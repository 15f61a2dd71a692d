package com.sysazo.hotscalp.util;

/**
 * 检测后分析的类型
 */
public class DetectTypeEnum {
    /**
     * 油水
     */
    public static final int TYPE_WATER_OIL = 0;
    /**
     * 毛孔
     */
    public static final int TYPE_MAOKONG = 1;
    /**
     * 严正
     */
    public static final int TYPE_YANZHENG = 2;
    /**
     * 受损
     */
    public static final int TYPE_DAMANGED = 3;
    /**
     * 密度
     */
    public static final int TYPE_Density = 4;
}

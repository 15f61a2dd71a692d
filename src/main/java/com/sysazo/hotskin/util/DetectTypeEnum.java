/*
 * Row indices 0–7 of the detection types, used to index ConfigUtil's text tables and stored in
 * ReportData.detecttype.
 */
package com.sysazo.hotskin.util;

public class DetectTypeEnum {
	public final static int TYPE_SKIN_COLOR = 0;// 肤色
	public final static int TYPE_WATER_OIL = 1;// 水分／油分
	public final static int TYPE_XIWEN = 2;// 细纹
	public final static int TYPE_SEBAN = 3;//色斑
	public final static int TYPE_GUANGZEDU = 4;//光泽度
	public final static int TYPE_LARGEPORE = 5;//大毛孔
	public final static int TYPE_SENSITIVE = 6;//roi_light敏感肤色
	public final static int TYPE_BLACKHEAD = 7;//黑头和痘痘
}

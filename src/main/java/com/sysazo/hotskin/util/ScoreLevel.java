/*
 * Level indices 0–3, used as the column of ConfigUtil's text tables.
 */
package com.sysazo.hotskin.util;

public class ScoreLevel {
	public final static int LEVEL_HEALTH = 0;// 健康
	public final static int LEVEL_QINGWEI = 1;// 轻微
	public final static int LEVEL_ZHONGDU = 2;// 中度
	public final static int LEVEL_BAD = 3;// 较多
}

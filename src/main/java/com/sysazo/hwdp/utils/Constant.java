/*
 * Integer codes named for three light modes, numbered 0 to 2.
 */
package com.sysazo.hwdp.utils;

public class Constant {
	public static final int E_LIGHT_WHITE = 0;
	public static final int E_LIGHT_POR = 1;
	public static final int E_LIGHT_UV = 2;
}

/*
 * Static SDK settings: version and platform strings plus four boolean flags.
 */
package com.reyun.tracking.a;

public class i {

	public static boolean a;

    // SDK版本号
	public static String b = "1.7.5";
	
	// 平台信息
	public static String c = "Android";
	
	public static boolean d = true;
	
	public static boolean e;
	
	public static boolean f = true;
}

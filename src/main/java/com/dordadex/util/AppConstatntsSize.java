/*
 * Byte counts of 600 MiB and 200 MiB as long constants.
 */
package com.dordadex.util;

public class AppConstatntsSize {

	public static final long SIX_HUNDRED_MB = 600 * 1024 * 1024;
	public static final long TWO_HUNDRED_MB = 200 * 1024 * 1024;
}

/*
 * Holds one Intent extra key whose value is its own name.
 */
package com.solsano.own.common;

/*****
 * Intent传值的key
 */
public class CommonIntentData {
	public static final String BrokenType = "BrokenType";// 报料类型
}

/*
 * Holds the string codes the server returns in its result field.
 */
package com.solsano.own.common;

/*****
 * 服务器返回的result值
 */
public class CommonResult {
	public static final String SUCCESS = "1";// 成功
	public static final String MESSAGE = "2";// 显示message
}

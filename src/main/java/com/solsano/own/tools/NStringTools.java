/*
 * String helpers for null/empty checks, splitting on a literal separator and substituting a
 * default.
 */
package com.solsano.own.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class NStringTools {

	/**
	 * 是否为null或空串
	 */
	public static boolean isNullorEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * 按分隔符拆分（分隔符按原样匹配，不是正则），末尾的空段不要；str为空时返回null
	 */
	public static List<String> nSplit(String str, String separator) {
		if (isNullorEmpty(str)) {
			return null;
		}
		// Pattern.quote makes "{$}" match literally; String.split keeps leading and middle empty
		// pieces but drops trailing ones, so "a{$}{$}b{$}" gives [a, "", b]. Copying into an
		// ArrayList makes the result modifiable.
		return new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(separator))));
	}

	/**
	 * str为null或空串时返回默认值
	 */
	public static String GetResultString(String str, String defaultStr) {
		if (isNullorEmpty(str)) {
			return defaultStr;
		}
		return str;
	}
}

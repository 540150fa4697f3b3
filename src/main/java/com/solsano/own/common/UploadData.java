/*
 * Holds a process-wide static draft of a post: its image list plus content, phone and address
 * text, each starting empty.
 */
package com.solsano.own.common;

import com.solsano.own.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class UploadData {
	
	/*
	 * 图片列表
	 */
	public static List<BaseBean> imageList = new ArrayList<BaseBean>();
	/**
	 * 发帖的参数设置
	 */
	public static String newBrokenContent = "";
	public static String newBrokenTel = "";
	public static String newBrokenAddress = "";

}

/*
 * Data holder for one of the user's own submitted reports: title, content and creation time, all
 * as strings.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 我的报料
 */
public class MyBrokenBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String uploadtitle;
	private String uploadcontent;
	/**
	 * createtime stays as raw text; nothing in this class parses it.
	 */
	private String createtime;

	public String getUploadtitle() {
		return uploadtitle;
	}

	public void setUploadtitle(String uploadtitle) {
		this.uploadtitle = uploadtitle;
	}

	public String getUploadcontent() {
		return uploadcontent;
	}

	public void setUploadcontent(String uploadcontent) {
		this.uploadcontent = uploadcontent;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}

/*
 * Data holder wrapping a single video URL string, which is null until setUrl is called.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 视频地址
 */
public class NewsVideoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

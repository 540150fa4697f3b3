/*
 * Data holder for one image in a picture set: its URL, title and description. All are strings that
 * stay null until set and are neither checked nor converted.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 图集中的一张图片
 */
public class NewsPictureBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private String description;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

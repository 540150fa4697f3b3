/*
 * Data holder for one news column: a boxed id, null until set, and the column's display name.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 新闻栏目
 */
public class NNewsclassBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String newsclassname;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNewsclassname() {
		return newsclassname;
	}

	public void setNewsclassname(String newsclassname) {
		this.newsclassname = newsclassname;
	}

}

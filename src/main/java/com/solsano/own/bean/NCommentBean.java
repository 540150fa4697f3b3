/*
 * Data holder for one comment under a news item: commenter name, text, time, location and a
 * support count.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 评论
 */
public class NCommentBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id and support are boxed Integers that start as null rather than 0. Callers reading support
	 * need a null check before doing arithmetic.
	 */
	private Integer id;
	private String name;
	private String content;
	private String createtime;
	private String location;
	private Integer support;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Integer getSupport() {
		return support;
	}

	public void setSupport(Integer support) {
		this.support = support;
	}

}

/*
 * Data holder for one of the user's comments, pairing the comment text with the id and title of
 * its news item.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 我的评论
 */
public class MyCommentBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * newsid is a boxed Integer, so it is null until set.
	 */
	private Integer newsid;
	private String newstitle;
	private String content;

	public Integer getNewsid() {
		return newsid;
	}

	public void setNewsid(Integer newsid) {
		this.newsid = newsid;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

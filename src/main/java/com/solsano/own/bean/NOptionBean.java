/*
 * Data holder for one choice in a poll, with its id, label and vote count.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 投票选项
 */
public class NOptionBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String title;
	/**
	 * votenum is a primitive int, so it defaults to 0 rather than null.
	 */
	private int votenum;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVotenum() {
		return votenum;
	}

	public void setVotenum(int votenum) {
		this.votenum = votenum;
	}

}

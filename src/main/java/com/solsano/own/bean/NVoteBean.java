/*
 * Data holder for a poll's id and title, plus an ismultiple flag.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 投票
 */
public class NVoteBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String title;
	/**
	 * ismultiple is a plain int that defaults to 0; this class gives no meaning to any other
	 * value.
	 */
	private int ismultiple;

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

	public int getIsmultiple() {
		return ismultiple;
	}

	public void setIsmultiple(int ismultiple) {
		this.ismultiple = ismultiple;
	}

}

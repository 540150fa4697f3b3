/*
 * Data holder for one entry in a programme schedule, with a boxed id, a play time and a programme
 * name.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 节目单
 */
public class TProgramBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * playtime is kept as raw text; no time parsing happens here.
	 */
	private String playtime;
	private String programname;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

}

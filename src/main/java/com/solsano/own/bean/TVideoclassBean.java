/*
 * Data holder for one video column: a boxed id, the column name, a picture URL and a program
 * string.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 视频栏目
 */
public class TVideoclassBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Compared with NNewsclassBean, this class adds a picture URL and a program string to the id
	 * and name.
	 */
	private String newsclassname;
	private String newsclasspicurl;
	private String program;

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

	public String getNewsclasspicurl() {
		return newsclasspicurl;
	}

	public void setNewsclasspicurl(String newsclasspicurl) {
		this.newsclasspicurl = newsclasspicurl;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

}

/*
 * Data holder for one live channel: id, name, stream URL, picture URL, current and next programme
 * names, and a station id.
 */
package com.solsano.own.bean;

import com.solsano.own.base.BaseBean;

/**
 * 直播频道
 */
public class TOnlineBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id is boxed and stays null until set, while stationid is held as text rather than a number.
	 */
	private Integer id;
	private String onlinename;
	/**
	 * The stream URL is stored exactly as given; this class neither checks nor rewrites it.
	 */
	private String onlineurlforandroid;
	private String onlinepicurl;
	/**
	 * currentProgram and nextProgram are set independently, so nothing here keeps the two in step
	 * when the schedule moves on.
	 */
	private String currentProgram;
	private String nextProgram;
	private String stationid;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOnlinename() {
		return onlinename;
	}

	public void setOnlinename(String onlinename) {
		this.onlinename = onlinename;
	}

	public String getOnlineurlforandroid() {
		return onlineurlforandroid;
	}

	public void setOnlineurlforandroid(String onlineurlforandroid) {
		this.onlineurlforandroid = onlineurlforandroid;
	}

	public String getOnlinepicurl() {
		return onlinepicurl;
	}

	public void setOnlinepicurl(String onlinepicurl) {
		this.onlinepicurl = onlinepicurl;
	}

	public String getCurrentProgram() {
		return currentProgram;
	}

	public void setCurrentProgram(String currentProgram) {
		this.currentProgram = currentProgram;
	}

	public String getNextProgram() {
		return nextProgram;
	}

	public void setNextProgram(String nextProgram) {
		this.nextProgram = nextProgram;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

}

/*
 * Holds a user's account data and turns the fields that are set into a JSON request body through
 * getJsonObject.
 */
package com.solsano.own.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsano.own.base.BaseBean;

/**
 * 登录用户
 */
public class LoginUserBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The numeric fields are boxed Integers, so an unset value stays null instead of 0.
	 * getJsonObject relies on this to leave those fields out.
	 */
	private Integer userid;
	private String username;
	private String password;
	private String nickname;
	private String phonenum;
	private String email;
	private Integer sex;
	private Integer point;

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	/**
	 * 请求用的json，只放有值的字段
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// putOpt adds nothing when the value is null. For example, with only username and password
		// set, the result has exactly those two keys, and userid, sex and point are absent rather
		// than 0.
		json.putOpt("userid", userid);
		json.putOpt("username", username);
		json.putOpt("password", password);
		json.putOpt("nickname", nickname);
		json.putOpt("phonenum", phonenum);
		json.putOpt("email", email);
		json.putOpt("sex", sex);
		json.putOpt("point", point);
		// A new object is built on each call, so later changes to the bean do not show up in a
		// JSON object returned earlier.
		return json;
	}

}

package com.solsano.own.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsano.own.base.BaseBean;

/**
 * 注册用户
 */
public class UserBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String nickname;
	private String phonenum;
	private String email;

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

	/**
	 * 请求用的json，只放有值的字段
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("username", username);
		json.putOpt("password", password);
		json.putOpt("nickname", nickname);
		json.putOpt("phonenum", phonenum);
		json.putOpt("email", email);
		return json;
	}

}

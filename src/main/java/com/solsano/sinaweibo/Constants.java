package com.solsano.sinaweibo;

/**
 * 该类定义了微博 OpenAPI 需要的常量。
 * 
 */
public interface Constants {

	/**
	 * 微博 OpenAPI 回调页。
	 */
	public static final String REDIRECT_URL = "http://www.broadcaster.example/app/";

	/**
	 * Scope 是 OpenAPI 定义的一个功能集合。
	 * <p>
	 * OpenAPI 目前提供一些基础功能，如获取授权用户的个人信息等都不需要定义 Scope。
	 */
	 public static final String SCOPE =
	 "email,direct_messages_read,direct_messages_write," +
	 "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
	 "follow_app_official_microblog," + "invitation_write";

	/**
	 * Weibo app key; OAuth authorization must use the key that REDIRECT_URL and SCOPE are
	 * registered under.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
}

/*
 * Builds every server endpoint address once, as static strings, from a single base address. Each
 * API service URL is the base, then "/api/", then the service name. The text, image and download
 * URLs are appended directly to the base.
 */
package com.solsano.own.common;

/*****
 * 服务器接口地址
 * The backend's base address is the one setting: the system property "backend.url", read when
 * this class loads, else the backend stand-in on this machine.
 */
public class CommonRequestUrl {
	/**
	 * HOST is not final, but reassigning it later changes none of the URLs below, because they are
	 * all concatenated when the class is initialised.
	 */
	public static String HOST = System.getProperty("backend.url", "http://localhost:8866");
	/**
	 * Declaration order matters: static initialisers run top to bottom, so HOST must come before
	 * API and API before the endpoints. For example, a base of X yields X/api/LoginService for
	 * LoginService.
	 */
	private static final String API = HOST + "/api/";

	/**
	 * The endpoint fields are not final, so other code may replace one at run time. The text after
	 * /api/ must match the server's service name character for character.
	 */
	public static String GetNewsListService = API + "GetNewsListService";
	public static String GetNewsService = API + "GetNewsService";
	public static String GetNotifynewsService = API + "GetNotifynewsService";
	public static String GetNewsclassService = API + "GetNewsclassService";
	public static String GetRelatedNewsService = API + "GetRelatedNewsService";
	public static String GetCommentService = API + "GetCommentService";
	public static String AddCommentService = API + "AddCommentService";
	public static String SupportCommentService = API + "SupportCommentService";
	public static String GetMyCommentService = API + "GetMyCommentService";
	public static String AddVoteService = API + "AddVoteService";
	public static String AddLotteryService = API + "AddLotteryService";
	public static String AddGroupService = API + "AddGroupService";
	public static String AddGiftService = API + "AddGiftService";
	public static String AddPointService = API + "AddPointService";
	public static String AddReplyService = API + "AddReplyService";
	public static String LoginService = API + "LoginService";
	public static String RegisterService = API + "RegisterService";
	public static String UpdateUserInfoService = API + "UpdateUserInfoService";
	public static String GetUserPasswordService = API + "GetUserPasswordService";
	public static String GetBrokenWordService = API + "GetBrokenWordService";
	public static String UploadFileService = API + "UploadFileService";
	public static String AddUploadnewsService = API + "AddUploadnewsService";
	public static String GetMyBrokenService = API + "GetMyBrokenService";
	public static String AddAndroidtokenSerivce = API + "AddAndroidtokenSerivce";
	public static String GetNotifyService = API + "GetNotifyService";
	public static String GetPushServerinfoService = API + "GetPushServerinfoService";
	public static String GetOnlineAndVideoClassService = API + "GetOnlineAndVideoClassService";
	public static String GetProgramListService = API + "GetProgramListService";
	public static String GetVideoListService = API + "GetVideoListService";
	public static String GetUpdateInfoService = API + "GetUpdateInfoService";
	public static String GetWeatherService = API + "GetWeatherService";
	public static String GetTodayWeatherService = API + "GetTodayWeatherService";
	public static String GetTodayPMService = API + "GetTodayPMService";

	/**
	 * These paths sit directly under HOST rather than under the /api/ prefix.
	 */
	public static String loadPicUrl = HOST + "/text/loadpic";
	public static String aboutUrl = HOST + "/text/about";
	public static String sharedTextUrl = HOST + "/text/share";
	public static String sharedLogoUrl = HOST + "/img/sharelogo.png";
	public static String CLIENTDOWNLOADURL = HOST + "/download/client.apk";
}

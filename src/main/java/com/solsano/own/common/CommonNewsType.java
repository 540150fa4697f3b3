package com.solsano.own.common;

/*****
 * 新闻类型id（与服务器的newstypeid/typeid一致）
 */
public class CommonNewsType {
	/**
	 * Ids are not contiguous (5, 11, 12 and 14 are unused here), so don't index arrays by them.
	 */
	public static final int News = 1;// 新闻
	public static final int HandPhoto = 2;// 随手拍
	public static final int Broken = 3;// 报料
	public static final int Pic = 4;// 图集
	public static final int Cheap = 6;// 优惠
	public static final int Life = 7;// 生活
	public static final int Main = 8;// 首页
	public static final int MainScroll = 9;// 首页滚动图
	public static final int NewsHost = 10;// 主播秀
	public static final int NewsLifeHelp = 13;// 生活服务
	public static final int NewsFans = 15;// 1粉儿
}

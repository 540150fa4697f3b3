/*
 * Application start-up that wires the app's shared services. onCreate stores the instance for
 * static access, starts a Baidu location client whose listener saves the first result into
 * CommonStaticData, and loads the saved login user. It then initialises ShareSDK, JPush in debug
 * mode, the image loader and the database helper, and starts polling PushService. exit stops
 * ShareSDK, clears notifications and resets the broken-notice flag. The login user is kept in a
 * static field shared through its getter and setter.
 */
package com.solsano.own.base;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.db.YGDbHelper;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.service.PushService;
import com.solsano.sxfnandroid.service.PushUtils;

public class BaseApplication extends Application {
	public static BaseApplication mApp;
	public static Location mLocation = null;
	public static LocationClient mLocationClient = null;
	/**
	 * Created with the instance, before onCreate, so LocationSettings can register it and the
	 * listener can later unregister itself by this same reference.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	public static String address = null;
	public static String street = null;
	private static LoginUserBean loginUserBean;
	private YGDbHelper ygDbHelper = null;

	public YGDbHelper getYGDbHelper() {
		return ygDbHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}

		}.execute();
		// Must come before LocationSettings, which passes mApp to initLoginUserBeanFromSP; the
		// listener also passes mApp when a result arrives. Activity base classes read it through
		// getSelf when their fields are set.
		mApp = (BaseApplication) getApplicationContext();
		LocationSettings();
		ShareSDK.initSDK(getApplicationContext());
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);
		initImageLoader(getApplicationContext());
		// 初始化数据库
		ygDbHelper = new YGDbHelper(this);
		
		PushUtils.startPollingService(this,30,PushService.class,
				"com.cnwest.service.PushService");

	}

	public static BaseApplication getSelf() {
		return mApp;
	}

	/**
	 * Image loading threads run two steps below normal priority, memory keeps one size per image,
	 * disk cache files are named by MD5, and the newest queued task runs first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Does not stop the location client or close the database helper.
	 */
	public void exit() {
		ShareSDK.stopSDK(getApplicationContext());
		// 消除所有通知
		UtilTools.clearAllNotify(mApp);
		// 让故障提示不显示
		CommonStaticData.isBrokenNoticeShowed = false;
	}

	/**
	 * 定位结果监听，收到一次结果后即注销
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Unregisters first so only the first location result is ever handled, even a null
			// one or a failed fix without a province, which keeps the stored location.
			mLocationClient.unRegisterLocationListener(myListener);
			if (location == null || location.getProvince() == null)
				return;
			CommonStaticData.LOCATION_PROVINCE = location.getProvince();
			CommonStaticData.LOCATION_CITY = location.getCity();
			CommonStaticData.LOCATION_DISTRICT = location.getDistrict();
			CommonStaticData.LOCATION_ADDRESS = location.getAddrStr();
			// Stored as latitude then longitude joined by a comma, for example 34.26 and 108.94
			// give "34.26,108.94".
			CommonStaticData.LOCATION_COORDINATE = location.getLatitude() + ","
					+ location.getLongitude();
			UtilTools.setSPFromLocationData(mApp);
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Registers the listener before start so the first result reaches it. bd09ll asks for Baidu
	 * latitude and longitude; address type all asks for the full address, which supplies the
	 * province the listener checks.
	 */
	public void LocationSettings() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		UtilTools.initLoginUserBeanFromSP(mApp);
	}

	/**
	 * Returns null until setLoginUserBean is called, for example from initLoginUserBeanFromSP.
	 */
	public static LoginUserBean getLoginUserBean() {
		return loginUserBean;
	}

	public static void setLoginUserBean(LoginUserBean loginUserBean) {
		BaseApplication.loginUserBean = loginUserBean;
	}

}

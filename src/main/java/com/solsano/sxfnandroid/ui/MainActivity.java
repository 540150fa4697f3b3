/*
 * Runs the app's home screen: a headline picture pager with indicator dots, a news ticker that
 * changes title every five seconds, a title-bar badge that alternates between temperature and AQI,
 * and a grid of entries that each start another screen. onCreate attaches listeners and calls
 * loadData, which starts two requests: GetToppic fills topNewsList, the dots and the pager
 * adapter, and GetSwitchNewsList fills switchNewsList for the ticker. onStart starts the ticker
 * executor and the badge toggle, and onStop stops both. onResume and pull-to-refresh call
 * refreshTitlebarWeather, which starts the weather and AQI requests that write the badge text.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNewsListService;
import com.solsano.own.request.GetTodayPMService;
import com.solsano.own.request.GetTodayWeatherService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.tools.WeatherTools;
import com.solsano.own.update.UpdateManager;
import com.solsano.own.view.AutoTextView;
import com.solsano.own.view.TopPicViewPager;
import com.solsano.sxfnandroid.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	private TopPicViewPager toppicPager; //头条大图
	private LinearLayout llIndicator; //多图指示点
	private ScheduledExecutorService scheduledExecutorService; //电文播报滚动的线程
	private ImageView ivReloadData; //加载失败时显示重新加载
	private ImageView ivLoadingData; //加载数据
	private PullToRefreshScrollView pull_refresh_scrollview; //下拉刷新控件
	private RelativeLayout reLayoutBigpic,reLayoutLeft1,reLayoutLeft2,reLayoutLeft3,reLayoutRight1,reLayoutRight2,reLayoutRight3,reLayoutRight4,reLayoutLeft4; //首页各功能入口
	private View celltop;
	private AutoTextView textMySwitcher; //由下向上滚动的电文播报
	private Handler mHandler; //签到刷新时使用
	private Button btnUserCenter; //用户内容界面

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity (the main
	 * thread), so WeatherPmToggle runs there and may touch views.
	 */
	private Handler pmhandle = new Handler();
	private Runnable weatherPmToggle = new WeatherPmToggle();
	/**
	 * Last "high-low" text from the weather response, kept so WeatherPmToggle can put it back
	 * after showing the AQI; it stays empty until the first weather response arrives.
	 */
	private String temperature = "";
	// 加载图片异步类
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optionstoppic; //头条大图设置
	private List<BaseBean> topNewsList; //保存头部滚动新闻的列表
	private List<BaseBean> switchNewsList; //底部电文播报的列表
	/**
	 * Starts at 1 and is incremented after each title is shown, so it is always one past the index
	 * on screen. With 3 titles, the first tick shows index 1 and sets it to 2, and a tap then
	 * opens (2-1)%3 = 1.
	 */
	private int scrollitem = 1;
	private ToppicViewPagerAdapter toppicViewPagerAdapter;
	private boolean isSigning=false; //标志是否在签到
	SharedPreferences aqiinfo;
	SharedPreferences.Editor aqieditor;
	private int typeWeather = 0;


	ImageView ivLitImage;
	TextView tvLitLocation,tvLitTemperature;
	private View weatherparent;

	/*
	 * 定时切换底部电文播报的标题
	 */
	private Handler handler = new Handler(){
		// Runs on the main thread because the handler was built there, so calling setText here is
		// allowed; the executor thread only sends the message.
		public void handleMessage(android.os.Message msg) {
			if(switchNewsList!=null && switchNewsList.size()>0){
				// The modulo keeps the index in range even when a refresh replaces the list with a
				// shorter one, because scrollitem is never reset.
				textMySwitcher.setText(((NNewsBean)switchNewsList.get(scrollitem%switchNewsList.size())).getNewstitle());
				scrollitem++;
			}
		};
	};
	//退出程序
	private static Boolean isQuit = false; 
	/**
	 * isQuit is static, so the double-back window is shared by every instance of this activity,
	 * and one Timer thread clears it.
	 */
	private Timer timer = new Timer();
	public static boolean pullrefresh = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);

		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		// Width is the screen width and height is half of it, so the area is 2:1; on a
		// 1080-pixel-wide display it is 1080x540. The same params object sizes both reLayoutBigpic
		// and celltop.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aContext.getWindowManager().getDefaultDisplay().getWidth(), aContext.getWindowManager().getDefaultDisplay().getWidth()*1/2);
		reLayoutBigpic = (RelativeLayout) findViewById(R.id.reLayoutBigpic);
		reLayoutBigpic.setLayoutParams(params);

		celltop = findViewById(R.id.celltop);
		celltop.setLayoutParams(params);

		toppicPager = (TopPicViewPager) findViewById(R.id.toppicPager);
		llIndicator = (LinearLayout) findViewById(R.id.llIndicator);

		ivReloadData = (ImageView) findViewById(R.id.ivReloadData);
		ivLoadingData = (ImageView) findViewById(R.id.ivLoadingData);

		reLayoutLeft1 = (RelativeLayout) findViewById(R.id.reLayoutLeft1);
		reLayoutLeft2 = (RelativeLayout) findViewById(R.id.reLayoutLeft2);
		reLayoutLeft3 = (RelativeLayout) findViewById(R.id.reLayoutLeft3);
		reLayoutLeft4 = (RelativeLayout) findViewById(R.id.reLayoutLeft4);

		reLayoutRight1 = (RelativeLayout) findViewById(R.id.reLayoutRight1);
		reLayoutRight2 = (RelativeLayout) findViewById(R.id.reLayoutRight2);
		reLayoutRight3 = (RelativeLayout) findViewById(R.id.reLayoutRight3);
		reLayoutRight4 = (RelativeLayout) findViewById(R.id.reLayoutRight4);


		textMySwitcher = (AutoTextView) findViewById(R.id.textMySwitcher);

		// Any message sent to this handler clears isSigning; the message content is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isSigning = false;
			}
		};

		btnUserCenter = (Button) findViewById(R.id.btnUserCenter);

		btnUserCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aContext,UserActivity.class);
				startActivity(intent);
			}
		});
        aqiinfo = getSharedPreferences("aqiinfo",MODE_PRIVATE);
        aqieditor = aqiinfo.edit();

		//顶部天气和气温
		weatherparent = findViewById(R.id.LlViewLeft);
		ivLitImage = (ImageView) findViewById(R.id.ivLitImage);
		tvLitLocation = (TextView) findViewById(R.id.tvLitLocation);
		tvLitTemperature = (TextView) findViewById(R.id.tvLitTemperature);

		weatherparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aContext,WeatherActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The same placeholder appears while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4, with no
		// alpha.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_big_image)
				.showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views used below are dereferenced right after super.onCreate, so they must already
		// be bound by then, or these calls throw NullPointerException.
		super.onCreate(savedInstanceState);
		// 电视和广播
		reLayoutLeft1.setOnClickListener(this);
		// 新闻
		reLayoutLeft2.setOnClickListener(this);
		//主播SHOW
		reLayoutLeft3.setOnClickListener(this);
		//1粉儿
		reLayoutRight1.setOnClickListener(this);
		reLayoutRight2.setOnClickListener(this);
		//精彩生活
		reLayoutRight3.setOnClickListener(this);
		//吐槽
		reLayoutRight4.setOnClickListener(this);
		//底部需要停留点击的底部新闻
		textMySwitcher.setOnClickListener(this);
		//生活服务
		reLayoutLeft4.setOnClickListener(this);


		// On every touch the "last updated" label is rebuilt from the time saved by a successful
		// GetToppic response. Returning false lets the scroll view still receive the event, so
		// scrolling and pulling keep working.
		pull_refresh_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext,
						CommonData.SPREFRESHTIME+"main", CommonData.SPREFRESHTIME+"main", "从未刷新");
				pull_refresh_scrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
						DateHelper.cntTimeDifference(oldRefreshTime, "前"));	
				return false;
			}
		});

		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Public static flag that other classes can read to tell a pull refresh from a
				// normal load.
				pullrefresh = true;
				loadData();
				//下拉刷新时天气信息也刷新
				refreshTitlebarWeather();
			}
		});

		//切换头部大图后下部的圆点也随之变化
		toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//清除之前的圆点的焦点
				for (int i = 0; i < llIndicator.getChildCount(); i++) {
					llIndicator.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
				}
				// Pager positions run up to size*9999, so the modulo maps a page to its dot: with
				// 3 items, position 7 lights dot 1. The size check keeps the modulo from dividing
				// by zero.
				if(topNewsList!=null&& topNewsList.size()>0){
					//设置当前圆点的焦点
					llIndicator.getChildAt(position%topNewsList.size()).setBackgroundResource(R.drawable.dot_focused);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		/*
		 * 点击重新加载图标时重新加载数据。
		 */
		ivReloadData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		//页面初始化，进行数据加载
		loadData();
		//更新检测
		UpdateManager.update();
	}

	/*
	 * 用于点击事件的判定
	 */
	@Override
	public void onClick(View v) {
		// Entries are chosen by view id. Left3, Left4 and Right1 all open PublicNavigationActivity
		// and differ only in the news type id and title extras they pass.
		switch (v.getId()) {
		case R.id.reLayoutLeft1:
			// 电视和广播 
			Intent intentLeft1 = new Intent(aContext, TVAndBroadcastActivity.class);
			startActivity(intentLeft1);
			break;
		case R.id.reLayoutLeft2:
			// 新闻
			Intent intent = new Intent(aContext, NewsNavigationActivity.class);
			startActivity(intent);
			break;
		case R.id.reLayoutLeft3:
			// 主播秀
			Intent intent3 = new Intent(aContext, PublicNavigationActivity.class);
			intent3.putExtra(CommonData.INTENT_NEWS_TYPE, String.valueOf(CommonNewsType.NewsHost));//主播秀
			intent3.putExtra(CommonData.INTENT_NEWS_TYPE_NAME, "主播SHOW");
			startActivity(intent3);
			break;
		case R.id.reLayoutLeft4:
			// 生活服务
			Intent intent4 = new Intent(aContext, PublicNavigationActivity.class);
			intent4.putExtra(CommonData.INTENT_NEWS_TYPE, String.valueOf(CommonNewsType.NewsLifeHelp));//生活服务
			intent4.putExtra(CommonData.INTENT_NEWS_TYPE_NAME, "生活服务");
			startActivity(intent4);
			break;
		case R.id.reLayoutRight1:
			//1粉儿
			Intent intent5 = new Intent(aContext, PublicNavigationActivity.class);
			intent5.putExtra(CommonData.INTENT_NEWS_TYPE, String.valueOf(CommonNewsType.NewsFans));//1粉儿
			intent5.putExtra(CommonData.INTENT_NEWS_TYPE_NAME, "1粉儿");
			startActivity(intent5);

			break;
		case R.id.reLayoutRight2:
			Intent intentRight2 = new Intent(aContext, CheapNavigationActivity.class);
			startActivity(intentRight2);
			break;
		case R.id.reLayoutRight3:
			//精彩生活
			Intent intentRight3 = new Intent(aContext, LifeNavigationActivity.class);
			startActivity(intentRight3);
			break;
		case R.id.reLayoutRight4:
			//吐槽
			Intent intentRight4 = new Intent(aContext, NewsBrokenListActivity.class);
			startActivity(intentRight4);
			break;
		case R.id.textMySwitcher:
			//对下部滚动的电文进行点击
			if(switchNewsList!=null && switchNewsList.size()>0){
				// Uses scrollitem-1 because the handler has already advanced scrollitem past the
				// title now on screen.
				JumpTools.JumpToShowView(aContext, null, (NNewsBean)switchNewsList.get((scrollitem-1)%switchNewsList.size()), 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 当页面可见时开启电文播报滚动线程
	 */
	@Override
	protected void onStart() {
		//页面显示时openThread
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),
				0, 5, TimeUnit.SECONDS);
		// The badge first switches five seconds after the screen becomes visible.
		pmhandle.postDelayed(weatherPmToggle, 5000);
		super.onStart();
	}

	/**
	 * 页面不可见时关闭电文播报滚动线程
	 */
	@Override
	protected void onStop() {
		// 页面不可见的时候shutdownthread
		scheduledExecutorService.shutdown();
		pmhandle.removeCallbacks(weatherPmToggle);
		super.onStop();
	}

	/**
	 * 加载初始化数据，包括头条新闻和底部电文播报。
	 */
	private void loadData(){
		JSONObject topparams = new JSONObject();
		try {
			// The top-picture request sends CommonNewsType.Main negated as newstypeid, while the
			// ticker request below sends MainScroll unchanged.
			topparams.put("newstypeid", -CommonNewsType.Main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//头部多图新闻
		new GetToppic().execute(topparams);
		
		JSONObject params = new JSONObject();
		try {
			params.put("newstypeid", CommonNewsType.MainScroll);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//底部电文播报
		new GetSwitchNewsList().execute(params);
	}


	/**
	 * The first back press sets isQuit, shows a toast and schedules a reset after 2000 ms. A
	 * second press inside that window calls mApp.exit() and finishes this activity.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isQuit) {
				isQuit = true;
				ViewTools.showShortToast(aContext, "再按一次退出");
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				mApp.exit();
				aContext.finish();
			}
		}
		return false;
	}

	public void refreshTitlebarWeather() {
		// City lookup order: the static value, then what initLocationDataFromSP loads from
		// preferences, then the fixed province and city set here when both are empty.
		if(CommonStaticData.LOCATION_CITY==null|| CommonStaticData.LOCATION_CITY.equals("")){
			UtilTools.initLocationDataFromSP(aContext);
			if(CommonStaticData.LOCATION_CITY==null|| CommonStaticData.LOCATION_CITY.equals("")){
				CommonStaticData.LOCATION_PROVINCE = "陕西省";
				CommonStaticData.LOCATION_CITY = "西安市";
				CommonStaticData.LOCATION_DISTRICT = "";
			}
		}
		tvLitLocation.setText(CommonStaticData.LOCATION_CITY);
		// Both requests run at the same time and both write tvLitTemperature, so the response that
		// ends last sets the badge until the next toggle.
		new GetTodayWeatherList().execute(CommonStaticData.LOCATION_CITY);

		new GetTodayPM().execute(CommonStaticData.LOCATION_CITY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTitlebarWeather();
	}

	private class GetTodayWeatherList extends GetTodayWeatherService{
		public GetTodayWeatherList() {
			super(aContext,new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					// A null result leaves the previous icon and temperature on screen.
					if (result == null) {
						return;
					}
					JSONObject jsonObject = (JSONObject) result;
					try {

						// weatherinfo is read as a string and parsed again into its own object
						// before temp1, temp2 and weather are read.
						JSONObject jsonInfo=new JSONObject(jsonObject.getString("weatherinfo"));
						String tempHigh=jsonInfo.getString("temp1");
						String tempLow=jsonInfo.getString("temp2");
						String description=jsonInfo.getString("weather");
						Integer image = WeatherTools.getBigImage(description);
						// When the description gives no image, the previous icon stays.
						if(image!=null){
							ivLitImage.setBackgroundResource(image);
						}
						// Stored separately because WeatherPmToggle restores this text when switching
						// back from the AQI.
						temperature = tempHigh+"-"+tempLow;
						tvLitTemperature.setText(tempHigh+"-"+tempLow);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestServerBegin() {
				}
			});
		}
	}

	private class GetTodayPM extends GetTodayPMService{
		public GetTodayPM() {
			super(aContext,new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					try {

						// On success the aqi value is kept in CommonStaticData and saved to
						// preferences. On a null result the last saved value is shown, or the
						// literal default passed below if nothing was ever saved.
						if (result!=null) {
							JSONObject jsonResult=(JSONObject) result;
							if(jsonResult!=null){
								JSONObject jsonObject = jsonResult.getJSONObject("jsonObject");
								CommonStaticData.LOCATION_PM = jsonObject.getString("aqi");
								UtilTools.setStringSharedPreferences(aContext, CommonStaticData.SPPMINFO, CommonStaticData.SPPMAQI,CommonStaticData.LOCATION_PM);
								tvLitTemperature.setText(CommonStaticData.LOCATION_PM);
							}

						}else{
							CommonStaticData.LOCATION_PM = UtilTools.getStringSharedPreferences(aContext, CommonStaticData.SPPMINFO, CommonStaticData.SPPMAQI,"152");
							tvLitTemperature.setText(CommonStaticData.LOCATION_PM);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestServerBegin() {
				}
			});
		}
	}
	private class WeatherPmToggle implements Runnable {
		@Override
		public void run() {
			// The mode is read from the text on screen: a temperature like "25-18" has "-" after
			// index 0, so it switches to AQI, and any text without one switches back. While
			// temperature is still empty, the else branch sets empty text again, so the badge
			// stays blank until a weather response writes it.
			if(tvLitTemperature.getText().toString().indexOf("-")>0){
				tvLitTemperature.setText(CommonStaticData.LOCATION_PM);
				tvLitLocation.setText("AQI指数");
			}else{
				tvLitTemperature.setText(temperature);
				tvLitLocation.setText(CommonStaticData.LOCATION_CITY);
			}
			// Reposts itself, so it repeats every five seconds until onStop removes it.
			pmhandle.postDelayed(this,5000); 
		}

	}

	/*
	 * 获取新闻头条  图片轮播
	 */
	private class GetToppic extends GetNewsListService{


		public GetToppic() {
			super(aContext,new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// The loading animation appears only before the first successful load, so a
					// refresh leaves the current pictures visible.
					if (topNewsList==null) {
						// 更新开始显示加载动画
						ivLoadingData.setVisibility(View.VISIBLE);
						ivReloadData.setVisibility(View.GONE);
					}
				}
				@Override
				public void onRequestServerEnd(Object result) {

					// Called on every response, success or failure, so the pull-to-refresh
					// animation always ends.
					pull_refresh_scrollview.onRefreshComplete();

					//更新结束 取消加载的动画
					ivLoadingData.setVisibility(View.GONE);

					try {
						if (result!=null) {
							JSONObject jsonObject=(JSONObject) result;
							// Only result "1" saves the refresh time and rebuilds the pager.
							// Result "2" shows the server message, and any other value only hides
							// the loading animation.
							if(UtilTools.getJSONString("result",jsonObject).equals("1")){
								//数据加载成功，才修改刷新时间
								UtilTools.setStringSharedPreferences(aContext,CommonData.SPREFRESHTIME+"main", CommonData.SPREFRESHTIME+"main",DateHelper.getNow());
								topNewsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"),new NNewsBean(),NNewsBean.class);

								//对头条新闻的循环滚动点进行初始化
								llIndicator.removeAllViews();
								for (int i = 0; i < topNewsList.size(); i++) {
									LinearLayout.LayoutParams llLayout=new LinearLayout.LayoutParams(10, 10);
									View dotview=mInflater.inflate(R.layout.dot, null);
									dotview.setId(i);
									dotview.setTag(i);
									llLayout.setMargins(5, 5, 5,5);
									dotview.setLayoutParams(llLayout);  
									if(i==0){//默认第一个为焦点
										dotview.setBackgroundResource(R.drawable.dot_focused); 
									}
									llIndicator.addView(dotview);
								}

								//对头条新闻的图片进行初始化
								toppicViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
								toppicPager.setAdapter(toppicViewPagerAdapter);
								ivReloadData.setVisibility(View.GONE);
							}else if(UtilTools.getJSONString("result",jsonObject).equals("2")){
								ViewTools.showShortToast(aContext, jsonObject.getString("message"));
								if (topNewsList==null) {
									// 更新结束 显示重新加载的图标
									ivReloadData.setVisibility(View.VISIBLE);
								}
							}
						}else {
							//加载失败
							if (topNewsList==null) {
								// 更新结束 显示重新加载的图标
								ivReloadData.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The reload icon appears only when nothing has loaded yet. After one
						// success, a failed refresh keeps the old content with no icon.
						if (topNewsList==null) {
							ivReloadData.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}

	}
	private class GetSwitchNewsList extends GetNewsListService {
		public GetSwitchNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {
					if(result !=null){
						try {
							JSONObject jsonObject = (JSONObject) result;
							// The ticker list is replaced only on result "1". Any other result or
							// an exception leaves the previous list in use without notice.
							if(UtilTools.getJSONString("result",jsonObject).equals("1")){
								switchNewsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"),new NNewsBean(),NNewsBean.class);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

	}
	// 头条Adapter
	public class ToppicViewPagerAdapter extends PagerAdapter {
		private List<BaseBean> list;
		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Reports size*9999 pages so swiping forward seems endless; with 5 items that is 49995
			// pages, each mapped back by position % size. setCurrentItem is never called, so the
			// pager starts at page 0 and cannot be swiped back before the first item.
			return list!=null?(list.size()*9999):0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this position.
			container.removeView((View) object);
		}
		
		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A new page view is inflated for every position; ViewHold only groups the lookups and
			// is not kept.
			View convertView = mInflater.inflate(R.layout.item_new_toppic, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivToppic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTopnews);

			// Same 2:1 screen-width size as the header area in initView.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(aContext.getWindowManager().getDefaultDisplay().getWidth(), aContext.getWindowManager().getDefaultDisplay().getWidth()*1/2);
			//将图片的比例设置为2：1  动态根据屏幕的尺寸设置 设置手机的比例
			holder.ivPic.setLayoutParams(lp);

			if(list!=null && list.size()>0){
				// final so the click listener below can open this same bean.
				final NNewsBean bean = (NNewsBean)list.get(position%list.size());
				holder.tvTitle.setText(bean.getNewstitle());
				imageLoader.displayImage(bean.getListpicurl(), holder.ivPic, optionstoppic);
				//点击头条新闻后的页面跳转
				holder.ivPic.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						JumpTools.JumpToShowView(aContext, null, bean, 0);
					}
				});
			}
			// The view must be added to the container and also returned, because isViewFromObject
			// compares the two.
			container.addView(convertView);
			return convertView;
		}

	}

	/**
	 * 滚动执行的线程 当页面可见的时候才开启、发送切换电文播报的消息  设置成5秒中执行一次
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Sending a message moves the title change to the main thread, since calling setText
			// from this executor thread would throw.
			synchronized (textMySwitcher) {
				handler.obtainMessage().sendToTarget();
			}
		}

	}
}

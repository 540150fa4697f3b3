/*
 * Lets the user set the current location either from a location fix or by picking a city read from
 * a local database, then opens the weather screen. onCreate registers a listener on the
 * application-wide location client, and onDestroy unregisters it; the reload button asks that
 * client for a new fix. A fix with a province, or a city pick, writes the location into
 * CommonStaticData's static fields, saves it through UtilTools and starts a PM2.5 request for the
 * city before the weather screen opens and this one finishes. initData loads the city names and
 * codes from the "shaanxi_code" table.
 */
package com.solsano.sxfnandroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.db.DBManager;
import com.solsano.own.request.GetTodayPMService;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 城市及地理位置设置
 */
public class LocationActivity extends BaseActivity {

	private TextView tvCenterTitle;

	/**
	 * Hides any aContext of the base class, so the listeners and dialogs here use this activity as
	 * their context.
	 */
	private Context aContext = this;

	private Button btnLeft;

	private Button btnReLocation;

	private Button btnSetCity;

	private ProgressBar pbLocation;

	// 保存城市名称和代码
	private Map<String, String> cityMap = new HashMap<String, String>();

	// 要选择的城市
	private List<String> cityList = new ArrayList<String>();

	// 选择城市下面的区/县
	private List<String> regionList = new ArrayList<String>();

	/** 定位回调监听 */
	public MyLocationListener myListener = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationSettings();
		// When a province is already known from an earlier fix or pick, the reload button shows
		// the province, city and district joined without separators.
		if (null != CommonStaticData.LOCATION_PROVINCE) {
			btnReLocation.setText(CommonStaticData.LOCATION_PROVINCE + CommonStaticData.LOCATION_CITY + CommonStaticData.LOCATION_DISTRICT);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_location);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		pbLocation = (ProgressBar) findViewById(R.id.pbLocation);
		btnReLocation = (Button) findViewById(R.id.btnReLocation);
		btnSetCity = (Button) findViewById(R.id.btnSetCity);

		if (null != btnLeft) {
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		tvCenterTitle.setText("地理位置");

		btnReLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});

		btnSetCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does nothing until initData has filled cityList, so an empty table
				// leaves it inert.
				if (null == cityList || cityList.size() < 1) {
					return;
				}
				// Copied into a final array so the dialog callback can map the picked index back
				// to a name.
				final String[] citys = new String[cityList.size()];
				for (int i = 0; i < cityList.size(); i++) {
					citys[i] = cityList.get(i);
				}
				new AlertDialog.Builder(aContext).setTitle("请选择城市").setItems(citys, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String selCity = citys[which];
						if (null != regionList) {
							// A pick stores a fixed province and an empty district.
							// LOCATION_COORDINATE is not touched, so any coordinate from an
							// earlier fix remains.
							CommonStaticData.LOCATION_PROVINCE = "陕西省";
							CommonStaticData.LOCATION_CITY = selCity;
							CommonStaticData.LOCATION_DISTRICT = "";
							CommonStaticData.LOCATION_ADDRESS = "陕西省" + selCity;
							// The fields are set before bindpmdata, which sends LOCATION_CITY as
							// its argument, and before the location is saved.
							dialog.dismiss();
							// 获取PM2.5
							bindpmdata();
							UtilTools.setSPFromLocationData(aContext);
							// 跳转到天气界面
							Intent intent = new Intent(aContext, WeatherActivity.class);
							startActivity(intent);
							// Finishing here means that going back from the weather screen skips
							// this screen.
							finish();
						}
					}
				}).show();

			}
		});
	}

	@Override
	protected void initData() {
		// 获取陕西的城市信息
		getSxCity();
	}

	/**
	 * 获取陕西的所有城市信息
	 */
	private void getSxCity() {
		// Both collections are cleared first, so a repeat call does not duplicate names.
		cityList.clear();
		cityMap.clear();
		DBManager dbManager = new DBManager(aContext);
		SQLiteDatabase db = dbManager.openDatabase(DBManager.DB_PATH + "/regioncode1");
		// Keeps rows whose code from the third character on is exactly "00". For example, "ab00"
		// gives substr(code,3,4) = "00" and is listed as a city, while "ab01" gives "01" and is
		// skipped.
		String sql = "substr(code,3,4)='00'";
		Cursor cursor = db.query("shaanxi_code", new String[] { "name", "code" }, sql, null, null, null, null);
		int column_cityname = cursor.getColumnIndex("name");
		int column_citycode = cursor.getColumnIndex("code");
		while (cursor.moveToNext()) {
			String cityname = cursor.getString(column_cityname);
			String citycode = cursor.getString(column_citycode);
			cityList.add(cityname);
			// If a name appears twice, the map keeps the last code read for it.
			cityMap.put(cityname, citycode);
		}
		cursor.close();
		db.close();
	}

	/**
	 * 根据城市名获取区/县信息
	 * 
	 * @param city
	 */
	private boolean getSxRegion(String city) {
		regionList.clear();
		boolean hasRegion = true;
		String cityCode = cityMap.get(city);
		// A city not in cityMap returns false without opening the database.
		if (null == cityCode) {
			hasRegion = false;
		} else {
			DBManager dbManager = new DBManager(aContext);
			SQLiteDatabase db = dbManager.openDatabase(DBManager.DB_PATH + "/regioncode1");
			// Selects rows that share the city's first two code characters but are not city rows.
			// For city code "ab00" this picks "ab01", "ab02" and so on.
			String sql = "substr(code,1,2)='" + cityCode.substring(0, 2) + "' and substr(code,3,4)<>'00'";
			Cursor cursor = db.query("shaanxi_code", new String[] { "name" }, sql, null, null, null, null);
			int column_regionname = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				String regionname = cursor.getString(column_regionname);
				regionList.add(regionname);
			}
			cursor.close();
			db.close();
			// Also returns false when the city has no region rows.
			if (null == regionList || regionList.size() <= 0) {
				hasRegion = false;
			}
		}
		return hasRegion;
	}

	public void LocationSettings() {
		// Each registration here is matched by the unregister call in onDestroy.
		BaseApplication.mLocationClient.registerLocationListener(myListener); // 注册监听函数

	}

	public void requestLocation() {
		// The progress bar is hidden only by the listener, so if the client is null or not started
		// no fix arrives and the bar stays visible.
		pbLocation.setVisibility(View.VISIBLE);
		if (BaseApplication.mLocationClient != null && BaseApplication.mLocationClient.isStarted()) {
			BaseApplication.mLocationClient.requestLocation();
		}
	}

	private void bindpmdata() {
		// The stored city name is the request argument; the reply sets
		// CommonStaticData.LOCATION_PM.
		new GetTodayPM().execute(CommonStaticData.LOCATION_CITY);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared client from calling back into this finished activity.
		BaseApplication.mLocationClient.unRegisterLocationListener(myListener);
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and the progress bar keeps showing.
			if (location != null) {
				// Only a fix with a province replaces and persists the known location; a failed fix
				// keeps it.
				if (null != location.getProvince()) {
					CommonStaticData.LOCATION_PROVINCE = location.getProvince();
					CommonStaticData.LOCATION_CITY = location.getCity();
					CommonStaticData.LOCATION_DISTRICT = location.getDistrict();
					CommonStaticData.LOCATION_ADDRESS = location.getAddrStr();
					// Stored as "latitude,longitude"; latitude 12.5 and longitude 45.25 give
					// "12.5,45.25".
					CommonStaticData.LOCATION_COORDINATE = location.getLatitude() + "," + location.getLongitude();
					// 获取PM2.5
					bindpmdata();
					UtilTools.setSPFromLocationData(aContext);
				}
				String province = location.getProvince();
				// Hidden whether or not the fix produced a province.
				pbLocation.setVisibility(View.GONE);
				if (null != province) {
					// 跳转到天气界面
					Intent intent = new Intent(aContext, WeatherActivity.class);
					startActivity(intent);
					finish();
				} else {
					// With no province, the button shows "未知" and the screen stays open so the
					// user can retry.
					btnReLocation.setText("未知");
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 获取PM2.5值
	 */
	private class GetTodayPM extends GetTodayPMService {
		public GetTodayPM() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// A null result leaves LOCATION_PM at its previous value.
					if (null != result) {
						try {
							JSONObject jsonResult = (JSONObject) result;
							if (null!=jsonResult) {
								// The service returns an object whose "jsonObject" holds "aqi",
								// read as MainActivity reads it.
								CommonStaticData.LOCATION_PM = jsonResult.getJSONObject("jsonObject").getString("aqi");
							}
						} catch (Exception e) {
							// A missing "jsonObject" or "aqi" key is only logged, and LOCATION_PM
							// keeps its previous value.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

}

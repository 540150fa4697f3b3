/*
 * Shows a six-day weather forecast for the city in CommonStaticData.LOCATION_CITY, or 西安市 when
 * that is unset, with today in fixed views and the following days in a list. initData picks the
 * city, records the choice in typeWeather and starts a GetWeekWeatherList request. Its listener
 * shows a loading dialog, turns the JSON reply into WeatherBean objects, fills the today views
 * from the first bean and hands the rest to a WeatherAdapter. The left title button closes the
 * screen and the right one switches to LocationActivity.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.request.GetWeekWeatherService;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.tools.WeatherTools;
import com.solsano.sxfnandroid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends BaseActivity {

	private Button btnLeft, btnRightText;
	private TextView tvCenterTitle, tvTodayDate, tvTodayWeekday,
			tvTodayTemperature, tvTodayDescription, tvTodayWindpower;
	private ImageView ivTodayPic;

	private ProgressDialog progressDialog;

	/**
	 * Selects the title initView shows: 0 for the fixed 西安市, 1 for LOCATION_CITY, 2 for
	 * LOCATION_DISTRICT; initData only ever sets 0 or 1.
	 */
	private int typeWeather = 0;

	private ListView lvWeatherWeek;

	private WeatherAdapter adapter = null;
	private List<WeatherBean> weatherItemlist = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_weather);

		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnRightText = (Button) findViewById(R.id.btnRight);

		ivTodayPic = (ImageView) findViewById(R.id.ivTodayPic);
		tvTodayDate = (TextView) findViewById(R.id.tvTodayDate);
		tvTodayWeekday = (TextView) findViewById(R.id.tvTodayWeekday);
		tvTodayTemperature = (TextView) findViewById(R.id.tvTodayTemperature);
		tvTodayDescription = (TextView) findViewById(R.id.tvTodayDescription);
		tvTodayWindpower = (TextView) findViewById(R.id.tvTodayWindpower);

		lvWeatherWeek = (ListView) findViewById(R.id.lvWeatherWeek);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Reads typeWeather as it stands when initView runs; a value outside 0 to 2 leaves the
		// title as the layout set it.
		switch (typeWeather) {
		case 0:
			tvCenterTitle.setText("西安市");
			break;
		case 1:
			tvCenterTitle.setText(CommonStaticData.LOCATION_CITY);
			break;
		case 2:
			tvCenterTitle.setText(CommonStaticData.LOCATION_DISTRICT);
			break;
		}

		btnRightText.setText("切换城市");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(aContext, LocationActivity.class);
				startActivity(intent);
				// Finishing here keeps this screen from staying below LocationActivity in the back
				// stack.
				finish();
			}
		});
	}

	/**
	 * Sets the title from LOCATION_CITY, falling back to 西安市 only when it is null, then reloads
	 * the forecast; an empty string becomes the title here, while initData treats it as unset and
	 * fetches 西安市.
	 */
	private void refreshUI() {
		if (CommonStaticData.LOCATION_CITY != null) {
			tvCenterTitle.setText(CommonStaticData.LOCATION_CITY);
		} else {
			tvCenterTitle.setText("西安市");
		}
		initData();
	}

	@Override
	protected void initData() {
		// An empty LOCATION_CITY counts as unset, so city stays null and defCity is requested
		// instead.
		String city = null;
		if (CommonStaticData.LOCATION_CITY != null
				&& !CommonStaticData.LOCATION_CITY.equals("")) {
			city = CommonStaticData.LOCATION_CITY;
		}

		String defCity = "西安市";

		if (city != null && !city.equals("")) {
			typeWeather = 1;
			// Each call starts a new task; its reply arrives in onRequestServerEnd below.
			new GetWeekWeatherList().execute(city);
		} else {
			typeWeather = 0;
			new GetWeekWeatherList().execute(defCity);
		}

	}

	private class GetWeekWeatherList extends GetWeekWeatherService {

		public GetWeekWeatherList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// Kept in the field so onRequestServerEnd can dismiss it.
					progressDialog = ViewTools.showLoading(aContext, "正在获取天气信息");
				}

				@Override
				public void onRequestServerEnd(Object result) {
					progressDialog.dismiss();
					JSONObject jsonObject = (JSONObject) result;
					weatherItemlist = getWeatherListFromJson(jsonObject);
					// The list is empty when parsing fails before the first day, and then the
					// views keep whatever they showed before.
					if (weatherItemlist.isEmpty()) {
						return;
					}
					//设置今天天气
					if (weatherItemlist.get(0).getImage() != null) {
						// Index 0 is today, since the parser builds days in order from offset 0; a
						// null image leaves ivTodayPic unchanged.
						ivTodayPic.setBackgroundResource(weatherItemlist.get(0)
								.getImage());
					}
					tvTodayDate.setText(weatherItemlist.get(0).getDate());
					tvTodayWeekday.setText(weatherItemlist.get(0).getWeekday());
					tvTodayTemperature.setText(weatherItemlist.get(0)
							.getTemperature());
					tvTodayDescription.setText(weatherItemlist.get(0)
							.getDescription());
					tvTodayWindpower.setText(weatherItemlist.get(0)
							.getWindpower());
					//设置未来一周天气
					List<WeatherBean> nextWeatherlist = new ArrayList<WeatherBean>();
					// Copies days 1 onward, at most five since the parser stops after six, into a
					// fresh list; a new adapter is built for every reply.
					for (int i = 1; i < weatherItemlist.size(); i++) {
						nextWeatherlist.add(weatherItemlist.get(i));
					}
					adapter = new WeatherAdapter(aContext, nextWeatherlist);
					lvWeatherWeek.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

				private List<WeatherBean> getWeatherListFromJson(
						JSONObject object) {
					List<WeatherBean> list = new ArrayList<WeatherActivity.WeatherBean>();
					try {
						// The weatherinfo value is read as a string and parsed again as its own
						// object; if it is missing, the exception yields an empty list.
						JSONObject jsonInfo = new JSONObject(object
								.getString("weatherinfo"));
						SimpleDateFormat sdfDate = new SimpleDateFormat(
								"yyyy年MM月dd日");
						// EEEE formats the full weekday name in the device's default locale.
						SimpleDateFormat sdfWeek = new SimpleDateFormat(
								"EEEE");
						// Day i reads keys suffixed i + 1, so i = 0 uses temp1, weather1 and wind1
						// and i = 5 uses temp6, weather6 and wind6. A missing key throws out of
						// the loop and the beans built so far are returned; if temp4 is absent,
						// the list holds three days.
						for (int i = 0; i < 6; i++) {
							String date = null;
							if (i == 0) {
								date = sdfDate.format(new Date());
							} else {
								// A fresh Calendar per day, moved i days past now, so dates roll
								// over months and years: with i = 1 on 31 December it gives 1
								// January.
								Calendar calendar = Calendar.getInstance();
								calendar.add(Calendar.DAY_OF_YEAR, i);
								date = sdfDate.format(calendar.getTime());
							}
							String weekday = null;
							if (i == 0) {
								weekday = sdfWeek.format(new Date());
							} else {
								Calendar calendar = Calendar.getInstance();
								calendar.add(Calendar.DAY_OF_YEAR, i);
								weekday = sdfWeek.format(calendar.getTime());
							}

							String temperature = jsonInfo.getString("temp"
									+ (i + 1));
							String description = jsonInfo.getString("weather"
									+ (i + 1));
							String windpower = jsonInfo.getString("wind"
									+ (i + 1));
							Integer image = getImageFromInfo(jsonInfo, i);
							WeatherBean bean = new WeatherBean(image, date,
									weekday, temperature, description,
									windpower);
							list.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return list;
				}

				// Tries the day's two image titles, img_title(2·index+1) then
				// img_title(2·index+2); for index 2 that is img_title5, then img_title6. The first
				// title WeatherTools.getBigImage maps to a non-null resource wins, and null means
				// neither did.
				private Integer getImageFromInfo(JSONObject json, int index) {
					for (int i = 1; i < 3; i++) {
						try {
							String weather = json.getString("img_title"
									+ (index * 2 + i));

							if (weather != null) {
								Integer imageInt = WeatherTools
										.getBigImage(weather);
								if (imageInt != null) {
									return imageInt;
								}
							}
						} catch (Exception e) {
							// Any exception, such as a missing first key, ends the search at once
							// without trying the second title.
							e.printStackTrace();
							return null;
						}
					}
					return null;
				}

			});
		}
	}

	/**
	 * One day's display values: the image resource id, or null when no title matched, the
	 * formatted date and weekday, and the temperature, description and wind strings as the reply
	 * gave them.
	 */
	private class WeatherBean extends BaseBean {
		private Integer image = null;
		private String date = null;
		private String weekday = null;
		private String temperature = null;
		private String description = null;
		private String windpower = null;

		public WeatherBean(Integer image, String date, String weekday,
				String temperature, String description, String windpower) {
			super();
			this.image = image;
			this.date = date;
			this.weekday = weekday;
			this.temperature = temperature;
			this.description = description;
			this.windpower = windpower;
		}

		public Integer getImage() {
			return image;
		}

		public void setImage(Integer image) {
			this.image = image;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getWeekday() {
			return weekday;
		}

		public void setWeekday(String weekday) {
			this.weekday = weekday;
		}

		public String getTemperature() {
			return temperature;
		}

		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getWindpower() {
			return windpower;
		}

		public void setWindpower(String windpower) {
			this.windpower = windpower;
		}

	}

	/**
	 * Binds each later day to a row of item_weather_week.
	 */
	private class WeatherAdapter extends BaseAdapter {

		private Context context = null;
		private List<WeatherBean> list = null;

		public WeatherAdapter(Context context, List<WeatherBean> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the WeatherBean; getView reads the bean from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			WeatherBean item = list.get(position);
			// A row is inflated only when no recycled view is offered, and its child views are
			// cached in a ViewHolder tag so reused rows skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_weather_week,
						null, false);
				holder = new ViewHolder();
				holder.ivWeatherPic = (ImageView) convertView
						.findViewById(R.id.ivWeatherPic);
				holder.tvWeatherDate = (TextView) convertView
						.findViewById(R.id.tvWeatherDate);
				holder.tvWeatherWeekday = (TextView) convertView
						.findViewById(R.id.tvWeatherWeekday);
				holder.tvWeatherTemperature = (TextView) convertView
						.findViewById(R.id.tvWeatherTemperature);
				holder.tvWeatherDescription = (TextView) convertView
						.findViewById(R.id.tvWeatherDescription);
				holder.tvWeatherWindpower = (TextView) convertView
						.findViewById(R.id.tvWeatherWindpower);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null image skips the call, leaving whatever background the row view already had.
			if (item.getImage() != null) {
				holder.ivWeatherPic.setBackgroundResource(item.getImage());
			}
			holder.tvWeatherDate.setText(item.getDate());
			holder.tvWeatherWeekday.setText(item.getWeekday());
			holder.tvWeatherTemperature.setText(item.getTemperature());
			holder.tvWeatherDescription.setText(item.getDescription());
			holder.tvWeatherWindpower.setText(item.getWindpower());
			return convertView;
		}

		private class ViewHolder {
			ImageView ivWeatherPic = null;
			TextView tvWeatherDate = null;
			TextView tvWeatherWeekday = null;
			TextView tvWeatherTemperature = null;
			TextView tvWeatherDescription = null;
			TextView tvWeatherWindpower = null;
		}

	}
}

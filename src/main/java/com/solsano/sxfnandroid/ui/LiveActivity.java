/*
 * Shows the day's programme list for one TV channel and opens that channel's live stream on tap.
 * The channel comes from the launching intent, or a fixed default when none is passed. initData
 * picks the channel and purges reservation rows not dated today. onRefreshData sends the station
 * id through GetProgramList, whose end callback records the current HH:mm, rebuilds
 * ProgramListAdapter and scrolls to the playing item. For each row, getView compares that time
 * with the row's start and the next row's start, then hands setProgramListItemState one of four
 * states. Reserving inserts a database row keyed by play time, sends a broadcast and schedules a
 * repeating alarm; unreserving deletes rows by that play time.
 */
package com.solsano.sxfnandroid.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.bean.TOnlineBean;
import com.solsano.own.bean.TProgramBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.JumpTools;
import com.solsano.own.db.YGDbHelper;
import com.solsano.own.request.GetProgramListRequest;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.receiver.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卫视节目列表
 **/
public class LiveActivity extends BaseActivity {
	private Button btnLeft;
	private TextView tvCenterTitle;
	private RelativeLayout RlLiveEntrence;// 直播入口
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvLiveProgram;// 卫视节目列表
	/**
	 * Replaced by the parsed list on each successful response; the adapter built there holds that
	 * list.
	 */
	private List<BaseBean> programList = null;//禁期节目列表
	private ProgramListAdapter programListAdapter = null;
	private RelativeLayout loadingFooter;// 加载更多视图
	private RelativeLayout reLayoutReload; //数据加载失败，点击重新加载视图
	private RelativeLayout reLayoutLoading;//数据加载进度框
	private TOnlineBean tOnlineBean = null;
	private int currentPosition;// 当前播放节目在列表中的位置
	/**
	 * Suffix for the SharedPreferences file and key that store the last successful refresh time.
	 */
	private String programlist = "programlist";//记录刷新时间所需要的标识
	/**
	 * Current time as HH:mm, set at the end of each request; getView reads it to decide each row's
	 * state.
	 */
	private String mCurrentTime = null;

	// 节目条目的显示状态
	private static final int STATE_PROGRAM_LIVE = 0;
	private static final int STATE_PROGRAM_RESERVED = 1;
	private static final int STATE_PROGRAM_UNRESERVED = 2;
	private static final int STATE_PROGRAM_DISRESERVED = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示视图
	 */
	protected void initView() {

		this.tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		this.btnLeft = (Button) findViewById(R.id.btnLeft);// 返回
		this.tvCenterTitle.setVisibility(View.VISIBLE);
		this.tvCenterTitle.setText("直    播");
		this.btnLeft.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				aContext.finish();
			}
		});

		// 视频直播入口
		RlLiveEntrence = (RelativeLayout) findViewById(R.id.RlLiveEntrence);
		// Uses the Android stream URL and name of the channel chosen in initData.
		RlLiveEntrence.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入播放界面
				JumpTools.JumpToPlayVideo(aContext,
						tOnlineBean.getOnlineurlforandroid(),
						tOnlineBean.getOnlinename());
			}
		});

		reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		lvLiveProgram = mPullRefreshListView.getRefreshableView();
		lvLiveProgram.setFadingEdgeLength(0);// 去掉上下拉黑色阴影

		loadingFooter = ViewTools.getMoreFooterView(aContext,
				2, loadingFooter);

		// First request; onRefreshData skips it while tOnlineBean is null or has no id.
		onRefreshData();// 刷新数据

		// 重新加载
		reLayoutReload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The end callback hides this spinner, so it is shown again before each manual
				// reload.
				reLayoutLoading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});

		// 触摸列表时，先即时刷新下拉刷新提醒文字
		mPullRefreshListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the time saved after the last successful load, or the default text when
				// nothing was saved yet.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(
						aContext, CommonData.SPREFRESHTIME + programlist,
						CommonData.SPREFRESHTIME + programlist, "从未刷新");
				mPullRefreshListView
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								DateHelper.cntTimeDifference(oldRefreshTime,
										"前"));
				// Returning false leaves the touch to the pull-to-refresh list, so only the label
				// is updated here.
				return false;
			}
		});

		// 下拉刷新时重新加载节目列表
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefreshData();
					}
				});
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {

		// 直播列表传入的频道，未传入时为默认频道
		tOnlineBean = (TOnlineBean) getIntent().getSerializableExtra("online");
		// No "online" extra was passed, so a fixed default channel is built with id 36.
		if (tOnlineBean == null) {
			tOnlineBean = new TOnlineBean();
			tOnlineBean.setId(36);
			tOnlineBean.setOnlinename("新闻资讯频道");
			tOnlineBean.setOnlineurlforandroid("mms://203.0.113.10/sxtvs-1");
			tOnlineBean.setStationid("1235");
		}
		// 删除非当天的预约提醒
		mApp.getYGDbHelper().delete("datetime<>?",
				new String[] { DateHelper.getNowDate() });
		// Starts empty so the error path in GetProgramList can read its size before any response
		// has been parsed.
		programList = new ArrayList<BaseBean>();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onRefreshData() {
		// Both checks must pass or no request is sent; the station id itself is not checked.
		if (tOnlineBean != null && tOnlineBean.getId() != null) {
			JSONObject params = new JSONObject();
			try {
				// The channel's station id selects its programmes; the id and URL of tOnlineBean
				// are used as the guard and for the live entrance.
				params.put("stationid", tOnlineBean.getStationid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new task per call; params carry only the station id.
			new GetProgramList().execute(params);
		}
	}

	/**
	 * 获取节目列表
	 */
	private class GetProgramList extends GetProgramListRequest {
		public GetProgramList() {
			super(aContext, new RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// Each request start hides the reload view and sets the footer to state 1.
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext,
							1, loadingFooter);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// Characters 11 to 15 of the 19-character "yyyy-MM-dd HH:mm:ss" text are the
					// hour, colon and minutes, so a time of 20:35:10 gives "20:35".
					Date date = new Date();
					// 当前设备系统时间
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");// 设置日期格式
					// 当前时间的时:分
					mCurrentTime = sdf.format(date).substring(11, 16);
					// Runs even when result is null, so the pull indicator and spinner always
					// stop; a null result changes nothing else and leaves the reload view hidden.
					mPullRefreshListView.onRefreshComplete();
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext,
							2, loadingFooter);

					if (result != null) {
						try {
							JSONObject jsonResult = (JSONObject) result;
							// Only "1" rebuilds the list; "2" and "3" show the server message, and
							// any other code changes nothing.
							if ("1".equals(jsonResult.getString("result"))) {
								programList = UtilTools
										.getListFromJSONArray(
												jsonResult.getJSONArray("list"),
												new TProgramBean(),
												TProgramBean.class);

								// A new adapter is built on each success, so rows take the
								// mCurrentTime just recorded.
								programListAdapter = new ProgramListAdapter(
										aContext, programList);
								lvLiveProgram.setAdapter(programListAdapter);

								// 保存刷新时间
								UtilTools.setStringSharedPreferences(aContext,
										CommonData.SPREFRESHTIME + programlist,
										CommonData.SPREFRESHTIME + programlist,
										DateHelper.getNow());

								// 当前播放节目的id号
								int currentId = Integer.valueOf(UtilTools
										.getJSONString("currentplayingid",
												jsonResult));
								// 通过currentPosition控制ListView当前选中位置
								if (programList != null) {
									// Linear search for the playing id. When no item matches,
									// currentPosition keeps its earlier value, which starts at 0.
									// If currentplayingid is not numeric, Integer.valueOf throws
									// before this loop and the catch below runs, with the new
									// adapter already set.
									for (int i = 0; i < programList.size(); i++) {
										TProgramBean bean = (TProgramBean) programList
												.get(i);

										if (bean.getId() == currentId) {
											currentPosition = i;
											break;
										}
									}

								}

								// 设置ListView第一项位置
								lvLiveProgram.setSelectionFromTop(
										currentPosition, 0);
							} else if ("2".equals(jsonResult
									.getString("result"))) {
								// Codes "2" and "3" are handled the same: show the message and set
								// the footer to state 4.
								ViewTools.showShortToast(aContext, jsonResult
										.getString("message"));
								ViewTools.getMoreFooterView(aContext,
										4, loadingFooter);
							} else if ("3".equals(jsonResult
									.getString("result"))) {
								ViewTools.showShortToast(aContext, jsonResult
										.getString("message"));
								ViewTools.getMoreFooterView(aContext,
										4, loadingFooter);
							}

						} catch (Exception e) {
							// The reload view stays hidden when the list already holds an item;
							// with none it is shown.
							if (programList.size() > 0) {
								// The catch also covers a result that is not a JSONObject, a
								// missing "result" or "list" field, and a failed id parse.
								reLayoutReload.setVisibility(View.GONE);
							} else {
								reLayoutReload.setVisibility(View.VISIBLE);
							}
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/* 设置节目状态 */
	private void setProgramListItemState(final BaseAdapter adapter,
			final ProgramListAdapter.ViewHolder holder,
			final TProgramBean bean, int state) {
		// Each case sets every view it uses, because recycled rows carry the look of their
		// previous state.
		switch (state) {
		case STATE_PROGRAM_LIVE:
			holder.RlReserve.setVisibility(View.VISIBLE);
			// The live row shows its label but takes no taps.
			holder.RlReserve.setClickable(false);
			holder.ivMark.setBackgroundResource(R.color.live_program_blue);
			holder.tvPlayTime.setTextColor(0xff3b8fe0);
			holder.tvProgramName.setTextColor(0xff3b8fe0);
			holder.ivReserve.setImageResource(R.drawable.shape_btn_program_live);
			holder.tvReserve.setTextColor(0xffadd8e6);
			holder.tvReserve.setText("直播中");
			break;
		case STATE_PROGRAM_RESERVED:
			holder.RlReserve.setVisibility(View.VISIBLE);
			holder.ivMark.setBackgroundResource(R.color.live_program_lightgrey);
			holder.tvPlayTime.setTextColor(Color.BLACK);
			holder.tvProgramName.setTextColor(Color.BLACK);
			holder.ivReserve
					.setImageResource(R.drawable.shape_btn_program_reserved);
			holder.tvReserve.setTextColor(0xffff4500);
			holder.tvReserve.setText("已预约");
			holder.RlReserve.setClickable(true);

			holder.RlReserve.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes every row with this play time, whatever the station, since
					// reservations are matched by notifytime alone.
					adapter.notifyDataSetChanged();
					mApp.getYGDbHelper().delete("notifytime=?",
							new String[] { bean.getPlaytime() });
					ViewTools.showShortToast(aContext, "已取消预约提醒");
				}
			});
			break;
		case STATE_PROGRAM_UNRESERVED:
			holder.RlReserve.setVisibility(View.VISIBLE);
			holder.ivMark.setBackgroundResource(R.color.live_program_lightgrey);
			holder.tvPlayTime.setTextColor(Color.BLACK);
			holder.tvProgramName.setTextColor(Color.BLACK);
			holder.ivReserve
					.setImageResource(R.drawable.shape_btn_program_unreserved);
			holder.tvReserve.setTextColor(0xff3b8fe0);
			holder.tvReserve.setText("预约");
			holder.RlReserve.setClickable(true);

			holder.RlReserve.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// datetime is today's date, so initData's purge removes this row on the first
					// entry after today.
					ContentValues cv = new ContentValues();
					cv.put("program", bean.getProgramname());
					cv.put("datetime", DateHelper.getNowDate());
					cv.put("notifytime", bean.getPlaytime());
					cv.put("station", tOnlineBean.getOnlinename());
					Long rowId = mApp.getYGDbHelper().insert(
							YGDbHelper.TABLE_NAME, cv);
					// Any row id above -1 counts as success.
					if (rowId > -1) {
						ViewTools.showShortToast(aContext, "已设置预约提醒");
					} else {
						ViewTools.showShortToast(aContext, "设置提醒失败");
					}
					// The redraw makes getCount find the new row, so this item turns to the
					// reserved state.
					adapter.notifyDataSetChanged();
					// 发送通知广播
					sendBroadcast();

					// 添加闹钟
					addProgramNotification();

				}
			});
			break;
		case STATE_PROGRAM_DISRESERVED:
			// Used for programmes that have started and are not live, including the last row once
			// it starts, as that row has no next start time.
			holder.RlReserve.setVisibility(View.GONE);
			holder.ivMark.setBackgroundResource(R.color.live_program_lightgrey);
			holder.tvPlayTime.setTextColor(Color.BLACK);
			holder.tvProgramName.setTextColor(Color.BLACK);
			break;
		}
	}

	/* 把字符串转成日期类型 */
	public static Date StringToDate(String s) {
		// Parsing only "HH:mm" leaves the date part at the epoch day, so parsed values compare by
		// time of day alone. Text that cannot be parsed returns null.
		Date mDate = new Date();
		SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
		try {
			mDate = sd.parse(s);

		} catch (ParseException e) {
			e.printStackTrace();
			mDate = null;
		}
		return mDate;
	}

	/**
	 * 卫视节目列表适配器
	 */
	public class ProgramListAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView ivMark; // 标记，包含处于播出,预约,我的提醒的标记
			TextView tvPlayTime; // 预约状态下的时间
			TextView tvProgramName; // 节目名
			RelativeLayout RlReserve; // 预约按钮
			ImageView ivReserve; // 预约图片
			TextView tvReserve; // 预约文字
		}

		private Context context;
		private List<BaseBean> list;

		public ProgramListAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list reports no rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The view holder is built only for new views; recycled views reuse the one stored in
			// their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_programlist,
						null, false);
				holder.ivMark = (ImageView) convertView
						.findViewById(R.id.ivMark);
				holder.tvPlayTime = (TextView) convertView
						.findViewById(R.id.tvPlayTime);
				holder.tvProgramName = (TextView) convertView
						.findViewById(R.id.tvProgramName);
				holder.RlReserve = (RelativeLayout) convertView
						.findViewById(R.id.RlReserve);
				holder.ivReserve = (ImageView) convertView
						.findViewById(R.id.ivReserve);
				holder.tvReserve = (TextView) convertView
						.findViewById(R.id.tvReserve);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row's end is the next row's start, so the last row has no nextbean.
			if (list != null && list.size() > 0) {
				TProgramBean bean = (TProgramBean) this.list.get(position);
				TProgramBean nextbean = null;
				if (position < this.list.size() - 1) {
					nextbean = (TProgramBean) this.list.get(position + 1);
				}
				holder.tvPlayTime.setText(bean.getPlaytime());
				holder.tvProgramName.setText(bean.getProgramname());

				// 播出时间
				Date currentTime = StringToDate(mCurrentTime); // 当前时间
				// When either time is null, no state is applied and the recycled row keeps its old
				// state.
				Date programTime = StringToDate(bean.getPlaytime()); // 播放时间
				Date nextProgramTime = null; // 下一节目播出时间

				if (nextbean != null) {
					nextProgramTime = StringToDate(nextbean.getPlaytime());
				}
				// 判断节目状态
				if (currentTime != null && programTime != null) {
					// 如果当前时间不早于播出时间
					if (!currentTime.before(programTime)) {
						// 当前时间早于下一节目播出时间，才是直播中的
						if (nextProgramTime != null && currentTime.before(nextProgramTime)) {
							// With mCurrentTime 20:35, a row at 20:00 followed by one at 21:00 is
							// live. The 21:00 row is still to come and goes to the reservation
							// check.
							setProgramListItemState(this, holder, bean,
									STATE_PROGRAM_LIVE);
						} else {
							setProgramListItemState(this, holder, bean,
									STATE_PROGRAM_DISRESERVED);
						}
					} else {
						// 在预约期内,再去判断是否已经预约
						int count = BaseApplication
								.getSelf()
								.getYGDbHelper()
								.getCount("notifytime=?",
										new String[] { bean.getPlaytime() });
						// Any row with the same play time counts, so two programmes at the same
						// time share a reservation state.
						if (count > 0) {
							setProgramListItemState(this, holder, bean,
									STATE_PROGRAM_RESERVED);
						} else {
							setProgramListItemState(this, holder, bean,
									STATE_PROGRAM_UNRESERVED);
						}
					}
				}
			}
			return convertView;
		}

	}

	/* 设置定时闹钟 */
	private void addProgramNotification() {
		// 获取闹钟管理的实例
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 设置定时要执行的任务
		Intent intent = new Intent(aContext, AlarmReceiver.class);
		// The request code and intent are the same on every call, so the PendingIntent matches and
		// setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(aContext, 0, intent, 0);

		// A trigger time of 0 is already past, so the alarm fires at once and then every 60000 ms
		// of wall-clock time. RTC alarms do not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, 0, 1000 * 60,
				pendingIntent);
	}

	/*
	 * 发出通知广播
	 */
	public void sendBroadcast() {
		// Sent after each reserve tap, whether the insert succeeded or not.
		Intent mIntent = new Intent(
				"com.solsano.sxfnandroid.intent.action.NOTIFY_APP");
		sendBroadcast(mIntent);
	}

	private void deleteNotifictionProgram() {

	}

}

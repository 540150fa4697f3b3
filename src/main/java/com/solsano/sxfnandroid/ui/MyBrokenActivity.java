/*
 * Shows a list of items the server returns for the logged-in user's id, each with an upload title,
 * upload content and creation time, and opens an item's title and content in a dialog when its row
 * is tapped. initData sends the user id to a GetMyBrokenService subclass. That subclass's listener
 * shows a loading dialog when the request starts and, when it ends, parses the response's "list"
 * array into MyBrokenBean objects. Each successful response replaces both brokenList and the
 * adapter, and the click handler reads brokenList by position, so both must refer to the same
 * list.
 */
package com.solsano.sxfnandroid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.MyBrokenBean;
import com.solsano.own.request.GetMyBrokenService;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBrokenActivity extends BaseActivity {
	private ListView lvMyBroken = null;
	private ListAdapter brokenListAdapter = null;
	/**
	 * Starts empty and is replaced, not refilled, by each successful response; the new adapter is
	 * given this same reference.
	 */
	private List<BaseBean> brokenList = new ArrayList<BaseBean>();
	private TextView tvCenterTitle;
	private Button btnLeft;
	private ProgressDialog progressDialog;
	DisplayImageOptions optionslist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// lvMyBroken is assigned only in initView, so initView must already have run during
		// super.onCreate before the listener below is attached.
		setContentView(R.layout.activity_mybroken);
		super.onCreate(savedInstanceState);
		// Uses one placeholder drawable while loading, for an empty URI and on failure, caches in
		// memory and on disc, and decodes as RGB_565.
		optionslist = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_small_image)
				.showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		this.lvMyBroken
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes brokenList directly because the adapter was built on
						// this same list; the cast holds since the list is filled only by
						// MyBrokenBean parsing.
						final MyBrokenBean bro = (MyBrokenBean) MyBrokenActivity.this.brokenList
								.get(position);
						Dialog dialog = new AlertDialog.Builder(
								MyBrokenActivity.this.aContext)
								.setTitle(bro.getUploadtitle())
								.setMessage(bro.getUploadcontent())
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											// The button has no action of its own beyond the
											// dialog closing.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						dialog.show();
					}
				});
	}

	@Override
	protected void initView() {
		this.tvCenterTitle = ((TextView) this
				.findViewById(R.id.tvCenterTitle));
		this.btnLeft = ((Button) this.findViewById(R.id.btnLeft));
		this.lvMyBroken = ((ListView) findViewById(R.id.lvMyBroken));
		this.tvCenterTitle.setVisibility(View.VISIBLE);
		this.tvCenterTitle.setText("我的爆料");
		this.btnLeft.setVisibility(View.VISIBLE);
		this.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyBrokenActivity.this.aContext.finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The request body has a single key, userid; a put failure is only logged and the request
		// is still sent.
		JSONObject info = new JSONObject();
		try {
			info.put("userid", BaseApplication.getLoginUserBean().getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetMyBrokenList().execute(new JSONObject[] { info });
	}

	private class ListAdapter extends BaseAdapter {
		private List<BaseBean> list;
		private Context context;

		public ListAdapter(Context ct, List<BaseBean> li) {
			this.context = ct;
			this.list = li;
		}

		/**
		 * A null list reports zero rows.
		 */
		public int getCount() {
			if (this.list != null)
				return this.list.size();
			return 0;
		}

		/**
		 * Returns the position boxed as an Integer, not the bean; the click handler reads beans
		 * from brokenList itself.
		 */
		public Object getItem(int pos) {
			return Integer.valueOf(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View cView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so inflation and
			// findViewById only run for new rows.
			if (cView == null) {
				cView = MyBrokenActivity.this.mInflater.inflate(
						R.layout.item_mybroken, null, false);

				holder = new ViewHolder();
				holder.tvTitle = ((TextView) cView.findViewById(R.id.tvTitle));
				holder.tvTime = ((TextView) cView.findViewById(R.id.tvTime));

				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			if ((this.list != null) && (this.list.size() > 0)) {
				MyBrokenBean mbb = (MyBrokenBean) this.list.get(pos);
				// A null bean, or a null or empty upload title, shows the fixed label instead; for
				// example a title of "" displays "爆料".
				if ((mbb == null) || (mbb.getUploadtitle() == null)
						|| (mbb.getUploadtitle().equals("")))
					holder.tvTitle.setText("爆料");
				else {
					holder.tvTitle.setText(mbb.getUploadtitle());
				}
				holder.tvTime.setText(mbb.getCreatetime());
			}
			return cView;
		}

		private class ViewHolder {
			TextView tvTitle = null;
			TextView tvTime = null;

			private ViewHolder() {
			}
		}
	}

	private class GetMyBrokenList extends GetMyBrokenService {
		public GetMyBrokenList() {
			super(MyBrokenActivity.this.aContext, new BaseRequestAsyncTask.RequestServerListener() {
				// The dialog stored here is dismissed in onRequestServerEnd, which depends on this
				// having run first.
				public void onRequestServerBegin() {
					MyBrokenActivity.this.progressDialog = ViewTools
							.showLoading(MyBrokenActivity.this.aContext,
									"正在获取爆料列表");
				}

				@SuppressWarnings("unchecked")
				public void onRequestServerEnd(Object result) {
					MyBrokenActivity.this.progressDialog.dismiss();
					JSONObject object = (JSONObject) result;
					// The old list is emptied before parsing; on success a new list and a new
					// adapter replace it, keeping rows and clicks on the same data.
					MyBrokenActivity.this.brokenList.clear();
					try {
						MyBrokenActivity.this.brokenList = UtilTools
								.getListFromJSONArray(object
										.getJSONArray("list"),
										new MyBrokenBean(), MyBrokenBean.class);
						MyBrokenActivity.this.brokenListAdapter = new MyBrokenActivity.ListAdapter(
								MyBrokenActivity.this.aContext,
								MyBrokenActivity.this.brokenList);
						MyBrokenActivity.this.lvMyBroken
								.setAdapter(MyBrokenActivity.this.brokenListAdapter);
						MyBrokenActivity.this.brokenListAdapter
								.notifyDataSetChanged();
					} catch (JSONException e) {
						// If "list" is missing or malformed, the loading dialog is already gone
						// and the previous adapter stays attached to the now emptied old list.
						e.printStackTrace();
					}
				}
			});
		}
	}
}

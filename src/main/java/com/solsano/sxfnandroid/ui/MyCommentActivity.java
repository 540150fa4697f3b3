/*
 * Lists the comments the server returns for the logged-in user's id, each showing its content and
 * the title of the news item it belongs to, and opens that news item when a row is tapped. Opening
 * the screen also resets a stored notification flag for comments. initData sends the user id to a
 * GetMyCommentService subclass. Its listener shows a loading dialog when the request starts, then
 * parses the response's "list" array into MyCommentBean objects and replaces commentList and the
 * adapter together. The back button starts MainActivity before finishing.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.MyCommentBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetMyCommentService;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity
{
	private ListView lvMyComment = null;
	private ListAdapter commentListAdapter = null;
	private TextView tvCenterTitle;
	private Button btnLeft;
	private List<BaseBean> commentList = new ArrayList<BaseBean>();
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be in place before initView looks up its views by id.
		setContentView(R.layout.activity_mycomment);
		super.onCreate(savedInstanceState);
		//点开此页面后,清空通知
		if (UtilTools.getBooleanSharedPreferences(aContext,
				CommonData.SP_NOTIFY, CommonData.KEY_NOTIFY_MYCOMMENT, false))
		{
			UtilTools.setBooleanSharedPreferences(aContext,
					CommonData.SP_NOTIFY, CommonData.KEY_NOTIFY_MYCOMMENT,
					false);
		}
	}

	@Override
	protected void initView()
	{
		this.tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		this.btnLeft = (Button) findViewById(R.id.btnLeft);
		this.lvMyComment = (ListView) findViewById(R.id.lvMyComment);
		this.tvCenterTitle.setVisibility(View.VISIBLE);
		this.tvCenterTitle.setText("我的评论");
		this.btnLeft.setVisibility(View.VISIBLE);
		this.btnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starts MainActivity by package and class name, then finishes this screen, so
				// back leads to the main screen rather than only closing this one.
				UtilTools.startApp(MyCommentActivity.this.aContext, MainActivity.class.getName(), "com.solsano.sxfnandroid", "com.solsano.sxfnandroid.ui.MainActivity");
				MyCommentActivity.this.aContext.finish();
			}
		});
		this.lvMyComment
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Position indexes commentList directly because the adapter holds this
						// same list; getNewsid is unboxed, so each bean needs a non-null news id.
						MyCommentBean mcb = (MyCommentBean) MyCommentActivity.this.commentList
								.get(position);
						JumpTools.JumpToShowView(MyCommentActivity.this.aContext, mcb.getNewsid().intValue(),mcb.getNewstitle(),0);
					}
				});
	}

	@Override
	protected void initData()
	{
		// The request body has a single key, userid; a put failure is only logged and the request
		// is still sent.
		JSONObject info = new JSONObject();
		try
		{
			info.put("userid", BaseApplication.getLoginUserBean().getUserid());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		new GetMyCommentList().execute(info);
	}

	private class ListAdapter extends BaseAdapter
	{
		private List<BaseBean> list;
		private Context context;

		public ListAdapter(Context ct, List<BaseBean> li)
		{
			this.context = ct;
			this.list = li;
		}

		/**
		 * A null list reports zero rows.
		 */
		public int getCount()
		{
			if (this.list != null)
				return this.list.size();
			return 0;
		}

		/**
		 * Returns the position boxed, not the bean; the click handler reads beans from commentList
		 * itself.
		 */
		public Object getItem(int pos)
		{
			return pos;
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int pos, View cView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, so inflation and
			// findViewById only run for new rows.
			if (cView == null)
			{
				cView = mInflater.inflate(R.layout.item_mycomment, null, false);
				holder = new ViewHolder();
				holder.tvMyContent = ((TextView) cView
						.findViewById(R.id.tvMyContent));
				holder.tvNewTitle = ((TextView) cView
						.findViewById(R.id.tvNewTitle));
				cView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) cView.getTag();
			}
			// The cast holds because the list is filled only by MyCommentBean parsing; content and
			// news title are shown as given, with no fallback text for empty values.
			if ((this.list != null) && (this.list.size() > 0))
			{
				MyCommentBean mcb = (MyCommentBean) this.list.get(pos);
				holder.tvMyContent.setText(mcb.getContent());
				holder.tvNewTitle.setText(mcb.getNewstitle());
			}
			return cView;
		}

		private class ViewHolder
		{
			TextView tvMyContent = null;
			TextView tvNewTitle = null;

			private ViewHolder()
			{
			}
		}
	}

	private class GetMyCommentList extends GetMyCommentService
	{
		public GetMyCommentList()
		{
			super(MyCommentActivity.this.aContext, new BaseRequestAsyncTask.RequestServerListener()
			{
				public void onRequestServerBegin()
				{
					// The dialog stored here is dismissed in onRequestServerEnd, which depends on
					// this having run first.
					MyCommentActivity.this.progressDialog = ViewTools
							.showLoading(MyCommentActivity.this.aContext,
									"正在获取评论列表");
				}

				@SuppressWarnings("unchecked")
				public void onRequestServerEnd(Object result)
				{
					MyCommentActivity.this.progressDialog.dismiss();
					JSONObject object = (JSONObject) result;
					// The old list is emptied first; on success a fresh list and adapter replace
					// it, so rows and clicks read the same data.
					MyCommentActivity.this.commentList.clear();
					try
					{
						MyCommentActivity.this.commentList = UtilTools
								.getListFromJSONArray(object
										.getJSONArray("list"),
										new MyCommentBean(),
										MyCommentBean.class);
						MyCommentActivity.this.commentListAdapter = new MyCommentActivity.ListAdapter(
								MyCommentActivity.this.aContext,
								MyCommentActivity.this.commentList);
						MyCommentActivity.this.lvMyComment
								.setAdapter(MyCommentActivity.this.commentListAdapter);
						MyCommentActivity.this.commentListAdapter
								.notifyDataSetChanged();
					}
					catch (JSONException e)
					{
						// If "list" is missing or malformed, the dialog is already dismissed and
						// the previous adapter keeps the emptied old list.
						e.printStackTrace();
					}
				}
			});
		}
	}
}

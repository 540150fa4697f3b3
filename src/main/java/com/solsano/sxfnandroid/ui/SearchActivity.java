/*
 * Searches news by a typed keyword and lists the matching articles. A search hides the keyboard,
 * reads the picture setting and sends the keyword through GetNewsList. A result of "1" replaces
 * newsList and sets a new NewsAdapter on the list, while other results only show a toast. Rows dim
 * titles of articles already opened, show thumbnails only when pictures are on, and mark video or
 * picture articles. Tapping a row opens the article and records its id as read.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNewsListService;
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * Hint area holding a loading panel and a reload panel; showReload, showLoading and
	 * hiddenLoadReload each set one of its three states.
	 */
	private View loadHint;
	private RelativeLayout reLayoutReload;
	private RelativeLayout reLayoutLoading;
	
	private ListView newmainlist;
	private NewsAdapter newsAdapter;
	/**
	 * Assigned only from a successful response, so it is null before the first one; each new
	 * adapter is built over this same list.
	 */
	private List<BaseBean> newsList;
	
	private Button btnLeft;
	private TextView tvCenterTitle;
	private EditText etSearchContent;
	private Button btnSearch;
	
	/**
	 * Read again at every search, so a changed setting applies from the next search on.
	 */
	private boolean showPic=true;
	
	DisplayImageOptions optionslist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Calls initData itself, so the image options exist before any row is drawn.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_search);
		btnLeft=(Button)findViewById(R.id.btnLeft);
		tvCenterTitle=(TextView)findViewById(R.id.tvCenterTitle);
		tvCenterTitle.setText("搜索");
		btnLeft.setVisibility(View.VISIBLE);
		etSearchContent=(EditText)findViewById(R.id.etSearchContent);
		btnSearch=(Button)findViewById(R.id.btnSearch);
		newmainlist=(ListView)findViewById(R.id.newmainlist);
		reLayoutReload = (RelativeLayout)findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout)findViewById(R.id.reLayoutLoading);
		loadHint=findViewById(R.id.loadHint);
		hiddenLoadReload();
		
		initData();
	}
	
	/**
	 * The views are used here, so initView must already have bound them by the time super.onCreate
	 * returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
				// The keyword is trimmed, so an entry of spaces only counts as empty and shows the
				// toast instead of searching.
				String search=etSearchContent.getText().toString().trim();
				if (!UtilTools.isNullOrEmpty(search)) {
					onRefreshData(search);
				}else{
					ViewTools.showShortToast(aContext, "搜索关键字不能为空");
				}
			}
		});
		newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 0);
				// The row position indexes newsList directly, which matches the adapter because
				// the adapter was built over that list.
				JumpTools.JumpToShowView(aContext, null, (NNewsBean) newsList.get(position), 0);
				UtilTools.addReadId(aContext, ((NNewsBean) newsList.get(position)).getId().toString());
				// Notifying a change redraws rows so the item just opened takes the read
				// colour.
				newsAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void initData() {
		optionslist = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.load_small_image)
		.showImageForEmptyUri(R.drawable.load_small_image)
		.showImageOnFail(R.drawable.load_small_image).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * A JSONException while putting the keyword is only printed, and the request is still sent.
	 */
	public void onRefreshData(String search) {
		showPic = NetTools.checkOutShowPic(aContext);

		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("keyword", search);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new GetNewsList().execute(jsonParam);
	}
	
	public class NewsAdapter extends BaseAdapter{
		private Context context;
		private List<BaseBean> list;
		
		public NewsAdapter(Context context, List<BaseBean> list) {
			this.context=context;
			this.list=list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as 0 rows.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row through the ViewHolder in its tag and inflates one only when
			// none is given. Text, colour and visibility are set on every bind, so nothing carries
			// over from the row's earlier item.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_news, null,false);
				
				holder.newsPic=(ImageView)convertView.findViewById(R.id.newsPic);
				holder.ivMark = (ImageView)convertView.findViewById(R.id.ivMark);
				holder.picsmark = (ImageView)convertView.findViewById(R.id.picsmark);
				holder.newstitle=(TextView)convertView.findViewById(R.id.newstitle);
				holder.newsCommentnum = (TextView)convertView.findViewById(R.id.newsCommentnum);
				holder.newsCommentnumPic = (ImageView)convertView.findViewById(R.id.newsCommentnumPic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null && list.size() > 0) {
				NNewsBean bean = (NNewsBean)list.get(position);
				//文章已阅读
				if (UtilTools.isRead(aContext, ((NNewsBean)newsList.get(position)).getId().toString())) {
					holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_read));
				} else {
					holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_normal));
				}
				holder.newstitle.setText(bean.getNewstitle());
				// With pictures off, a recycled row is cleared of the image it showed before.
				if (showPic) {
					imageLoader.displayImage(bean.getListpicurl(), holder.newsPic, optionslist);
				} else {
					holder.newsPic.setImageDrawable(null);
				}
				// Type ids are matched by substring. With no video url and no picture type the
				// mark is hidden. Otherwise the video mark is set first and the picture mark
				// overrides it, so an article with both shows the picture mark.
				if (NStringTools.isNullorEmpty(bean.getNewsvideourl()) && !bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
					holder.ivMark.setVisibility(View.GONE);
				} else {
					if (!NStringTools.isNullorEmpty(bean.getNewsvideourl())) {
						holder.ivMark.setBackgroundResource(R.drawable.mark_video);
					}
					if(bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))){
						holder.ivMark.setBackgroundResource(R.drawable.picsbroken_mark);
					}
					holder.ivMark.setVisibility(View.VISIBLE);
				}
				if (bean.getCommentnum() == null ) {
					holder.newsCommentnum.setText("");
					// INVISIBLE keeps the icon's space in the layout, unlike GONE.
					holder.newsCommentnumPic.setVisibility(View.INVISIBLE);
				}else{
					holder.newsCommentnum.setText(bean.getCommentnum().toString());
					holder.newsCommentnumPic.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
		
		private class ViewHolder{
			ImageView newsPic;
			ImageView ivMark;
			ImageView picsmark;
			TextView newstitle;
			TextView newsCommentnum;
			ImageView newsCommentnumPic;
		}
		
	}
	
	/**
	 * Wires GetNewsListService to this screen: begin shows the loading panel, and end hides the
	 * hint area before reading the result.
	 */
	private class GetNewsList extends GetNewsListService{
		public GetNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				
				@Override
				public void onRequestServerEnd(Object result) {
					hiddenLoadReload();
					// A null result leaves the hint hidden and the previous list on screen.
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
								newsAdapter = new NewsAdapter(aContext, newsList);
								newmainlist.setAdapter(newsAdapter);
								newsAdapter.notifyDataSetChanged();
							} else if (UtilTools.getJSONString("result", jsonObject).equals("2")) {// 返回数据为空
								ViewTools.showShortToast(aContext, "没有此相关新闻");
							} else if (UtilTools.getJSONString("result", jsonObject).equals("3")){// 服务器错误
								ViewTools.showShortToast(aContext, "服务器错误");
							}
						} catch (Exception e) {
							ViewTools.showShortToast(aContext, "获取数据失败");
							showReload();
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onRequestServerBegin() {
					showLoading();
				}
			});
		}

	}
	
	/**
	 * The reload panel stays shown until the next request's end callback hides the hint area.
	 */
	private void showReload() {
		this.loadHint.setVisibility(View.VISIBLE);
		this.reLayoutLoading.setVisibility(View.GONE);
		this.reLayoutReload.setVisibility(View.VISIBLE);
	}
	
	private void showLoading() {
		this.loadHint.setVisibility(View.VISIBLE);
		this.reLayoutLoading.setVisibility(View.VISIBLE);
		this.reLayoutReload.setVisibility(View.GONE);
	}
	
	private void hiddenLoadReload() {
		this.loadHint.setVisibility(View.GONE);
		this.reLayoutLoading.setVisibility(View.GONE);
		this.reLayoutReload.setVisibility(View.GONE);
	}
	
}

/*
 * Shows a swipeable gallery of news pictures with a title, a summary and a "current/total"
 * counter, and lets the user share, save or favourite the news, or open its comments. initData
 * reads the launch intent and starts a background fetch of the share text template. loadData then
 * either builds the pager from a picture list passed in the intent, or requests the news by id and
 * builds the pager when the reply arrives. The page listener keeps the current index in urlitem,
 * and share and save act on that picture. Share outcomes from the share library are turned into
 * Messages and shown as toasts in handleMessage.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.bean.NewsPictureBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.common.PointUtil;
import com.solsano.own.request.GetNewsDetailService;
import com.solsano.own.request.GetNotifynewsService;
import com.solsano.own.tools.FileHelper;
import com.solsano.own.tools.LocationHelper;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.BasePagerAdapter;
import com.solsano.own.view.GalleryViewPager;
import com.solsano.own.view.MyTouchImageView;
import com.solsano.own.view.MyWebView;
import com.solsano.own.view.TouchImageView;
import com.solsano.sxfnandroid.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener to receive share outcomes and Handler.Callback to process them
 * through handler.
 */
public class ShowPicsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	private GalleryViewPager picsViewpager;
	private TextView tvPicTitle, tvPicSummary;
	private Intent intent;
	/**
	 * True while the top and bottom bars are shown; tapping a still picture flips it and animates
	 * the bars to match.
	 */
	boolean isshowflag = true;
	DisplayImageOptions options;
	private PagerAdapter picPagerAdapter;
    private   RelativeLayout rlPicBottom,rlPicTop;
    private ImageButton btnShare,btnBack,btnSave;
    private CheckBox cbFavorite;
	private Button btnNewsCount;
	/**
	 * cnwestnewsurl is read from the intent only in picture-list mode; sampleShare holds the
	 * downloaded share template and stays null until that fetch returns a result.
	 */
	private String newsId,newsTitle,cnwestnewsurl,sampleShare;
	String flag;
	/**
	 * Elements are cast to NewsPictureBean wherever they are read; the list comes from the intent
	 * in one mode and from the server reply in the other, which replaces any earlier list.
	 */
	private List<BaseBean> newsPicslist;
	private TextView tvTotalCurrent;
	 /**
	  * Index of the page last reported by onPageSelected, starting at 0; share and save act on
	  * this picture.
	  */
	 private int urlitem=0;
	 private  RelativeLayout rlReloading, rlloading;
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageButton ibReloading;
	private boolean isNotify;
	private ProgressDialog progressDialog;
	/**
	 * Raw notify value from the intent, passed on unchanged to the comments screen; isNotify is
	 * true only when it equals 1.
	 */
	private int notifyFlag;
	private NNewsBean nnewsBean;
	private Handler handler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // loadData reads flag, intent and the views, so it depends on initData and initView
		  // having already set them; the listeners below are attached after it runs.
		  loadData();
		// Created here on the main thread, so messages sent from the share callbacks are handled
		// on that thread's looper.
		handler=new Handler(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aContext.finish();
			}
		});
		// Both the reload area and its button hide the reload area and rerun loadData, which
		// repeats the request in fetch-by-id mode.
		rlReloading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlReloading.setVisibility(View.GONE);
				loadData();
			}
		});
ibReloading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlReloading.setVisibility(View.GONE);
				loadData();
			}
		});
		picsViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the title, summary and counter in step with the page; position 2 of 5
				// shows "3/5".
				tvPicTitle.setText(((NewsPictureBean) newsPicslist.get(position)).getTitle());
				tvTotalCurrent.setText((position + 1) + "/"+ newsPicslist.size());
				tvPicSummary.setText(((NewsPictureBean) newsPicslist.get(position)).getDescription());
				urlitem=position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens while no pictures are loaded, since urlitem would index an empty
				// list.
				if (newsPicslist != null && newsPicslist.size() != 0) {
					
					NewsPictureBean newsPicBean = (NewsPictureBean) newsPicslist
							.get(urlitem);
					String sharedContent = null;
					String summary = newsPicBean.getTitle();
					// Summaries longer than 10 characters are cut to 10 plus "...", so the
					// 12-character title "abcdefghijkl" becomes "abcdefghij...".
					if (summary != null && summary.length() > 10) {
						summary = summary.substring(0, 10);
						summary = summary + "...";
					}
					// sharedContent stays null when newsTitle is null, which leads to the toast
					// below instead of the share sheet.
					if (newsPicBean == null || newsTitle == null) {
						
					} else {
						// With a downloaded template, the title, summary and news link
						// placeholders are filled in. The link prefers the fetched bean's URL,
						// then the one from the intent, then a fixed default.
						if (sampleShare != null
								&& !sampleShare.equals("")) {
							sharedContent = sampleShare.replace("{$}title{$}",newsTitle == null? "": newsTitle);
							sharedContent = sharedContent.replace("{$}summary{$}",	summary == null ? "" : summary);
							

							// 这个地方的替换参数值
							if (nnewsBean != null
									&& nnewsBean.getCnwestnewsurl() != null
									&& !nnewsBean.getCnwestnewsurl().equals(
											"")) {
								sharedContent = sharedContent.replace(
										"{$}newsurl{$}",
										nnewsBean.getCnwestnewsurl());
							} else if (cnwestnewsurl != null
									&& !cnwestnewsurl.equals("")) {
								sharedContent = sharedContent.replace(
										"{$}newsurl{$}", cnwestnewsurl);
							} else {
								sharedContent = sharedContent
										.replace("{$}newsurl{$}",
												"http://www.news-portal.example");
							}
						} else {
							// Without a template, for example before the background fetch
							// finishes, a fixed text with the news title and the client download
							// URL is shared.
							sharedContent="#第1新闻#"
										+ newsTitle
										+ "\r\n第1新闻客户端下载地址:"
										+ CommonRequestUrl.CLIENTDOWNLOADURL;
						}
					}
					if (sharedContent == null) {
						ViewTools.showShortToast(aContext, "未获取到图片新闻信息");
					} else {
						// Not silent and with no fixed platform, so the share library shows its
						// own picker.
						showShare(false, null, nnewsBean, newsPicBean, sharedContent);
					}

				}
			}
		});
		btnNewsCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The raw notifyFlag is passed rather than the boolean, so the comments screen
				// receives the same value this screen was given.
				Intent intent = new Intent(aContext,NewsCommentActivity.class);
				intent.putExtra(CommonData.INTENT_NEWS_ID,  newsId);
				intent.putExtra(CommonData.INTENT_NEWS_TITLE, newsTitle);
				intent.putExtra(CommonData.INTENT_ISNOTIFY, notifyFlag);
				startActivity(intent);
				
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (newsPicslist != null && newsPicslist.size() != 0) {
					// Loads the full bitmap of the current picture through the shared image
					// loader; the progress dialog opened in onLoadingStarted is closed in the
					// failure and completion callbacks.
					String urlStr=((NewsPictureBean) newsPicslist.get(urlitem)).getUrl();
               imageLoader.loadImage(urlStr, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressDialog=ViewTools.showLoading(aContext, "正在保存...");
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressDialog.dismiss();
						ViewTools.showShortToast(aContext, "保存图片失败");
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ViewTools.showShortToast(aContext, "保存图片成功");
						progressDialog.dismiss();
						ContentResolver cr = getContentResolver();
						// insertImage stores the bitmap in the system media store, using the
						// picture's description as the title and an empty description.
						MediaStore.Images.Media.insertImage(cr, loadedImage, ((NewsPictureBean) newsPicslist.get(urlitem)).getDescription(), "");
						 // The media scanner is asked to scan the external storage path as well. The
						 // mount broadcast is the system's own since Android 4.4: an app that sends
						 // it gets a SecurityException.
						 sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						 
					}
				});
				}
				
			}
		});
	}
	/**
	 * Builds the gallery in one of two modes chosen by flag. In INTENT_NEWDETAIL mode the list
	 * from the intent is shown directly, opening at INTENT_PICSSELECT if that extra is given, and
	 * the comments button is hidden. In INTENT_PICITEM mode the news is requested by id and the
	 * pager is built when the reply arrives. Any other flag does nothing.
	 */
	protected void loadData() {
		if (flag
				.equals(CommonData.INTENT_NEWDETAIL)) {
			if (newsPicslist.size() != 0) {
				picPagerAdapter = new PicPagerAdapter(aContext, newsPicslist);
				picsViewpager.setAdapter(picPagerAdapter);
				// Keeps up to three pages on each side of the current one alive, so nearby
				// pictures are not rebuilt on every swipe.
				picsViewpager.setOffscreenPageLimit(3);
				// With INTENT_PICSSELECT = 2 and five pictures, the pager opens on the third
				// picture and the counter reads "3/5"; the index must be valid for the list.
				if (intent.hasExtra(CommonData.INTENT_PICSSELECT)) {
					picsViewpager.setCurrentItem(intent.getIntExtra(
							CommonData.INTENT_PICSSELECT, 0));
					tvTotalCurrent.setText((intent.getIntExtra(
							CommonData.INTENT_PICSSELECT, 0) + 1)
							+ "/"
							+ newsPicslist.size());
					tvPicTitle.setText(((NewsPictureBean) newsPicslist.get(
							intent.getIntExtra(CommonData.INTENT_PICSSELECT, 0))).getTitle());
					tvPicSummary.setText(((NewsPictureBean) newsPicslist.get(intent.getIntExtra(
							CommonData.INTENT_PICSSELECT, 0))).getDescription());
				} else {
					tvTotalCurrent.setText("1" + "/" + newsPicslist.size());
					tvPicTitle.setText(((NewsPictureBean) newsPicslist.get(0)).getTitle());
					tvPicSummary.setText(((NewsPictureBean) newsPicslist.get(0)).getDescription());
				}
			}

			btnNewsCount.setVisibility(View.GONE);
		} else if (flag
				.equals(CommonData.INTENT_PICITEM)) {
			JSONObject params = new JSONObject();
			try {
				params.put("id", newsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Notify news get no favourite checkbox and use a separate request; normal news get
			// the checkbox and its listener before the detail request.
			if (isNotifyNews()) {
				cbFavorite.setVisibility(View.INVISIBLE);
				new GetNotifynews().execute(params);
			} else {
				cbFavorite.setVisibility(View.VISIBLE);
				setCbFavoriteListener();
				new GetNewsDetail().execute(params);
			}

		}
	}
	@Override
	protected void initData() {
		intent = getIntent();
		flag = intent.getSerializableExtra(CommonData.INTENT_ACTIVITY).toString();
		setFlagNotify(intent.getIntExtra(CommonData.INTENT_ISNOTIFY, 0)); 
		newsId = intent.getSerializableExtra(CommonData.INTENT_NEWS_ID).toString();
		newsTitle = intent.getSerializableExtra(CommonData.INTENT_NEWS_TITLE).toString();
		if (flag.equals(CommonData.INTENT_NEWDETAIL) ) {
			newsPicslist = (List<BaseBean>) getIntent().getSerializableExtra(
					CommonData.INTENT_PICS);
			   if (intent.getSerializableExtra(CommonData.INTENT_NEWS_CNWESTNEWSURL)!=null) {
				   cnwestnewsurl = intent.getSerializableExtra(CommonData.INTENT_NEWS_CNWESTNEWSURL).toString();
					
				}
		
		}
		// Every state uses the same placeholder drawable; pictures are cached in memory and on
		// disc and decoded as RGB_565, which uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_big_detail).showImageForEmptyUri(R.drawable.load_big_detail)
				.showImageOnFail(R.drawable.load_big_detail).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		 // Downloads the share text template off the main thread, decoded as GBK. sampleShare is
		 // set only for a non-null result, so a failed fetch leaves the fallback text in use.
		 new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected void onPreExecute() {
				
				
			}

			@Override
			protected Object doInBackground(Object... params) {

				return FileHelper.getTextByline(
						CommonRequestUrl.sharedTextUrl, "GBK");
				
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					sampleShare = result.toString();
				}

			}
		}.execute();
		
	}

	@Override
	protected void initView() {
		// Binds the layout and every view that the listeners and requests use; rlloading and
		// rlReloading are toggled by the request callbacks.
		setContentView(R.layout.activity_showpics);
		picsViewpager = (GalleryViewPager) findViewById(R.id.picsViewpager);
		tvPicSummary = (TextView) findViewById(R.id.tvPicSummary);
		tvPicTitle = (TextView) findViewById(R.id.tvPicTitle);
		tvTotalCurrent = (TextView) findViewById(R.id.tvTotalCurrent);
		rlPicBottom = (RelativeLayout) findViewById(R.id.rlPicBottom);
		rlPicTop = (RelativeLayout) findViewById(R.id.rlPicTop);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnNewsCount = (Button) findViewById(R.id.btnNewsCount);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		cbFavorite = (CheckBox) findViewById(R.id.cbFavorite);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		rlReloading=(RelativeLayout) findViewById(R.id.rlReloading);
		rlloading=(RelativeLayout) findViewById(R.id.rlloading);
		ibReloading=(ImageButton) findViewById(R.id.ibReloading);
	
		

	}
	/**
	 * Pages for the picture list. URLs ending in ".gif" are shown in a web view, and all others in
	 * a zoomable touch image view loaded through the image loader.
	 */
	private class PicPagerAdapter extends BasePagerAdapter {
		private List<BaseBean> list;

		public PicPagerAdapter(Context context, List<BaseBean> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the current page's view on the GalleryViewPager: the whole page for a GIF,
			// or the inner TouchImageView otherwise, matching how instantiateItem built each page.
			super.setPrimaryItem(container, position, object);

			if ( ((NewsPictureBean) (list.get(position))).getUrl().endsWith(".gif") ) {
				((GalleryViewPager) container).mCurrentView = (View) object;
			} else {
				((GalleryViewPager) container).mCurrentView = ((MyTouchImageView) object).getImageView();
			}
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the view that instantiateItem returned as the page key.
			collection.removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			View view;
			if (((NewsPictureBean) (list.get(position))).getUrl().endsWith(".gif") ) {
			// GIFs are shown in a web view so that they animate
			view = ShowPicsActivity.this.mInflater.inflate(R.layout.news_item_showgif, null);
			MyWebView mWebview = (MyWebView)view.findViewById(R.id.webView);
			mWebview.getSettings().setLoadWithOverviewMode(true);
			mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebview.setBackgroundColor(Color.TRANSPARENT);
			// The picture URL is put into a minimal centred HTML page, which is loaded as HTML in
			// UTF-8 with an empty base URL.
			String HTML_FORMAT="<html><body style=\"text-align: center; background-color: null; vertical-align: middle;\"><img src = \"%s\"   /></body></html>";
			String html =String.format(HTML_FORMAT, ((NewsPictureBean) (list.get(position))).getUrl());
			mWebview.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			
			// Showing a GIF page brings the bars back but does not change isshowflag, and GIF
			// pages have no tap listener to hide them.
			showHead(rlPicTop, rlPicBottom);
			// Page views are added at index 0 of the container, and the same view is returned so
			// that destroyItem can remove it.
			collection.addView(view, 0);
			}else {
			MyTouchImageView iv = new MyTouchImageView(mContext);
			TouchImageView mImageView = iv.getImageView();
			imageLoader.displayImage(((NewsPictureBean) (list.get(position))).getUrl(), iv.getImageView(), options);
		
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// Tapping a still picture toggles both bars and isshowflag together.
			mImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isshowflag) {
						hideHead(rlPicTop, rlPicBottom);
						isshowflag = false;
					} else {
						showHead(rlPicTop, rlPicBottom);
						isshowflag = true;
					}
				}
			});
			collection.addView(iv, 0);
			view = iv;
			}

			return view;
		}
	}
	/**
	 * Starts the show animation on both views and makes them visible. hideHead mirrors it with the
	 * hide animation and INVISIBLE, so the bars keep their layout space.
	 */
	private void showHead(View head, View bottom) {
		head.startAnimation(AnimationUtils.loadAnimation(this, R.anim.al_visible));
		bottom.startAnimation(AnimationUtils.loadAnimation(this,R.anim.al_visible));
		head.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
	}

	private void hideHead(View head, View bottom) {
		head.startAnimation(AnimationUtils.loadAnimation(this, R.anim.al_invisible));
		bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.al_invisible));
		head.setVisibility(View.INVISIBLE);
		bottom.setVisibility(View.INVISIBLE);
	}
	 /**
	  * Only 1 marks a notify news; 0, the default when the extra is absent, and any other value
	  * mean normal news.
	  */
	 private void setFlagNotify(int isNotify){
	    	      notifyFlag=isNotify; 
	    	      if (notifyFlag==1) {
	    	    	  this.isNotify =true;
				  }else {
					  this.isNotify =false;
				  }
	    }
	    public boolean isNotifyNews(){
	    	return isNotify;
	    }
	/**
	 * Favourites are stored as one comma-delimited string of ids in private shared preferences,
	 * with a comma on both sides of each id, e.g. ",12,34,". Checking the box adds the id of the
	 * loaded news unless it is already present; unchecking removes it. Nothing happens while
	 * nnewsBean or its id is null.
	 */
	public  void setCbFavoriteListener(){
		cbFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cbFavorite.isChecked()) {
					if (nnewsBean!=null) {
						if (nnewsBean.getId()!=null) {
							String newId=nnewsBean.getId().toString();
						 	SharedPreferences sp=aContext.getSharedPreferences(CommonData.SPNEWSSTORE, Context.MODE_PRIVATE);
				            String ids=sp.getString(CommonData.SP_IDS,  null);
				            if ( ids!=null) {
				            	// Searching for ",3," cannot match inside ",34,", because the
				            	// commas frame each id.
				            	if (ids.contains(","+newId+",")) {
				            		ViewTools.showShortToast(aContext, "已经添加到收藏");
									return ;
								}else {
									// Adding 56 to ",12,34," gives ",12,34,56,"; the first id ever
									// stored starts the string as ",56,".
									ids=ids+newId+",";
								}
							}else{	
								ids=","+newId+",";
							}
				            SharedPreferences.Editor e = sp.edit();
						    e.putString(CommonData.SP_IDS, ids);
						    e.commit();
						    ViewTools.showShortToast(aContext, "收藏此新闻成功");
						}
					}
				}else{
					if (nnewsBean!=null) {
						if (nnewsBean.getId()!=null) {
							try {
								String ids = UtilTools.getStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, null);
								 String idDel=nnewsBean.getId().toString();
								if (ids!=null) {
									// Removing 34 from ",12,34,56," leaves ",12,56,". Removing the
									// only id leaves ",", which is replaced by null before it is
									// stored.
									ids= ids.replace(","+idDel+",", ",");
								}
								if (ids.equals(",")) {
									ids=null;
								}
								UtilTools.setStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, ids);
								ViewTools.showShortToast(aContext, "取消收藏此新闻成功");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Fills a OnekeyShare request from the current picture and news, then opens it. The picture is
	 * given both as a local file from the disc cache, when one is found, and as its URL. The link
	 * prefers the bean's URL, then the intent's, then a fixed default; outcomes return to this
	 * activity through its PlatformActionListener methods.
	 */
	private void showShare(boolean silent, String platform, NNewsBean newsbean,NewsPictureBean bean,String content) {
		File file = null;
		String url=bean.getUrl();
		if (url!=null &&  !url .equals("")) {
		try {
			
			file = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		if (newsbean!=null  && newsbean.getNewstitle()!=null && !newsbean.getNewstitle().equals("")) {
			String title=newsbean.getNewstitle();
			// Titles over 29 characters become their first 25 plus "...", so a 30-character title
			// ends up 28 characters long, while a 29-character one is kept whole.
			if (title!=null && title.length()>29) {
				title=title.substring(0, 25);
				title=title+"...";
			}
			oks.setTitle(title);
		}else if (newsTitle!=null) {
			String title=newsTitle;
			if (title!=null && title.length()>29) {
				title=title.substring(0, 25);
				title=title+"...";
			}
			oks.setTitle(title);
		}
		oks.setText(content);
		oks.setComment("来自第1新闻客户端");
		if (file!=null) {
			oks.setImagePath(file.getAbsolutePath());
		}
		if (url!=null &&  !url .equals("")) {
			oks.setImageUrl(url);
			
		}
		if (newsbean!=null) {
			if (newsbean.getCnwestnewsurl()!=null && !newsbean.getCnwestnewsurl().equals("") ) {
				oks.setUrl(newsbean.getCnwestnewsurl());
				oks.setTitleUrl(newsbean.getCnwestnewsurl());	
			}else{
				if (cnwestnewsurl!=null && !cnwestnewsurl.equals("") ) {
					oks.setUrl(cnwestnewsurl);
					oks.setTitleUrl(cnwestnewsurl);	
				}else{
					oks.setUrl("http://www.broadcaster.example/tv/");
					oks.setTitleUrl("http://www.broadcaster.example/tv/");
				}
			}
		}else{
			if (cnwestnewsurl!=null && !cnwestnewsurl.equals("") ) {
				oks.setUrl(cnwestnewsurl);
				oks.setTitleUrl(cnwestnewsurl);	
			}else{
				oks.setUrl("http://www.broadcaster.example/tv/");
				oks.setTitleUrl("http://www.broadcaster.example/tv/");
			}
		}
		// Location is attached only when both coordinates are known; each is parsed from a string
		// to a float.
		String latitude = LocationHelper.getLatitude();
		String longitude = LocationHelper.getLongitude();
		if (latitude != null && longitude != null) {
			oks.setLatitude(Float.parseFloat(latitude));
			oks.setLongitude(Float.parseFloat(longitude));
		}
		// 是否静默分享 - silent true：静默分享 false：弹出UI
		oks.setSilent(silent);
		// 启动单个平台分享
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 分享UI事件监听
		oks.setCallback(this);
		oks.show(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			aContext.finish();
	
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onCancel(Platform plat, int action) {
		// Each share callback packs its outcome into arg1 (1 complete, 2 error, 3 cancel), the
		// action into arg2 and the platform into obj, then hands the message to handler.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}
	 @Override
	   public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1: {
			ViewTools.showShortToast(aContext, "分享成功");
			PointUtil.addPoint(aContext, "分享");
		}
			break;
		case 2: {
			// 失败
			ViewTools.showShortToast(aContext, "分享失败");
		}
			break;
		case 3: {
			// 取消
			ViewTools.showShortToast(aContext, "分享取消");
		}
			break;
		default:break;
		}  
	return false;
	}
	 
	/**
	 * Request for a normal news item by id. The loading area is shown while it runs and hidden
	 * when it ends. A result code of "1" rebuilds the bean, the picture list, the pager on its
	 * first page and the comment count, and sets the favourite box from the stored ids. A null
	 * result or any exception shows the reload area; other codes only hide the loading area.
	 */
	private class GetNewsDetail extends GetNewsDetailService {

			public GetNewsDetail() {
				super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						rlloading.setVisibility(View.GONE);
						try {
							if (result != null) {
								JSONObject jsonObject = (JSONObject) result;
								String code = UtilTools.getJSONString(
										"result", jsonObject);
								if (code.equals("1")) {
									nnewsBean = new NNewsBean();
									nnewsBean.setJsonObject(jsonObject);
									// getPicUrls combines the bean's picture titles, URLs and
									// summaries into the NewsPictureBean list; the code below
									// reads element 0, so it needs at least one picture.
									newsPicslist=UtilTools.getPicUrls(nnewsBean.getNewspictitle(), nnewsBean.getNewspicurl(), nnewsBean.getNewspicsummary());
									tvPicTitle.setText(((NewsPictureBean) newsPicslist.get(0)).getTitle());
									picPagerAdapter = new PicPagerAdapter(aContext,
											newsPicslist);
									picsViewpager.setAdapter(picPagerAdapter);
									picsViewpager.setOffscreenPageLimit(3);
									tvTotalCurrent.setText("1" + "/"
											+ newsPicslist.size());
									tvPicSummary.setText(((NewsPictureBean) newsPicslist.get(0)).getDescription());
								
									
									// A missing comment count is shown as 0.
									if (nnewsBean.getCommentnum() == null) {
										btnNewsCount.setText("0" + "  跟帖");
									} else {
										btnNewsCount.setText(nnewsBean.getCommentnum() + " 跟帖");
									}
									if (nnewsBean!=null) {
										if (nnewsBean.getId()!=null) {
											String newId=nnewsBean.getId().toString();
										 	SharedPreferences sp=aContext.getSharedPreferences(CommonData.SPNEWSSTORE, Context.MODE_PRIVATE);
								            String ids=sp.getString(CommonData.SP_IDS,  null);
								            // The same comma-framed lookup as the favourite
								            // listener decides whether the box is checked.
								            if ( ids!=null) {
								            	if (ids.contains(","+newId+",")) {
								            		cbFavorite.setChecked(true);
												}else {
													cbFavorite.setChecked(false);
												}
											}else{	
												cbFavorite.setChecked(false);
											}
										}
									}
								
								}
							} else {
								rlReloading.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							rlReloading.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onRequestServerBegin() {
						rlloading.setVisibility(View.VISIBLE);
						
					}
				});

			}

		}
	/**
	 * Same flow as GetNewsDetail for notify news, except that the favourite box is always left
	 * unchecked, matching the invisible checkbox set in loadData.
	 */
	private class GetNotifynews extends GetNotifynewsService {

		public GetNotifynews() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					rlloading.setVisibility(View.GONE);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							String code = UtilTools.getJSONString(
									"result", jsonObject);
							if (code.equals("1")) {
								nnewsBean = new NNewsBean();
								nnewsBean.setJsonObject(jsonObject);
								newsPicslist=UtilTools.getPicUrls(nnewsBean.getNewspictitle(), nnewsBean.getNewspicurl(), nnewsBean.getNewspicsummary());
								tvPicTitle.setText(((NewsPictureBean) newsPicslist.get(0)).getTitle());
								picPagerAdapter = new PicPagerAdapter(aContext,
										newsPicslist);
								picsViewpager.setAdapter(picPagerAdapter);
								picsViewpager.setOffscreenPageLimit(3);
								tvTotalCurrent.setText("1" + "/"
										+ newsPicslist.size());
								tvPicSummary.setText(((NewsPictureBean) newsPicslist.get(0)).getDescription());
								
								if (nnewsBean.getCommentnum() == null) {
									btnNewsCount.setText("0" + "  跟帖");
								} else {
									btnNewsCount.setText(nnewsBean.getCommentnum() + " 跟帖");
								}
							
								cbFavorite.setChecked(false);
							}
						} else {
							rlReloading.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						rlReloading.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onRequestServerBegin() {
					rlloading.setVisibility(View.VISIBLE);
					
				}
			});

		}

	}	
}

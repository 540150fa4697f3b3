/*
 * Lets a user write a news tip or a hand photo report, attach pictures and videos, and submit it.
 * The int extra read in initData chooses the layout, the title, the submit checks and the news
 * type sent. initData takes the attachment list from the static UploadData draft, the text fields
 * are copied there on submit, and initView reads them back. CommonData.isUploading flags a running
 * upload to later instances. Submitting uploads the attachments one at a time through upLoadFile,
 * each success starting the next, then addNewsToServer sends the form with the collected server
 * paths; progress goes through upHandler into notification 4.
 */
package com.solsano.sxfnandroid.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.PhotoBroken;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonIntentData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.JumpTools;
import com.solsano.own.common.PointUtil;
import com.solsano.own.common.UploadData;
import com.solsano.own.request.AddUploadnewsRequest;
import com.solsano.own.request.GetBrokenWordService;
import com.solsano.own.request.UploadFileService;
import com.solsano.own.tools.CustomMultipartEntity;
import com.solsano.own.tools.CustomMultipartEntity.ProgressListener;
import com.solsano.own.tools.ImageTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.GridViewInScroll;
import com.solsano.sxfnandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料页面
 * 
 */
public class NewsBrokenActivity extends BaseActivity {
	private GridViewInScroll gridviewImage;
	/**
	 * Attachments as PhotoBroken entries; initData points this field at UploadData.imageList, so
	 * adding and deleting act on the shared draft list.
	 */
	private List<BaseBean> imageList = new ArrayList<BaseBean>();
	private ImageAdapter imageAdapter;
	private PopupWindow mPopupWindow;
	private PopupWindow settingsPopupWindow;
	public static int imageCount = 0;
	/**
	 * Static, so the path set before launching the camera is still there when the request 1 result
	 * arrives, even in a new instance of this activity; a request 0 result overwrites it with the
	 * edited image path.
	 */
	private static String capturePath = null;
	/**
	 * Index of the tapped attachment, set before the settings popup opens and read by its view and
	 * delete buttons at click time.
	 */
	private int selectitem = 0;
	private Button btnLeft;
	private Button btnRight;
	private EditText etBrokenContent,  etBrokenAddress,  etBrokenTel;
	private LoginUserBean userBean;
	/**
	 * Byte length of the current multipart entity, used as the divisor for the percentage in the
	 * progress listener.
	 */
	private long fileTotalSize;
	/**
	 * Last percentage shown by upHandler and the step from it seen on the last callback; together
	 * they throttle progress messages, and both return to 0 at 100.
	 */
	private int nowProgress = 0;
	private int diffProgress = 0;
	private Handler upHandler;
	private NotificationManager notifiManager;
	private RemoteViews contentView;
	private Notification notification;
	private RelativeLayout rlhint;
	/**
	 * Server paths of uploaded images joined with "{$}", and of the latest uploaded video; each
	 * stays null until a file of that kind succeeds.
	 */
	private String uploadUrls = null;
	private String videoUrl = null;
	
	/**
	 * News type from the launching intent, compared with CommonNewsType.Broken and HandPhoto; -1
	 * when the extra is absent.
	 */
	private int Brokentype=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notifiManager=(NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// rlhint and btnRight are not assigned in this method, so initView must have run before
		// these lines. While an upload is running, possibly one started by an earlier instance,
		// the submit button stays hidden so a second chain can't start.
		if(CommonData.isUploading){
			rlhint.setVisibility(View.VISIBLE);
			btnRight.setClickable(false);
			btnRight.setVisibility(View.INVISIBLE);
		}else{
			rlhint.setVisibility(View.GONE);
			btnRight.setClickable(true);
			btnRight.setVisibility(View.VISIBLE);
		}

		/**
		 * 左侧返回按钮
		 */
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aContext.finish();
			}
		});
		 /**
		 * 九宫格相关
		 */
		imageAdapter = new ImageAdapter(aContext, imageList);
		gridviewImage.setAdapter(imageAdapter);
		gridviewImage.setSelector(R.drawable.empty_selector);

		/**
		 * 照片区 选择添加：图片 、拍照、视频、录像
		 */
		gridviewImage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is the add button because getCount reports one more than the list
				// size. For example, 3 attachments give cells 0 to 3, and tapping cell 3 opens the
				// add popup. At 12 items no add cell exists.
				if (position == imageList.size()) {
					getPopupWindowInstance();
					// The ivTel view only supplies the window to attach to; the popup sits at the
					// bottom centre of the screen.
					mPopupWindow.showAtLocation((View) findViewById(R.id.ivTel),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					mPopupWindow.update();
				} else {
					if(imageList.size() > 0){
						selectitem = position;
						getSettingsPopupWindowInstance();
						settingsPopupWindow.showAtLocation((View) findViewById(R.id.ivTel),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						settingsPopupWindow.update();
					}
				}

			}
		});
		
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks depend on the type: Broken needs content and a contact number, HandPhoto
				// needs content and at least one attachment, and any other type submits unchecked.
				// A true result from validateDataIsNull stops the submit.
				if(Brokentype==CommonNewsType.Broken){
				if (ViewTools.validateDataIsNull(aContext, etBrokenContent, "内容")||
						ViewTools.validateDataIsNull(aContext, etBrokenTel, "联系方式"))
					return;
				 
				 }else if(Brokentype==CommonNewsType.HandPhoto){
						if (ViewTools.validateDataIsNull(aContext, etBrokenContent, "内容"))
							return;
					 if(imageList==null||imageList.size()==0){
						 ViewTools.showLongToast(aContext, "您还没有添加照片...");
						return; 
					 }
					 
					 
				 }
				// The hint overlay stays up until a server reply or an upload failure hides it.
				rlhint.setVisibility(View.VISIBLE);
				// The draft is filled so that initView can put the text back if this page is
				// opened again, for example from the upload notification.
				UploadData.newBrokenContent=etBrokenContent.getText().toString();
				UploadData.newBrokenAddress=etBrokenAddress.getText().toString();
				UploadData.newBrokenTel=etBrokenTel.getText().toString();
				UploadData.imageList=imageList;
				// Each attempt starts without the file URLs of an earlier one.
				uploadUrls=null;
				videoUrl=null;
				// With attachments the chain starts at index 0 under the form field name
				// "androidupload"; without any, the form goes straight to the server. Either way
				// the button is hidden so another tap can't start a parallel submit, and the
				// failure paths show it again.
				if(imageList!=null&&imageList.size()!=0){
					String path="androidupload";
					upLoadFile(path,0);
					btnRight.setClickable(false);
					btnRight.setVisibility(View.INVISIBLE);
				}else{
					addNewsToServer();
					btnRight.setClickable(false);
					btnRight.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		// Each message's what is a percentage. The handler updates the notification view built in
		// upLoadFile and posts notification 4 again. At 100 it cancels the notification and resets
		// the throttle. That happens once per file, so with several files the next upLoadFile call
		// builds a new notification view.
		upHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				nowProgress=msg.what;
				contentView.setProgressBar(R.id.pb, 100,msg.what, false);
				contentView.setTextViewText(R.id.title, "正在上传内容"+msg.what+"%");
				notifiManager.notify(4, notification);
				if(msg.what==100){
					notifiManager.cancel(4);
					CommonData.isUploading=false;
					nowProgress=0;
					diffProgress=0;
				}
			}
		};
		// The notice is fetched only for the Broken type, and only until one has been shown in
		// this process, because the static flag is set on a result of "1".
		if(Brokentype==CommonNewsType.Broken&&!CommonStaticData.isBrokenNoticeShowed){
			new GetBrokenWordService(aContext,new RequestServerListener(){
				@Override
				public void onRequestServerBegin() {
					
				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						JSONObject jsonObject = (JSONObject) result;
						try {
							 if (UtilTools.getJSONString("result",jsonObject).equals("1")) {
								 ViewTools.showLongToast(aContext, jsonObject.getString("textar"));
								 CommonStaticData.isBrokenNoticeShowed=true;
								}
							 else if(UtilTools.getJSONString("result",jsonObject).equals("2")){
								 ViewTools.showShortToast(aContext, jsonObject.getString("message"));
							 }
							 else if(UtilTools.getJSONString("result",jsonObject).equals("3")){
								 ViewTools.showShortToast(aContext, "服务器错误");
							 }
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					
				}}).execute(new JSONObject());
		}
	}
	
	/** 回调事件返回
	 * 默认回调  RESULT_OK=-1;
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Five request codes are handled. 1 (camera) and 2 (gallery image) both forward a path to
		// EditImageActivity under code 0, and only the code 0 reply adds a picture. 3 (recording)
		// and 4 (gallery video) add a video and its thumbnail directly. Every block needs
		// RESULT_OK, so a cancelled picker adds nothing.
		if (resultCode == RESULT_OK && requestCode == 0) {
			// The editor returns the final image path in its "path" extra.
			capturePath = data.getStringExtra("path");// 获取到拍摄或者截取图片之后的路径
			if ((new File(capturePath)).exists()) {

				// Only paths ending in jpg or png are accepted; anything else gets the same
				// failure toast as a missing file.
				if(capturePath.endsWith("jpg") || capturePath.endsWith("png")){
					// The entry keeps a decoded Bitmap for the grid, and false marks it as a
					// picture.
					Bitmap bitmap = ImageTools.getimage(capturePath);
					imageList.add(new PhotoBroken(capturePath, bitmap, false));
					imageAdapter.notifyDataSetChanged();
				}else{
					ViewTools.showShortToast(aContext, "获取图片失败");
				}
				
			} else {
				ViewTools.showShortToast(aContext, "获取图片失败");
			}
		}
		/**
		 * 通过录像返回返回的是一个视频路径
		 * */
		if (resultCode == RESULT_OK && requestCode == 3) {
			// The recording's content URI is queried for its row: _ID feeds the MediaStore micro
			// thumbnail, and DATA gives the file path that is uploaded later.
			Uri uri = data.getData();
			Cursor cursor = this.getContentResolver().query(uri, null, null,
					null, null);
			// An empty cursor adds nothing but is still closed.
			if (cursor != null && cursor.moveToNext()) {
				try {
					// 获取视频的id
					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
					// 视频文件的路径
					String filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
							this.getContentResolver(), id,
							Images.Thumbnails.MICRO_KIND, null);
					imageList.add(new PhotoBroken(filePath, bitmap, true));
					imageAdapter.notifyDataSetChanged();
				} finally {
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
		/**
		 * 从SD卡中选择一个视频
		 * */
		if (resultCode == RESULT_OK && requestCode == 4) {

			// A null intent or URI ends the handling; only the second case tells the user.
			if (data == null) {
				return;
			}

			Uri uri = data.getData();
			if (uri == null) {
				ViewTools.showMessage(aContext, "获取视频文件失败");
				return;
			}

			Cursor mCursor;
			try {
				// The file path comes from the DATA column, and the thumbnail is made from the
				// file itself. Any exception, such as a missing column, shows the failure message
				// instead of adding the video.
				String[] proj = { MediaStore.Images.Media.DATA };
				mCursor = managedQuery(uri, proj, null, null, null);
				int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				mCursor.moveToFirst();
				String video_path = mCursor.getString(column_index);
				String filePath = (new File(video_path)).getAbsolutePath();
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video_path,
						Images.Thumbnails.MICRO_KIND);
				imageList.add(new PhotoBroken(filePath, bitmap, true));
				imageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				ViewTools.showMessage(aContext, "获取视频文件失败");
				e.printStackTrace();
			}
		}
		
		/** 通过座SD中的照片选择一张图片 */
		if (resultCode == RESULT_OK && requestCode == 2) {
			Uri uri = data.getData();
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				// The picked image is not added here. Its path goes to EditImageActivity, and the
				// reply arrives and is added under request 0.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					Intent intent = new Intent(aContext, EditImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 0);
				} else {
					ViewTools.showShortToast(aContext, "获取图片失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == RESULT_OK && requestCode == 1) {
			// The camera wrote to the capturePath chosen before launch, so that path is handed to
			// the editor.
			Intent intent = new Intent(aContext, EditImageActivity.class);
			intent.putExtra("path", capturePath);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Attachments picked earlier in this process reappear because the page works on the shared
		// draft list.
		imageList=UploadData.imageList;
		if(getIntent().hasExtra(CommonIntentData.BrokenType)){
			Brokentype=getIntent().getIntExtra(CommonIntentData.BrokenType,-1);
		}
	}

	/**
	 * 控件初始化加载
	 */
	protected void initView() {
		// The layout is chosen by type, and the view lookups below expect ids that exist in these
		// layouts.
		if(Brokentype==CommonNewsType.Broken){
			setContentView(R.layout.activity_newsbroken);
		}else if(Brokentype==CommonNewsType.HandPhoto){
			setContentView(R.layout.activity_newsbrokenhands);
		}
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		
		btnRight=(Button)findViewById(R.id.btnRightCommit);
		btnRight.setText("提交");
		btnRight.setVisibility(View.VISIBLE);
		
		gridviewImage = (GridViewInScroll)findViewById(R.id.gridviewImage);
		etBrokenContent=(EditText)findViewById(R.id.etBrokenContent);
		etBrokenAddress=(EditText)findViewById(R.id.etBrokenAddress);
		etBrokenTel=(EditText)findViewById(R.id.etBrokenTel);
		rlhint=(RelativeLayout)findViewById(R.id.rlhint);
		//读取
		etBrokenContent.setText(UploadData.newBrokenContent);
		etBrokenAddress.setText(UploadData.newBrokenAddress);
		etBrokenTel.setText(UploadData.newBrokenTel);
		if(Brokentype==CommonNewsType.Broken){
			((TextView)findViewById(R.id.tvCenterTitle)).setText("爆料专区");
		}else if(Brokentype==CommonNewsType.HandPhoto){
			// HandPhoto hides the contact field, matching the submit check that doesn't require
			// it. Its text, possibly restored from the draft, is still sent.
			etBrokenTel.setVisibility(View.GONE);
			((TextView)findViewById(R.id.tvCenterTitle)).setText("随手拍");
		}
	}

	/**
	 * 九宫格适配器
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * Holds the reference passed in. If the activity's imageList field is later pointed at
		 * another list, this adapter keeps showing the old one.
		 */
		private List<BaseBean> imageList;

		public ImageAdapter(Context mContext, List<BaseBean> imageList) {
			this.mContext = mContext;
			this.imageList = imageList;
		}

		// 照片数量加一个添加按钮，最多12项
		@Override
		public int getCount() {
			// For example, 0 items give 1 cell, 5 give 6, 11 give 12, and 12 or more give 12 with
			// no add cell.
			if (imageList != null) {
				if (imageList.size() >= 12) {
					return 12;
				} else {
					return imageList.size() + 1;
				}
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, and no code here reads the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A cell is inflated only when no recycled view is offered; the holder caches the
			// ImageView so recycled cells skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.broken_pic_item,
						null, false);
				// Each thumbnail is a square one sixth of the display width on a side; a display
				// 720 pixels wide gives 120 by 120.
				LayoutParams params = new LayoutParams(
						aContext.getWindowManager().getDefaultDisplay()
								.getWidth()
								* 1 / 6,
						aContext.getWindowManager().getDefaultDisplay()
								.getWidth()
								* 1 / 6);
				holder.ivBrokenPic = (ImageView) convertView
						.findViewById(R.id.ivBrokenPic);
				holder.ivBrokenPic.setLayoutParams(params);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell at index size shows the add icon and earlier cells show the entry's bitmap.
			// Every branch sets an image, so a recycled view can't keep a stale one.
			if (imageList != null && imageList.size() > 0) {
				if (position == imageList.size()) {
					holder.ivBrokenPic.setImageResource(R.drawable.broken_add_photo);
				} else {
					holder.ivBrokenPic.setImageBitmap(((PhotoBroken)imageList.get(position)).getBitmap());
				}
			} else {
				holder.ivBrokenPic.setImageResource(R.drawable.broken_add_photo);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView ivBrokenPic;
		}
	}
	/**
	 *判断mPopupWindow是否不为空,为空时重新初始化
	 */
	private void getPopupWindowInstance() {
		// An existing popup is dismissed so the caller's showAtLocation starts from a hidden
		// window; the first call builds it instead. Either way the caller shows it next.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow();
		}

	}
	
	
	/**
	 *判断settingsPopupWindow是否不为空,为空时重新初始化
	 */
	private void getSettingsPopupWindowInstance() {
		// Same reuse pattern as getPopupWindowInstance, for the view and delete popup.
		if (null != settingsPopupWindow) {
			settingsPopupWindow.dismiss();
		} else {
			initSettingsPopupWindow();
		}
	}
	
	/**
	 * 查看返回
	 */
	private void initSettingsPopupWindow() {
		// 获取自定义布局文件的视图
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_settings, null);
		// Built once and then reused; its buttons act on selectitem as it stands when they are
		// clicked.
		settingsPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		settingsPopupWindow.setOutsideTouchable(true);
		settingsPopupWindow.setTouchable(true);
		
		settingsPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		settingsPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击外部区域时关闭弹窗并拦截该事件
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					settingsPopupWindow.dismiss();
					return true;// 这里如果返回true的话，touch事件将被拦截
				}
				return false;
			}
		});

		popupWindow.findViewById(R.id.showContent).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						settingsPopupWindow.dismiss();
						if(((PhotoBroken)imageList.get(selectitem)).getIsVideo()){
							JumpTools.JumpToPlayVideo(aContext, "file://"+((PhotoBroken)imageList.get(selectitem)).getPath(), "");
						}else{
							Intent intent = new Intent(aContext, ShowLocalPicsActivity.class);
							intent.putExtra(CommonData.INTENT_PHOTOPATH, ((PhotoBroken)imageList.get(selectitem)).getPath());
							startActivity(intent);
						}
					}
				});
		popupWindow.findViewById(R.id.deleteContent).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						settingsPopupWindow.dismiss();
						// Removal shifts later entries down, and the redraw brings the add cell
						// back if the list held 12.
						imageList.remove(selectitem);
						imageAdapter.notifyDataSetChanged();
					}
				});

	}
	/**
	 * 添加图片及录像弹窗
	 */
	private void initPopupWindow() {
		// 获取自定义布局文件的视图
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_select, null);
		// Built once. Its four options each start a picker whose reply reaches onActivityResult
		// under its own code: 2 gallery image, 1 camera, 4 gallery video, 3 recording. Each option
		// then closes the popup.
		mPopupWindow = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击外部区域时关闭弹窗并拦截该事件
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;// 这里如果返回true的话，touch事件将被拦截
				}
				return false;
			}
		});

		popupWindow.findViewById(R.id.addPicDScard).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						/** 通过SD卡图库选择一张图片 */
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 2);
						mPopupWindow.dismiss();
					}
				});

		popupWindow.findViewById(R.id.addPhotoCamera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						/** 点击到照相片就调用到照相的方法 */
						if (android.os.Environment.getExternalStorageState()
								.equals(android.os.Environment.MEDIA_MOUNTED)) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String out_file_path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ CommonData.UPLOADIMAGEPATH;
							File dir = new File(out_file_path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							/** 把文件地址转换成Uri格式 */
							capturePath = out_file_path + "/" + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(capturePath)));
							intent.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY,
									1);
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(getApplicationContext(),
									"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
						}
						mPopupWindow.dismiss();
					}
				});

		popupWindow.findViewById(R.id.addVideoDScard).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 从SD卡中选择视频
						Intent chooseIntent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
						// Launched through aContext, so the reply arrives as code 4.
						aContext.startActivityForResult(chooseIntent, 4);
						mPopupWindow.dismiss();
					}
				});

		popupWindow.findViewById(R.id.addVideoCamera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 调用系统录像
						Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
						aContext.startActivityForResult(intent, 3);
						mPopupWindow.dismiss();
					}
				});
	}
	
	/**
	 * Uploads the attachment at index i as one multipart part named by path. On success it calls
	 * itself with i+1, or, after the last index, addNewsToServer, so files go strictly one after
	 * another. i must be a valid index of imageList.
	 */
	private void upLoadFile(String path,final int i){
		CustomMultipartEntity customMultipartEntity=new CustomMultipartEntity(new ProgressListener() {
			
			@Override
			public void transferred(long num) {
				// num is the bytes sent so far, and float division by fileTotalSize gives the
				// percentage; 2500 of 10000 bytes gives 25.
				Float num1=Float.valueOf(String.valueOf(num));
				try {
					int progress=(int) (num1/fileTotalSize*100);
					CommonData.isUploading=true;
					// A message is sent when the step from the last shown value exceeds the step
					// seen on the previous callback, or at 100 so that completion reaches the
					// handler. Example: with 0 shown and a previous step of 0, a callback at 3 is
					// sent and the step becomes 3. Once the handler shows 3, a callback at 5 gives
					// a step of 2 and is skipped.
					if(progress-nowProgress>diffProgress||progress==100){
						upHandler.sendEmptyMessage((int) (num1/fileTotalSize*100));
					}
					diffProgress=progress-nowProgress;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		FileBody bin = new FileBody(new File(((PhotoBroken)imageList.get(i)).getPath()));
		customMultipartEntity.addPart(path,bin);
		// The length is read after the part is added, so it covers the whole request body used as
		// the divisor.
		fileTotalSize=customMultipartEntity.getContentLength();
		// A new notification view for each file starts the bar at 0. Its content intent reopens
		// this page with the same type, so the right layout and the hint come back.
		contentView = new RemoteViews(aContext.getPackageName(), R.layout.uploadnotification);  
		contentView.setImageViewResource(R.id.ivNotify, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.title, "正在上传图片");
		contentView.setProgressBar(R.id.pb, 100,0, false);
		Intent intent=new Intent(aContext,NewsBrokenActivity.class).putExtra(CommonIntentData.BrokenType, Brokentype);
		notification=UtilTools.startUploadNotify(aContext, R.drawable.ic_launcher, "正在上传图片", "第1新闻", 4, intent, contentView, false, false);
	new UploadFileService(aContext,new RequestServerListener(){
			
			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				// A null result means the request failed. Both failure branches cancel the
				// notification, clear the upload flag and bring back the button, so the user can
				// submit again.
				if(result!=null){
				try {
					// A result without a "path" key throws JSONException, and an empty path is
					// thrown as one. That lands in the catch block, which resets the upload state.
					if(null != ((JSONObject)result).get("path").toString() && !((JSONObject)result).get("path").toString().equals("")){
						// For the first file, a picture sets uploadUrls and a video sets videoUrl;
						// later pictures append after "{$}". Example: picture A then picture B
						// gives "A{$}B", while video V then picture B gives "B". A later video
						// replaces an earlier videoUrl.
						if(i==0){
							if(((PhotoBroken)imageList.get(i)).getIsVideo()){
								videoUrl=((JSONObject)result).get("path").toString();
							}else{
								uploadUrls=((JSONObject)result).get("path").toString();
							}
						}else{
							if(((PhotoBroken)imageList.get(i)).getIsVideo()){
								videoUrl=((JSONObject)result).get("path").toString();
							}else{
								uploadUrls=(uploadUrls==null?"":uploadUrls+"{$}")+((JSONObject)result).get("path").toString();
							}
						}
						// Moves on to the next file, or sends the form once the last path is
						// stored.
						if(i+1<imageList.size()){
							upLoadFile(path,i+1);
						}else{
							addNewsToServer();
						}
					}else{
						throw new JSONException("empty path");
					}
				} catch (Exception e) {
					ViewTools.showShortToast(aContext, "上传出错");
					notifiManager.cancel(4);
					CommonData.isUploading=false;
					btnRight.setClickable(true);
					btnRight.setVisibility(View.VISIBLE);
					rlhint.setVisibility(View.GONE);
					e.printStackTrace();
				}
				}else{
					ViewTools.showShortToast(aContext, "网络错误");
					notifiManager.cancel(4);
					rlhint.setVisibility(View.GONE);
					CommonData.isUploading=false;
					btnRight.setClickable(true);
					btnRight.setVisibility(View.VISIBLE);
				}
			}
			
		}).execute(path,customMultipartEntity);
	}
	
	
	/**
	 * Sends the report fields and, after success, clears the global draft and closes the page. On
	 * result "2" or "3" the button is shown and clickable again.
	 */
	private class AddUploadNews extends AddUploadnewsRequest{

		public AddUploadNews() {
			super(NewsBrokenActivity.this.aContext,new RequestServerListener(){

				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// The hint is hidden on every reply, whether null, failed or successful.
					rlhint.setVisibility(View.GONE);
					try {
						if(result!=null){
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result",jsonObject).equals("1")) {
								if(Brokentype==CommonNewsType.Broken){
									ViewTools.showShortToast(NewsBrokenActivity.this.aContext, "爆料上传成功");
								}else if(Brokentype==CommonNewsType.HandPhoto){
									ViewTools.showShortToast(NewsBrokenActivity.this.aContext, "随手拍上传成功");
								}
								// Points are added only for logged-in users, labelled by type.
								if(UtilTools.isLogin()){
									if(Brokentype==CommonNewsType.Broken){
										PointUtil.addPoint(NewsBrokenActivity.this.aContext, "爆料");
									}else if(Brokentype==CommonNewsType.HandPhoto){
										PointUtil.addPoint(NewsBrokenActivity.this.aContext, "随手拍");
									}
								}
								// Clearing the static draft gives the next opening of the page an
								// empty form and list. A new list is assigned, so the list this
								// activity holds is left as it was.
								UploadData.imageList=new ArrayList<BaseBean>();
								UploadData.newBrokenContent="";
								UploadData.newBrokenAddress="";
								UploadData.newBrokenTel="";
								NewsBrokenActivity.this.aContext.finish();
							}else if(UtilTools.getJSONString("result",jsonObject).equals("2")){
								ViewTools.showShortToast(NewsBrokenActivity.this.aContext, jsonObject.getString("message"));
								btnRight.setClickable(true);
								btnRight.setVisibility(View.VISIBLE);
							}else if(UtilTools.getJSONString("result",jsonObject).equals("3")){
								ViewTools.showShortToast(NewsBrokenActivity.this.aContext, "服务器错误");
								btnRight.setClickable(true);
								btnRight.setVisibility(View.VISIBLE);
							}
						
						}
						
					} catch (Exception e) {
						// An exception, such as a missing message key, resets the same upload
						// state as the upload failures.
						e.printStackTrace();
						notifiManager.cancel(4);
						CommonData.isUploading=false;
						btnRight.setClickable(true);
						btnRight.setVisibility(View.VISIBLE);
					}
				}});
		}
	}
	/**
	 * Builds the form from the live fields, not the UploadData copy, and adds userid only when
	 * logged in. uploadUrls and videoUrl are null when no file of that kind was uploaded, and
	 * org.json's put removes a key given null, so those fields are then left out.
	 */
	private void addNewsToServer(){
		JSONObject params = new JSONObject();
		try{
			if(UtilTools.isLogin()){
				userBean=BaseApplication.getLoginUserBean();
				params.put("userid", userBean.getUserid());
			}
			params.put("uploadplace", etBrokenAddress.getText().toString());
			params.put("uploadcontent", etBrokenContent.getText().toString());
	        params.put("phonenum",etBrokenTel.getText().toString());
	        params.put("coordinate",CommonStaticData.LOCATION_COORDINATE);
	        // Province, city and district are joined with no separator.
	        params.put("location", CommonStaticData.LOCATION_PROVINCE+CommonStaticData.LOCATION_CITY+CommonStaticData.LOCATION_DISTRICT);
	        params.put("uploadpicurl", uploadUrls);
	        params.put("uploadvideourl", videoUrl);
	        params.put("newstypeid", Brokentype);
		}catch(JSONException e){
			e.printStackTrace();
		}
		new AddUploadNews().execute(params);
	}
}

/*
 * Shows two lists on one screen, live channels and video categories, both filled from a single
 * server reply. initData starts one request, and its callback turns the JSON arrays "listonline"
 * and "list" into bean lists, wraps each in an adapter and attaches it to its list view. A tap on
 * a row reads the bean at that position from the same list the adapter shows and passes it to the
 * channel or category screen. Both adapters share the activity's image loader and the display
 * options that initView builds.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.TOnlineBean;
import com.solsano.own.bean.TVideoclassBean;
import com.solsano.own.request.GetOnlineAndVideoClassRequest;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.ListViewInScroll;
import com.solsano.sxfnandroid.R;

import java.util.List;

import org.json.JSONObject;

public class LiveMainActivity extends BaseActivity {

    // 直播的ListView
    private ListViewInScroll lvLivemainLive;
    // 视频类别的ListView
    private ListViewInScroll lvLivemainVideo;

    private Button btnLeft;

    private TextView tvCenterTitle;

    private ProgressDialog progressDialog;

    // 直播列表
    private List<BaseBean> listLiveClass;
    // 视频类别列表
    private List<BaseBean> listVideoClass;

    // 直播Adapter
    private LiveClassAdapter liveClassAdapter;
    // 视频类Adapter
    private VideoClassAdapter videoClassAdapter;

    /**
     * Null until initView builds it; every displayImage call in both adapters passes it.
     */
    private DisplayImageOptions optionspic;

    /**
     * The image library's process-wide loader instance, shared by both adapters.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before handing off to the base class, because initView's findViewById
        // calls return null unless this layout is already in place when they run.
        setContentView(R.layout.activity_livemain);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
        btnLeft = (Button) findViewById(R.id.btnLeft);

        tvCenterTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setText("直    播");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aContext.finish();
            }
        });

        lvLivemainLive = (ListViewInScroll) findViewById(R.id.lvLivemainLive);
        lvLivemainVideo = (ListViewInScroll) findViewById(R.id.lvLivemainVideo);

        lvLivemainLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(aContext, LiveActivity.class);
                // The row position is a direct index into listLiveClass because the adapter counts
                // and reads that same list, and the cast holds because the list is built with
                // TOnlineBean.class.
                TOnlineBean tOnlineBean = (TOnlineBean) listLiveClass.get(position);
                intent.putExtra("online", tOnlineBean);
                startActivity(intent);
            }
        });

        lvLivemainVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(aContext, VideoListActivity.class);
                // Same position-to-index rule as the live list, here against listVideoClass, which
                // is built with TVideoclassBean.class.
                TVideoclassBean tVideoclassBean = (TVideoclassBean) listVideoClass.get(position);
                intent.putExtra("videoclass", tVideoclassBean);
                startActivity(intent);
            }
        });

        // One placeholder drawable stands in while loading, for an empty URI and on failure.
        // RGB_565 decodes at 2 bytes per pixel instead of the 4 of ARGB_8888, so a 100x100
        // thumbnail takes 20,000 bytes instead of 40,000.
        optionspic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_small_image) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.load_small_image)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.load_small_image) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
    }

    @Override
    protected void initData() {
        // No parameters are put into the request object.
        JSONObject params = new JSONObject();
        // Both list views stay empty until the callback below installs their adapters.
        new GetOnlineAndVideoClassService().execute(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取直播列表和视频类别列表
     */
    private class GetOnlineAndVideoClassService extends GetOnlineAndVideoClassRequest {
        public GetOnlineAndVideoClassService() {
            // The listener runs when the request finishes and receives its parsed result.
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

                @Override
                public void onRequestServerBegin() {

                }

                @Override
                public void onRequestServerEnd(Object result) {
                    // A null result is ignored silently, and both lists keep what they showed
                    // before.
                    if (result != null) {
                        try {
                            JSONObject jsonResult = (JSONObject) result;
                            // "1" means success. "2" and "3" both show the server's message as a
                            // short toast. Any other value, or a missing "result" key, shows
                            // nothing.
                            if ("1".equals(jsonResult.getString("result"))) {
                                // 显示直播列表
                                listLiveClass = UtilTools.getListFromJSONArray(jsonResult.getJSONArray("listonline"), new TOnlineBean(), TOnlineBean.class);
                                // A fresh adapter is made for each reply, so a repeated request
                                // replaces the rows instead of adding to them.
                                liveClassAdapter = new LiveClassAdapter(aContext, listLiveClass);
                                lvLivemainLive.setAdapter(liveClassAdapter);
                                // 显示视频列表
                                listVideoClass = UtilTools.getListFromJSONArray(jsonResult.getJSONArray("list"), new TVideoclassBean(), TVideoclassBean.class);
                                videoClassAdapter = new VideoClassAdapter(aContext, listVideoClass);
                                lvLivemainVideo.setAdapter(videoClassAdapter);
                            } else if ("2".equals(jsonResult.getString("result"))) {
                                ViewTools.showShortToast(aContext, jsonResult.getString("message"));
                            } else if ("3".equals(jsonResult.getString("result"))) {
                                ViewTools.showShortToast(aContext, jsonResult.getString("message"));
                            }
                        } catch (Exception e) {
                            // Any parse failure is only logged. If "listonline" parses but "list"
                            // then throws, the live list is already shown and the video list stays
                            // empty.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Renders TVideoclassBean rows. The item id is just the position, so ids carry no meaning once
     * the list is replaced.
     */
    private class VideoClassAdapter extends BaseAdapter {

        private Context context;

        private List<BaseBean> list;

        public VideoClassAdapter(Context context, List<BaseBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder = null;
            // A row is inflated and its child views cached in a ViewHolder tag only when no
            // recycled row is offered. A recycled row reuses its holder, so every field below must
            // be set on each call or it keeps the previous item's content.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_livemain_video, null, false);
                holder.ivVideoClassPic = (ImageView) convertView.findViewById(R.id.ivVideoClassPic);
                holder.tvVideoClassName = (TextView) convertView.findViewById(R.id.tvVideoClassName);
                holder.tvLatestVideo = (TextView) convertView.findViewById(R.id.tvLatestVideo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TVideoclassBean bean = null;
            if (list != null && list.size() > 0) {
                bean = (TVideoclassBean) list.get(position);
                // A null name is written as an empty string so that a recycled row does not keep
                // the old name.
                if (bean.getNewsclassname() != null) {
                    holder.tvVideoClassName.setText(bean.getNewsclassname());
                } else {
                    holder.tvVideoClassName.setText("");
                }
                // A null program shows the "暂无更新" placeholder instead.
                if (bean.getProgram() != null) {
                    holder.tvLatestVideo.setText(bean.getProgram());
                } else {
                    holder.tvLatestVideo.setText("暂无更新");
                }
                // The picture loads asynchronously; a null or failing URL falls back to the
                // placeholder set in optionspic.
                imageLoader.displayImage(bean.getNewsclasspicurl(), holder.ivVideoClassPic, optionspic);
            }
            return convertView;
        }

        /**
         * Child views of one row, stored as that row's tag so they are looked up only once.
         */
        private class ViewHolder {
            ImageView ivVideoClassPic;
            TextView tvVideoClassName;
            TextView tvLatestVideo;
        }
    }

    /**
     * Renders TOnlineBean rows with the same recycling scheme as the video adapter, adding a
     * now-playing line and a next-playing line.
     */
    private class LiveClassAdapter extends BaseAdapter {

        private Context context;

        private List<BaseBean> list;

        public LiveClassAdapter(Context context, List<BaseBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_livemain_live, null, false);
                holder.ivOnlinePic = (ImageView) convertView.findViewById(R.id.ivOnlinePic);
                holder.tvOnlineName = (TextView) convertView.findViewById(R.id.tvOnlineName);
                holder.tvOnlineNow = (TextView) convertView.findViewById(R.id.tvOnlineNow);
                holder.tvOnlineNext = (TextView) convertView.findViewById(R.id.tvOnlineNext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TOnlineBean bean = null;
            if (list != null && list.size() > 0) {
                bean = (TOnlineBean) list.get(position);
                if (bean.getOnlinename() != null) {
                    holder.tvOnlineName.setText(bean.getOnlinename());
                } else {
                    holder.tvOnlineName.setText("");
                }
                if (bean.getCurrentProgram() != null) {
                    // The label is always written, so a null program leaves just the label, for
                    // example "正在播放：" with nothing after it.
                    holder.tvOnlineNow.setText("正在播放：" + bean.getCurrentProgram());
                } else {
                    holder.tvOnlineNow.setText("正在播放：");
                }
                if (bean.getNextProgram() != null) {
                    // The same rule applies to the next program: its label stays even when the
                    // value is null.
                    holder.tvOnlineNext.setText("即将播放：" + bean.getNextProgram());
                } else {
                    holder.tvOnlineNext.setText("即将播放：");
                }
                // Channel pictures use the same shared options and the same placeholder.
                imageLoader.displayImage(bean.getOnlinepicurl(), holder.ivOnlinePic, optionspic);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivOnlinePic;
            TextView tvOnlineName;
            TextView tvOnlineNow;
            TextView tvOnlineNext;
        }
    }
}

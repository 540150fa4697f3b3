/*
 * Maps a weather description to a large drawable by searching it for keywords in a fixed order,
 * falling back to the wt_qing_l image.
 */
package com.solsano.own.tools;

import com.solsano.sxfnandroid.R;

/**
 * 天气相关
 */
public class WeatherTools {

	
	// 获取大图显示天气视图
	public static Integer getBigImage(String weatherStr){
		// A null description gets the same wt_qing_l image as an unmatched one.
		if(null==weatherStr){
			return R.drawable.wt_qing_l;
		}else{
			// The first matching test wins, so the order decides mixed text: "多云转晴" returns
			// wt_duoyun_l because "多云" is tested before "晴".
			if(weatherStr.contains("沙尘暴")){
				return R.drawable.wt_shachenbao_l;
			}else if(weatherStr.contains("霾")){
				return R.drawable.wt_wumai_l;
			}else if(weatherStr.contains("冰雹")){
				return R.drawable.wt_bingbao_l;
			} else if(weatherStr.contains("大雪")||weatherStr.contains("暴雪")){
				return R.drawable.wt_daxue_l;
			} else if(weatherStr.contains("小雪")||weatherStr.contains("中雪")){
				return R.drawable.wt_xiaoxue_l;
			} else if(weatherStr.contains("雨夹雪")){
				return R.drawable.wt_yujiaxue_l;
			} else if(weatherStr.contains("大雨")||weatherStr.contains("暴雨")){
				return R.drawable.wt_dayu_l;
			} else if(weatherStr.contains("雷阵雨")){
				// 须在“阵雨”之前判断，否则雷阵雨会被当作小雨
				return R.drawable.wt_leizhenyu_l;
			} else if(weatherStr.contains("小雨")||weatherStr.contains("中雨")||weatherStr.contains("阵雨")){
				return R.drawable.wt_xiaoyu_l;
			} else if(weatherStr.contains("多云")){
				return R.drawable.wt_duoyun_l;
			} else if(weatherStr.contains("阴")){
				// "阴" is tested only after "多云", so text holding both gets the cloudy image.
				return R.drawable.wt_yin_l;
			} else if(weatherStr.contains("晴")){
				return R.drawable.wt_qing_l;
			} else {
				//默认晴
				return R.drawable.wt_qing_l;
			}
		}
	}
}

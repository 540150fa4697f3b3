/*
 * Splits the shared coordinate string in CommonStaticData at commas and returns the first part as
 * latitude or the second as longitude. Either method returns null when that string is null, empty
 * or does not split into exactly two parts.
 */
package com.solsano.own.tools;

import com.solsano.own.common.CommonStaticData;

public class LocationHelper {

	/**
	 * 获取纬度
	 * @return
	 */
	public static String getLatitude(){
		String latStr=null;
		if(CommonStaticData.LOCATION_COORDINATE!=null && !CommonStaticData.LOCATION_COORDINATE.equals("")){
			String[] str=CommonStaticData.LOCATION_COORDINATE.split(",");
			if(str!=null && str.length==2){
				latStr=str[0];
			}
		}
		return latStr;
	}
	
	/**
	 * 获取经度
	 * @return
	 */
	public static String getLongitude(){
		String lonStr=null;
        if(CommonStaticData.LOCATION_COORDINATE!=null && !CommonStaticData.LOCATION_COORDINATE.equals("")){
            String[] str=CommonStaticData.LOCATION_COORDINATE.split(",");
            if(str!=null && str.length==2){
                lonStr=str[1];
            }
        }
        return lonStr;
	}
	
}

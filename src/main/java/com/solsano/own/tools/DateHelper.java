/*
 * Turns date-time strings into display forms: the current time in one of three patterns, news
 * timestamps with the leading year or the trailing fraction cut off, a rough "how long ago" label,
 * and an ordering of two timestamps. The label and the comparison parse the "yyyy-MM-dd HH:mm:ss"
 * pattern with a new SimpleDateFormat on each call, so no formatter state is shared between calls.
 */
package com.solsano.own.tools;

import cn.goso.utility.DateTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateHelper extends DateTools {

    /**
     * Patterns handed to the inherited getNowDate; they are public and not final, so a change here
     * alters every matching getNow result.
     */
    public static String myFormat = "yyyy-MM-dd HH:mm:ss";
    public static String dateFormat = "yyyy-MM-dd";
    public static String HHmmFormat = "HH:mm";

    /**
     * 获取现在时间（带时分秒）
     */
    public static String getNow() {
        return getNowDate(myFormat);
    }

    /**
     * 获取现在日期
     */
    public static String getNowDate() {
        return getNowDate(dateFormat);
    }

    /**
     * 获取现在时间-HH:mm
     */
    public static String getNowHHmm() {
        return getNowDate(HHmmFormat);
    }

    /**
     * 处理显示新闻的时间
     *
     * @param time 格式-yyyy-MM-dd HH:mm:ss.s
     * @return 返回MM-dd HH:mm格式的时间
     */
    public static String getNewsTime(String time) {
        String result = null;
        if (time != null && !time.equals("")) {
            // Cuts at the first '-' to drop the year, so "yyyy-MM-dd HH:mm:ss.s" leaves "MM-dd
            // HH:mm:ss.s"; the next line cuts at the last ':' to drop seconds and fraction. Null
            // or empty input returns null.
            String temp = time.substring(time.indexOf('-') + 1, time.length());//MM-dd HH:mm:ss.s
            result = temp.substring(0, temp.lastIndexOf(':'));//MM-dd HH:mm
        }

        return result;
    }

    /**
     * 获取新闻的创建时间--具体到时分秒
     *
     * @param time 格式-yyyy-MM-dd HH:mm:ss.s
     * @return 返回yyyy-MM-dd HH:mm:ss格式的时间
     */
    public static String getNewsCreateTime(String time) {
        String result = "";
        if (time != null && !time.equals("")) {
            // Drops everything from the last '.', so "yyyy-MM-dd HH:mm:ss.s" becomes "yyyy-MM-dd
            // HH:mm:ss"; input without a '.' makes lastIndexOf return -1 and substring throw. Null
            // or empty input returns an empty string.
            result = time.substring(0, time.lastIndexOf('.'));
        }
        return result;
    }

    /**
     * @param createdTime 创建时间 yyyy-MM-dd HH:mm:ss
     * @param suffix 时间差后缀
     * @return 时间差 “xx时间前”
     */
    public static String cntTimeDifference(String createdTime, String suffix) {

        String result = "";

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calNow = Calendar.getInstance();//日期对象，装当前时间
        Calendar calCreated = Calendar.getInstance();//装创建新闻的时间

        try {
            calCreated.setTime(format1.parse(createdTime));//运行抛出异常

            int year = calNow.get(Calendar.YEAR) - calCreated.get(Calendar.YEAR);
            int month = calNow.get(Calendar.MONTH) - calCreated.get(Calendar.MONTH);
            int day = calNow.get(Calendar.DAY_OF_MONTH) - calCreated.get(Calendar.DAY_OF_MONTH);
            int hour = calNow.get(Calendar.HOUR_OF_DAY) - calCreated.get(Calendar.HOUR_OF_DAY);
            int minute = calNow.get(Calendar.MINUTE) - calCreated.get(Calendar.MINUTE);


            // Adds the field-by-field differences in minutes, counting a month as 30 days and a
            // year as 365, with seconds ignored; negative fields offset larger ones, so created at
            // 09:50 and now 10:05 on the same day gives 1*60 - 45 = 15, shown as "15分钟" plus the
            // suffix.
            int timeDifference = hour * 60 + minute + day * 24 * 60 + month * 30 * 24 * 60 + year * 365 * 24 * 60;
            // Thresholds are strict: exactly 60 minutes falls to the minute branch, and zero or a
            // time in the future gives "刚刚", while any parse error yields "未知时间".
            if (timeDifference > 365 * 24 * 60) {
                result = (timeDifference / (365 * 24 * 60)) + "年" + suffix;
            } else if (timeDifference > 30 * 24 * 60) {
                result = timeDifference / (30 * 24 * 60) + "月" + suffix;
            } else if (timeDifference > 24 * 60) {
                result = timeDifference / (24 * 60) + "天" + suffix;
            } else if (timeDifference > 60) {
                result = timeDifference / 60 + "小时" + suffix;
            } else if (timeDifference > 0) {
                result = timeDifference + "分钟" + suffix;
            } else {
                result = "刚刚";
            }
        } catch (Exception e) {
            //代表时间格式出错
            e.printStackTrace();
            result = "未知时间";
        }
        return result;
    }


    /**
     * 比较两个时间
     *
     * @param startTime
     * @param endTime
     * @return -1 开始时间早于结束时间， 0 和 1
     */
    public static int timeCompare(String startTime, String endTime) {

        //格式可自定义
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar c1 = Calendar.getInstance();

        Calendar c2 = Calendar.getInstance();

        try {

            c1.setTime(formatter.parse(startTime));

            c2.setTime(formatter.parse(endTime));

        } catch (ParseException e) {

            e.printStackTrace();

        }
        // If either string fails to parse, its Calendar keeps the current time from getInstance
        // and the comparison still runs; Calendar.compareTo gives -1, 0 or 1.
        int result = c1.compareTo(c2);
        return result;
    }

}

/*
 * Gathers SIM, line and device identifiers from the TelephonyManager into a PhoneInfoBean tagged
 * with table name "baseinfo" and the current time from DateHelper.getNow. It also offers a confirm
 * dialog that dials a number. The TelephonyManager is fetched from BaseApplication.getSelf() on
 * every getPhoneInfo call and kept in a static field. Calling goes through ViewTools.showConfirm,
 * whose first listener places the call.
 */
package com.solsano.own.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.PhoneInfoBean;

public class PhoneTools {

    /**
     * Reassigned on each getPhoneInfo call; nothing else in this class reads it.
     */
    private static TelephonyManager telMgr;

    /**
     * 获取手机相关信息
     *
     * @return 手机相关信息bean
     */
    public static PhoneInfoBean getPhoneInfo() {
        PhoneInfoBean result = new PhoneInfoBean();
        result.setTableName("baseinfo");
        result.setCreateTime(DateHelper.getNow());

        telMgr = (TelephonyManager) BaseApplication.getSelf().getSystemService(Context.TELEPHONY_SERVICE);

        // Maps the SIM state to three labels; any state other than ready or absent, such as PIN or
        // PUK locked, gets the locked-or-unknown label.
        if (telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {//SIM Ready.
            result.setSimState("良好");
        } else if (telMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {//sim card absent.
            result.setSimState("无sim卡");
        } else {//sim card state unknown.
            result.setSimState("sim卡被锁定或未知状态");
        }

        result.setSimNumber(telMgr.getSimSerialNumber());//sim卡序列号
        result.setSimOperator(telMgr.getSimOperator());//sim卡供应商码
        result.setSimOperatorName(telMgr.getSimOperatorName());//sim卡供应商名称
        result.setSimCountry(telMgr.getSimCountryIso());//sim卡国家码

        // Phone type is set only for CDMA and GSM; other types leave the bean's field as it was.
        if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            result.setPhoneType("CDMA");
        } else if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            result.setPhoneType("GSM");
        }

        result.setPhoneNum(telMgr.getLine1Number());

        result.setSimIMSI(telMgr.getSubscriberId());//SIM卡IMSI号
        // Only the IMEI read is guarded. If it throws, for example a SecurityException without
        // phone-state permission, the method returns null instead of a partly filled bean.
        try {
            result.setPhoneIMEI(telMgr.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 弹出对话框,确认是否打电话
     *
     * @param context 当前 Context
     * @param message 电话号码
     */
    public static void callSomeone(final Context context, String title, final String message, String positiveButtonName, String negativeButtonName) {
        ViewTools.showConfirm(context, title, message, positiveButtonName, negativeButtonName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // ACTION_CALL dials straight away with the tel: URI built from
                            // message; failures from startActivity, such as a missing call
                            // permission, are caught and only printed.
                            Intent myCallIntent = new Intent(Intent.ACTION_CALL);
                            myCallIntent.setData(Uri.parse("tel:" + message));
                            context.startActivity(myCallIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }
}

/*
 * Sends one request to CommonRequestUrl.AddGiftService off the main thread. It returns the
 * server's JSONObject, or the caught Exception if sending, redirects or JSON parsing fail.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

public class AddGiftServiceRequest extends BaseRequestAsyncTask
{

    /**
     * Built when the task is constructed, so each task has its own client and request objects.
     */
    private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.AddGiftService);
    public AddGiftServiceRequest(Context context, RequestServerListener requestServerListener)
    {
        super(context, requestServerListener);
    }

    @Override
    protected Object doInBackground(Object... arg0)
    {
        try {
            JSONObject json = (JSONObject) arg0[0];
            JSONObject result = myHttpAPI.requestForJson(json);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }
}

/*
 * Posts the caller's JSONObject to CommonRequestUrl.AddAndroidtokenSerivce through MyHttpAPI and
 * returns the parsed reply. On any failure, including a bad argument, it returns null, not the
 * exception.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

public class AddAndroidtokenRequest extends BaseRequestAsyncTask {

    private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.AddAndroidtokenSerivce);


    public AddAndroidtokenRequest(Context context, RequestServerListener requestServerListener) {
        super(context, requestServerListener);

    }

    @Override
    protected Object doInBackground(Object... arg0) {
        JSONObject result = null;
        try {
            JSONObject json = (JSONObject) arg0[0];


            // The json travels in the URL query, while platform fields go in the form body.
            result = myHttpAPI.requestForJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

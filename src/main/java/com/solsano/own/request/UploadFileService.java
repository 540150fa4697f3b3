/*
 * Uploads through the upload-file endpoint: the first parameter's string form is taken as the
 * path, and an optional second parameter supplies a multipart entity. The result is whatever the
 * upload returns, or the exception thrown.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;
import com.solsano.own.tools.CustomMultipartEntity;

public class UploadFileService extends BaseRequestAsyncTask{
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.UploadFileService);
	
	public UploadFileService(Context context,	RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			String uploadPath = params[0].toString();
			
			
			CustomMultipartEntity customMultipartEntity = null;
			
			// With only a path given, null is passed as the entity; a second parameter of another
			// type throws a cast exception that becomes the result.
			if(params.length>1){
				customMultipartEntity = (CustomMultipartEntity) params[1];
			}
		
			result = myHttpAPI.uploadFile(uploadPath,customMultipartEntity);
			
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}

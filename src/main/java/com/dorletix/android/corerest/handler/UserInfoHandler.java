/*
 * Maps a response's data object onto UserInfo with the shared Gson instance and passes it to
 * onUserInfo, which subclasses override; onJsonSuccess itself is final. Gson parse errors are
 * JsonParseExceptions, which handleResponse catches and reports.
 */
package com.dorletix.android.corerest.handler;

import android.text.TextUtils;

import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.pojo.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandler extends BaseApiHandler {

	@Override
	final public void onJsonSuccess(JSONObject jobject) throws JSONException {
		if(TextUtils.isEmpty(jobject.toString())) {
			throw new RuntimeException("OpenId data is null");
		} else {
			onUserInfo(GsonProvider.getInstance().getGson().fromJson(jobject.toString(), UserInfo.class));
		}	
	}

	public void onUserInfo(UserInfo userInfo) {
		
	}

}

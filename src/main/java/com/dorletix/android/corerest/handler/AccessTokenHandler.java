/*
 * Turns the data object of a successful API response into a DorletixAccessToken with the shared
 * Gson instance and passes it to onTokenReceived, which subclasses override. A null parse result
 * throws a plain RuntimeException, which handleResponse does not catch.
 */
package com.dorletix.android.corerest.handler;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;

import org.json.JSONObject;

public class AccessTokenHandler extends BaseApiHandler {

	public AccessTokenHandler(){

	}
	@Override final public void onJsonSuccess(final JSONObject jobject) {
		LogUtils2.debug("onJsonSuccess");
		DorletixAccessToken token = GsonProvider.getInstance().getGson().fromJson(jobject.toString(), DorletixAccessToken.class);
		if(token==null) {
			throw new RuntimeException("DorletixAccessToken data is null");
		} else {
			onTokenReceived(token);
		}
    }

	public void onTokenReceived(DorletixAccessToken token) {
      
	}
}

/*
 * Reads open_id from a response's data object and passes it to onOpenId. A missing or empty value
 * throws a RuntimeException, which handleResponse does not catch.
 */
package com.dorletix.android.corerest.handler;

import android.text.TextUtils;

import org.json.JSONObject;

public class OpenIdHandler extends BaseApiHandler {
	@Override
	final public void onJsonSuccess(JSONObject jobject) {
		String openId = jobject.optString("open_id");
		if(TextUtils.isEmpty(openId)) {
			throw new RuntimeException("OpenId data is null");
		} else {
			onOpenId(openId);
		}
	}

	public void onOpenId(String openId) {
		
	}
	
}

/*
 * Keeps the current access token in memory as a process-wide singleton and mirrors every change
 * into TokenStorage and AccountApiHolder, so all three stay in step. init must run first: it
 * captures the context and loads any persisted token. Before that, saves and clears pass a null
 * context, which TokenStorage skips.
 */
package com.dorletix.android.corerest.auth;

import android.content.Context;

import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;

public class TokenManager {
	
	private volatile DorletixAccessToken currentToken;
	
	private DorletixAccessToken storedToken;
	
	private Context appContext;
	
	private TokenManager() {		
	}
	
	public static TokenManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static class InstanceHolder {
		private static TokenManager INSTANCE=new TokenManager();
	}
	
	public void init(Context context) {
		// The application context is kept, not the caller's, so no Activity is held by the
		// singleton.
		this.appContext=context.getApplicationContext();

		currentToken=TokenStorage.loadToken(appContext);
        AccountApiHolder.instance.setAccessToken(currentToken);
    }
	
	
	
	public synchronized DorletixAccessToken getToken() {
		return currentToken;
	}
	
	public synchronized void saveToken(DorletixAccessToken token) {
		currentToken=token;
		TokenStorage.saveToken(appContext, token);
		AccountApiHolder.instance.setAccessToken(token);
	}
	
	public synchronized void clearToken() {
		currentToken=null;
		TokenStorage.clearToken(appContext);
		AccountApiHolder.instance.setAccessToken(null);
        CookieHelper.clearCookies(appContext);
	}
}

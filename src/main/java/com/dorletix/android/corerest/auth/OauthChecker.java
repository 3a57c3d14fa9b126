/*
 * Decides whether the stored access token can be used and, if not, gets a new one by refresh or
 * client login, through one shared singleton. validateToken and refreshToken read the token from
 * TokenManager and then do one of three things: report success at once, start a refresh, or queue
 * the caller in waiting and start a client login guarded by checkPending. Each network result goes
 * to a TokenCallback, which stamps the expiry, saves the token, looks up the open id, saves again,
 * clears checkPending and reports to its ResultCallback. For queued callers that ResultCallback is
 * waitingCallback, which empties the list and notifies each entry. isLoggedIn answers at once and
 * may start a background refresh whose result is only saved.
 */
package com.dorletix.android.corerest.auth;

import android.content.Context;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.event.TokenExpiredEvent;
import com.dorletix.android.corerest.handler.AccessTokenHandler;
import com.dorletix.android.corerest.handler.OpenIdHandler;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OauthChecker {

    /**
     * Also used as the monitor in onTokenReceived, so token saves from every TokenCallback
     * instance are serialized on one lock.
     */
    public static final String TAG="OauthCheckService";

    public interface AuthCallback {
        public void onLoginSuccess();
        public void onLoginFailure();
    }

    public interface ResultCallback {
        public void onSuccess();
        public void onError(Throwable error, String content);
    }

	
	/**
	 * An inner class so it can clear the enclosing checker's pending flag; it forwards to one
	 * ResultCallback, which may be null.
	 */
	class TokenCallback extends AccessTokenHandler {
		private final ResultCallback callback;
		TokenCallback(ResultCallback callback) {
			this.callback=callback;
		}

        @Override
        public void handleAuthFailure(JSONObject errorBody) {
            //token过期
            try {
                // Concatenating with an empty string lets a numeric or a string code both match. A
                // missing "code" key throws JSONException, which is caught below, and any other
                // code leaves the callback uncalled.
                if("6014".equals(""+errorBody.get("code"))) {
                    LogUtils2.debug("auth----refreshToken已过期");
                    // A new TokenCallback wraps the same ResultCallback, so the result of the new
                    // login reaches the original caller.
                    TokenCallback callback = new TokenCallback(this.callback);
                    AccountApiHolder.instance.clientLogin(callback);
                    de.greenrobot.event.EventBus.getDefault().post(new TokenExpiredEvent());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		
		@Override
		public void onTokenReceived(final DorletixAccessToken token) {
			synchronized (TAG) {
				// The expiry is stamped before the first save, so the stored copy carries it.
				token.setupExpiresTime();
				TokenManager.getInstance().saveToken(token);
				// The token is saved once right away and again once the open id arrives. The
				// pending flag is cleared only after this lookup ends either way, so callers keep
				// queueing until then.
				AccountApiHolder.instance.getOpenId(null, new OpenIdHandler() {

                    @Override
                    public void onOpenId(String openid) {
                        token.mOpenId = openid;
                        TokenManager.getInstance().saveToken(token);
                        setCheckPending(false);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable error, String content) {
                        setCheckPending(false);
                        if (callback != null)
                            callback.onError(error, content);
                    }
                });
			}
		}
		@Override
		public void onError(Throwable error, String content) {
			// A failed token request also clears the flag, so the next caller can start a new
			// login.
			setCheckPending(false);
			if(callback != null)
				callback.onError(error, content);
		}
	}

	
	/**
	 * Set when validateToken or refreshToken starts a client login, and cleared by TokenCallback
	 * once that login and its open id lookup end.
	 */
	private boolean checkPending;

	/**
	 * Callers waiting for the pending client login; each is called back once when it ends.
	 */
	private final List<ResultCallback> waiting = new ArrayList<ResultCallback>();

	/**
	 * The single ResultCallback given to each client login; either outcome is fanned out to every
	 * queued caller.
	 */
	private final ResultCallback waitingCallback = new ResultCallback() {
		@Override
		public void onSuccess() {
			for (ResultCallback cb : takeWaiting()) cb.onSuccess();
		}

		@Override
		public void onError(Throwable error, String content) {
			for (ResultCallback cb : takeWaiting()) cb.onError(error, content);
		}
	};

	/**
	 * Copies and empties the list under the lock, so callbacks run without holding it and each
	 * queued caller is notified once.
	 */
	private List<ResultCallback> takeWaiting() {
		synchronized (waiting) {
			List<ResultCallback> list = new ArrayList<ResultCallback>(waiting);
			waiting.clear();
			return list;
		}
	}
	
	private OauthChecker() {		
	}
	
	public boolean isCheckPending() {
		return checkPending;
	}
	
	public void setCheckPending(boolean pending) {
		checkPending = pending;
	}
	
	public static OauthChecker getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and JVM class
	 * initialization makes that thread-safe.
	 */
	private static class InstanceHolder {
		private static OauthChecker INSTANCE = new OauthChecker();
	}
	
	/**
	 * A valid token with API permission succeeds at once, and an expired one is refreshed. With no
	 * usable token, a client login starts only if none is pending. While one is pending, this
	 * caller waits and is called back when it ends.
	 */
	public void validateToken(Context context, ResultCallback callback) {

		// callback must be non-null here: the immediate-success path calls it directly, and a
		// queued null would fail during the fan-out.
		DorletixAccessToken token = TokenManager.getInstance().getToken();
		if(token != null && token.hasApiPermission()) {
			if(token.isTokenValid())
				callback.onSuccess();
			else {
				TokenCallback tokenCallback = new TokenCallback(callback);
				AccountApiHolder.instance.refreshToken(context, tokenCallback);
			}
		} else {
			// The caller is queued before the flag check, so a login already in flight also
			// notifies this caller.
			synchronized (waiting) { waiting.add(callback); }
			if(!checkPending) {
				TokenCallback tokenCallback = new TokenCallback(waitingCallback);
                AccountApiHolder.instance.clientLogin(tokenCallback);
				checkPending = true;
			}
		}
	}

    public void refreshToken(Context context, ResultCallback callback) {
        // Unlike validateToken, this refreshes whenever any token exists, whatever its validity or
        // permission.
        DorletixAccessToken token = TokenManager.getInstance().getToken();
        if(token != null) {
            LogUtils2.debug("auth----refreshToken");
            TokenCallback tokenCallback = new TokenCallback(callback);
            AccountApiHolder.instance.refreshToken(context, tokenCallback);
        } else {
            // A null callback is simply not queued, and TokenCallback null-checks its own
            // callback.
            if (callback != null) synchronized (waiting) { waiting.add(callback); }
            if(!checkPending) {
                TokenCallback tokenCallback = new TokenCallback(waitingCallback);
                AccountApiHolder.instance.clientLogin(tokenCallback);
                checkPending = true;
            }
        }
    }

	/**
	 * Returns isLogin for a valid permitted token. An expired token that was logged in returns
	 * true and refreshes in the background, and every other case returns false.
	 */
	public boolean isLoggedIn(final Context context) {
		DorletixAccessToken token = TokenManager.getInstance().getToken();
		if(token != null && token.hasApiPermission()) {
			if(token.isTokenValid()) {
				return token.isLogin();
			}
			else if(!token.isTokenValid() && token.isLogin()) {
				// 后台刷新token，结果只保存不回调
				AccountApiHolder.instance.refreshToken(context, new TokenCallback(null) {

                    // This override skips the lock and the pending flag and only saves.
                    // handleAuthFailure is inherited, so a "6014" failure still starts a client
                    // login with no callback.
                    @Override
                    public void onTokenReceived(final DorletixAccessToken token) {
                        token.setupExpiresTime();
                        TokenManager.getInstance().saveToken(token);
                        AccountApiHolder.instance.getOpenId(context, new OpenIdHandler() {

                            @Override
                            public void onOpenId(String openid) {
                                token.mOpenId = openid;
                                TokenManager.getInstance().saveToken(token);
                            }

                            @Override
                            public void onError(Throwable error, String content) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error, String content) {

                    }
                });
				// Reports logged in before the refresh finishes; a later failed refresh does not
				// change this answer.
				return true;
			}
		}
		return false;
	}
    
}

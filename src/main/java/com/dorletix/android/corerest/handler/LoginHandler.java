/*
 * Completes a login once the access token arrives. It stores the token, fetches the open id and
 * stores it in the token, validates the token, then fetches the user info by that open id, saves
 * it and passes it to onUserInfo. Each failure along this chain, and any error of this handler
 * itself, goes to onOpenIdFailure, which subclasses override.
 */
package com.dorletix.android.corerest.handler;

import com.dorletix.android.corerest.ApplicationHolder;
import com.dorletix.android.corerest.api.AccountApiHolder;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.auth.TokenManager;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.corerest.pojo.DorletixAccessToken;
import com.dorletix.android.corerest.pojo.UserInfo;

public class LoginHandler extends AccessTokenHandler {

  /**
   * Copied onto the received token by setLogin before the token is saved.
   */
  private boolean login = false;

  public LoginHandler(boolean isLogin){
    this.login = isLogin;
  }

  @Override public void onTokenReceived(final DorletixAccessToken token) {
    token.setupExpiresTime();
    token.setLogin(this.login);
    // The token is saved once before fetchMe, so it is already stored when that request starts,
    // and saved again below once mOpenId is set.
    TokenManager.getInstance().saveToken(token);
    AccountApiHolder.instance.fetchMe(null, new OpenIdHandler() {
      @Override public void onOpenId(String openId) {
        token.mOpenId = openId;
        TokenManager.getInstance().saveToken(token);
        // fetchUserInfo reads the open id back from TokenManager, so it must run after the second
        // save.
        fetchUserInfo();
      }

      @Override public void onError(Throwable error, String msg) {
        onOpenIdFailure(error, msg);
      }
    });
  }

  @Override public void onError(Throwable e, String errorMsg) {
    super.onError(e, errorMsg);
    // Failures of the token request itself also reach onOpenIdFailure, after the base hook runs.
    onOpenIdFailure(e, errorMsg);
  }

  @Override public void onFinish() {
    super.onFinish();
  }

  public void fetchUserInfo() {
    OauthChecker.getInstance().validateToken(null, new OauthChecker.ResultCallback() {
      @Override public void onSuccess() {
        String openId = TokenManager.getInstance().getToken().mOpenId;
        AccountApiHolder.instance.fetchUserInfo(null, openId, new UserInfoHandler() {
          @Override public void onUserInfo(UserInfo userInfo) {
            // The user info is saved before the subclass hook receives it.
            userInfo.save();
            LoginHandler.this.onUserInfo(userInfo);
          }

          @Override public void onError(Throwable error, String msg) {
            onOpenIdFailure(error, msg);
          }
        });
      }

      // A validation failure goes to onOpenIdFailure, as the other login failures do.
      @Override public void onError(Throwable error, String msg) {
        onOpenIdFailure(error, msg);
      }
    });

    // Called once validateToken returns, outside its callbacks, so cookies are cleared whatever
    // the validation result.
    CookieHelper.clearCookies(ApplicationHolder.context, null);
  }

  public void onOpenIdFailure(Throwable error, String msg) {

  }

  public void onUserInfo(UserInfo userInfo) {  }
}

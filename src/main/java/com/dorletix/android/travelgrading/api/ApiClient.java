/*
 * Adds the app's own endpoints to the account calls inherited from AccountApi and routes every one
 * of them through send. send waits for OauthChecker to validate the token, then adds open_id to
 * the parameters and calls sendRequestPlain when post is true or sendRequest otherwise, passing
 * the auth headers read at that moment. A token failure goes straight to the handler's onFailure.
 * Each public method only assembles RequestParams, with every value as a string, and picks the
 * path from ApiUrls and the post flag.
 */
package com.dorletix.android.travelgrading.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorletix.android.corerest.api.AccountApi;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.device.DeviceUtils;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.handler.LoginHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 应用接口。账号相关的调用来自 AccountApi；这里的调用先确认 token，再带上当时的认证头发出
 */
public class ApiClient extends AccountApi {

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialisation makes that creation happen once even across threads.
         */
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks the token first, so the headers and open_id are those of the token the check leaves.
     */
    private void send(final Context context, final boolean post, final String path, final RequestParams params,
                      final AsyncHttpResponseHandler handler) {
        OauthChecker.getInstance().validateToken(context, new OauthChecker.ResultCallback() {
            @Override
            public void onSuccess() {
                // Runs only after validation succeeded, so open_id comes from the token in force
                // now, not from the token held when the public method was called.
                addOpenId(params);
                if (post) {
                    // getAuthHeaders is read inside the callback for the same reason, so any
                    // renewal made by the check is reflected.
                    sendRequestPlain(context, path, params, getAuthHeaders(), handler);
                } else {
                    sendRequest(context, path, params, getAuthHeaders(), handler);
                }
            }

            @Override
            public void onError(Throwable error, String content) {
                // The request is never sent. The handler gets FAILURE_CODE with null headers and
                // body, and the checker's content text is dropped.
                handler.onFailure(FAILURE_CODE, null, null, error);
            }
        });
    }

    //====================================================================================
    // 登录与账号

    public void loginWithPhone(Context context, String phone, String code, LoginHandler handler) {
        loginWithVcode(context, phone, code, handler);
    }

    /** 体验登录 */
    public void loginAsTrial(Context context, LoginHandler handler) {
        // Posts with empty parameters; send still adds open_id from whatever token the check
        // leaves.
        send(context, true, ApiUrls.oauthDemoLogin, new RequestParams(), handler);
    }

    /** type 0 查手机号，其他查昵称 */
    public void checkRegisterField(Context context, int type, String value, ApiCallback callback) {
        // Any type other than 0, including negative values, checks the nickname; value goes to the
        // chosen check as given.
        if (type == 0) {
            checkMobile(context, value, callback);
        } else {
            checkNick(context, value, callback);
        }
    }

    public void setEmail(Context context, String email, BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        send(context, true, ApiUrls.pyEmailSet, params, handler);
    }

    public void uploadAvatar(Context context, File file, BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        try {
            // Sent as a file part labelled image/jpeg, whatever the file's real format.
            params.put("avatar", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            // A missing file is reported through onError and the method returns before send, so no
            // token check or request happens.
            handler.onError(e, "头像文件不存在");
            return;
        }
        send(context, true, ApiUrls.settingAvatar, params, handler);
    }

    public void submitFeedback(Context context, String content, String email, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("email", email);
        send(context, true, ApiUrls.feedbackAdd, params, handler);
    }

    public void checkAppVersion(Context context, JsonCallback callback) {
        RequestParams params = new RequestParams();
        // The installed app's version name from DeviceUtils is the only parameter besides the
        // open_id that send adds.
        params.put("version", DeviceUtils.getVersionName(context));
        send(context, false, ApiUrls.settingAppVersion, params, callback);
    }

    //====================================================================================
    // 消息

    public void getUnreadSize(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.messageUnreadSize, new RequestParams(), handler);
    }

    public void listMessages(Context context, String msgType, String page, BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        params.put("msgType", msgType);
        params.put("page", page);
        send(context, false, ApiUrls.messageList, params, handler);
    }

    /** action 2 标为已读，3 删除 */
    public void markMessage(Context context, String msgType, String id, int action, int flag, BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        params.put("msgType", msgType);
        params.put("id", id);
        // Both numbers go as decimal strings; for example, action 2 becomes "2".
        params.put("action", String.valueOf(action));
        params.put("flag", String.valueOf(flag));
        send(context, true, ApiUrls.messageMark, params, handler);
    }

    //====================================================================================
    // 首页与文章

    public void getCarousels(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.carouselGets, new RequestParams(), handler);
    }

    public void listRollings(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.pyramidRollings, new RequestParams(), handler);
    }

    public void listArticles(Context context, int page, int size, BaseApiHandler handler) {
        // pageParams turns page 2 and size 20 into page="2" and size="20".
        send(context, false, ApiUrls.pyramidArticles, pageParams(page, size), handler);
    }

    public void getArticlePack(Context context, int articleId, BaseApiHandler handler) {
        send(context, false, ApiUrls.pyramidArticlePack, articleParams(articleId), handler);
    }

    public void shareArticle(Context context, int articleId, BaseApiHandler handler) {
        send(context, false, ApiUrls.pyramidShareArticle, articleParams(articleId), handler);
    }

    public void updateSignStatus(Context context, BaseApiHandler handler) {
        send(context, true, ApiUrls.pyramidSignStatus, new RequestParams(), handler);
    }

    public void getCompanionShare(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.pyramidCompanionShare, new RequestParams(), handler);
    }

    //====================================================================================
    // 旅行基金、提现、红包、伙伴

    public void getTravelFunds(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.travelFundsUrl, new RequestParams(), handler);
    }

    public void getSettlement(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.settleGet, new RequestParams(), handler);
    }

    public void listSettlements(Context context, int page, int size, BaseApiHandler handler) {
        send(context, false, ApiUrls.settleGets, pageParams(page, size), handler);
    }

    /** 把余额 amount 全部提现到支付宝账号 */
    public void createSettlement(Context context, int lastFundsDetailId, Double amount, String name, String account,
                                 BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        params.put("last_funds_detail_id", String.valueOf(lastFundsDetailId));
        // String.valueOf on the Double uses Java's own format: 12.5 becomes "12.5", 100.0 becomes
        // "100.0", ten million becomes "1.0E7", and null becomes "null". No rounding happens here.
        params.put("travel_funds", String.valueOf(amount));
        params.put("ali_pay_name", name);
        params.put("ali_pay_account", account);
        send(context, true, ApiUrls.settleCreate, params, handler);
    }

    public void getRedPacket(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.redPacketGet, new RequestParams(), handler);
    }

    /** timestamp 单位为秒 */
    public void createRedPacket(Context context, long timestamp, BaseApiHandler handler) {
        RequestParams params = new RequestParams();
        // A caller holding milliseconds must divide by 1000 first, for example 1500000000000
        // becomes 1500000000; the value is sent as given.
        params.put("timestamp", String.valueOf(timestamp));
        send(context, true, ApiUrls.redPacketCreate, params, handler);
    }

    public void listMembers(Context context, BaseApiHandler handler) {
        send(context, false, ApiUrls.memberGets, new RequestParams(), handler);
    }

    /**
     * Shared by the two paged list calls. Each call builds a fresh RequestParams, so calls never
     * share parameter objects.
     */
    private RequestParams pageParams(int page, int size) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        return params;
    }

    /**
     * Used by both article calls, which send the id as article_id.
     */
    private RequestParams articleParams(int articleId) {
        RequestParams params = new RequestParams();
        params.put("article_id", String.valueOf(articleId));
        return params;
    }
}

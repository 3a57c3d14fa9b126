/*
 * Adapts the async HTTP library's JSON callbacks to the API's response envelope of code, msg and
 * data. A JSON object body goes through handleResponse, which rejects non-zero codes and
 * dispatches data by its type to overridable hooks. Failures go through handleFailure, which
 * notifies a static error listener shared by all handlers, then calls onError and reportError.
 * reportError builds a JSON summary, and sendErrorReport hands it to ErrorReporter. HTTP errors
 * with a JSON body go to handleAuthFailure instead, which may ask OauthChecker to refresh the
 * token.
 */
package com.dorletix.android.corerest.handler;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.corerest.ApplicationHolder;
import com.dorletix.android.corerest.api.AccountApi;
import com.dorletix.android.corerest.auth.OauthChecker;
import com.dorletix.android.corerest.device.ErrorCallback;
import com.dorletix.android.corerest.error.ErrorCodes;
import com.dorletix.android.corerest.error.ErrorReporter;
import com.dorletix.android.corerest.pojo.DorletixException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiHandler extends JsonHttpResponseHandler {
	/**
	 * Keys of the response envelope: the numeric status code, the message text and the payload.
	 */
	static final String CODE_KEY = "code";
    static final String MSG_KEY = "msg";
    static final String DATA_KEY = "data";
    public static final String  UNAUTHORIZED_MESSAGE="Unauthorized";

    /**
     * Static, so the one listener set through setErrorListener serves every handler instance;
     * while it is null, no one is notified.
     */
    static ErrorCallback errorListener;
    /**
     * The request URL is kept per handler; it is masked in listener messages, sent as the request
     * field of reports and checked for /log/errors/ before sending.
     */
    private String requestUrl;

    public static void setErrorListener(ErrorCallback listener) {
        errorListener = listener;
    }

    /**
     * 返回父类第idx个泛型参数的类型，取不到时返回Object
     */
    public static Class<Object> getSuperTypeArgument(Class aClass, int idx) {
        // Only the direct superclass is inspected; a raw or non-generic superclass yields
        // Object.class.
        Type type = aClass.getGenericSuperclass();

        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if(idx>= types.length || idx<0) {
            return Object.class;
        }

        // For class Foo extends Bar<String, List<Integer>>, idx 0 gives String.class, while idx 1
        // gives Object.class because List<Integer> is a ParameterizedType, not a Class.
        return (Class)(types[idx] instanceof Class? types[idx]: Object.class);
    }

    public String getRequestUrl() {
        // Never returns null, so callers can call contains on the result directly.
        return requestUrl==null?"": requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
      * 
      * 功能描述：处理接口的数据返回,按data字段的类型分发
      * 
     */
    public final void handleResponse(int statusCode, JSONObject response){
        int dorletixCode = 0;
        // Loading is cleared before any hook runs, so it is cleared even when parsing later fails.
        this.setLoading(false);
        try {
            LogUtils2.debug("alex BaseApiHandler  = %s", response);
            // A missing code throws JSONException and is reported with code 0. Any non-zero code
            // becomes a DorletixException.
            dorletixCode = response.getInt(CODE_KEY);
            if (dorletixCode != 0) {
                String msg = response.optString(MSG_KEY);
                throw new DorletixException(dorletixCode, msg);
            }
            // opt returns JSONObject.NULL for an explicit null; that matches none of the branches
            // and, like a missing key or a number such as 5, ends in onNoData.
            Object dataObj = response.opt(DATA_KEY);
            if (dataObj!=null && dataObj instanceof JSONObject) {
                // Subclass hooks run inside the try, so JSONException and Gson's
                // JsonParseException (JsonSyntaxException included) thrown from them are caught
                // below; any other RuntimeException they throw propagates to the caller.
                onJsonSuccess(response.getJSONObject(DATA_KEY));
            }else if (dataObj!=null && dataObj instanceof JSONArray) {
                onJsonArraySuccess(response.getJSONArray(DATA_KEY));
            }else if (dataObj!=null && dataObj instanceof String) {
                onStringData((String)dataObj);
            } else {
                onNoData();
           }
        } catch (JSONException e) {
            // dorletixCode holds the server's code when the failure came after reading it, and 0
            // otherwise; the full response text is appended to the reported message.
            this.onError(e, "JsonParse error_");
            reportError(e, dorletixCode, "JsonParse error_"+response.toString());
        } catch (DorletixException e) {
            this.onError(e, "DorleTix Error_");
            reportError(e, dorletixCode, "DorleTix Error_"+response.toString());
        } catch (JsonParseException e) {
        	this.onError(e, "Gson Parse error_");
            reportError(e, dorletixCode, "Gson Parse error_"+response.toString());
		} 
    }


    protected  void setLoading(boolean isLoading) {}

    protected void onNoData() {
    }

    protected  void onStringData(String data){}

    /**
     * 请求失败时通知错误监听器（URL中的敏感参数会被隐藏），并上报错误
     */
    protected void handleFailure(int statusCode, Throwable throwable, String response) {
        // The listener is notified first, with the masked URL and the raw response, before loading
        // is cleared and onError and reportError run.
        if (errorListener != null) {
            String errorMessage = getRequestUrl();
            if (errorMessage!=null) {
                for (String paramName:AccountApi.PARAM_NAMES) {
                    // Masks each listed parameter's value up to the next &, so name=abc&x=1 becomes
                    // name=<hidden>&x=1. The name is read as a regex.
                    errorMessage = errorMessage.replaceAll(paramName + "=([^&]+)", paramName + "=<hidden>");
                }
            }
            errorListener.onError(throwable, "URL="+errorMessage+"\nResponse="+response);
        }
        setLoading(false);
        this.onError(throwable, response);
        // Here statusCode is the HTTP status, whereas handleResponse and handleAuthFailure report
        // the envelope's code.
        reportError(throwable, statusCode, response);
    }

    /**
     * Hook for subclasses, called from handleResponse's catch blocks, from handleFailure and from
     * the HTTP error branch, with either a label or the raw response as the message.
     */
    public  void onError(Throwable e, String errorMsg){}

    public void reportError(Throwable e,int statusCode, String errorMsg) {
        if (e != null) {
            e.printStackTrace();
        }
        // 记录请求异常的错误
        if (!ErrorCodes.isServerCode(statusCode) && !errorMsg.contains("no response")) {
            // Any body containing html> is reported as just "html page" instead of the markup.
            if(errorMsg.contains("html>")){
                errorMsg = "html page";
            }
            // The payload has the keys request, response, error_code and, only when e is non-null,
            // caused_by; handleAuthFailure passes null, so its reports have no caused_by.
            JSONObject j = new JSONObject();
            try {
                j.put("request", getRequestUrl());
                j.put("response", errorMsg);
                j.put("error_code", statusCode);
                if (e != null) {
                    j.put("caused_by", e.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The JSON text is sent even if a put failed, carrying whatever fields were added
            // before the failure.
            sendErrorReport(e, statusCode, j.toString());
        }
    }

    protected void sendErrorReport(Throwable throwable, int code, String errorMsg) {
        // A report is sent only while the network is available, and never for requests whose URL
        // contains /log/errors/.
        if (NetworkUtil.isNetworkAvailable(ApplicationHolder.context.getApplicationContext()) &&
                (! getRequestUrl().contains("/log/errors/"))) {
            // Codes below 500000 are shifted up by 500000, so HTTP 404 is sent as 500404 and 0 as
            // 500000, while 500123 is sent unchanged.
            ErrorReporter.reportError("SJBErrorTypeNetWork",
                    "SJBErrorMoudleOther",
                    code < 500000? code+500000: code,
                    errorMsg,
                    throwable);
        }
    }

    protected void onJsonSuccess(final JSONObject jobject) throws JSONException {

    }

    /**
     * 返回的是json类型的 array数据
     */
    public void onJsonArraySuccess(final JSONArray jarray) throws JsonSyntaxException, JSONException {
    }

    @Override
    final public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    	// The body goes through handleResponse first; onRawResponse then receives the same JSON as
    	// text.
    	this.handleResponse(statusCode, response);
        this.onRawResponse(statusCode, headers, response.toString());
    }

    @Override
    final public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // This overload and the string one below are final and only forward to the library, so a
        // top-level array or string body never reaches handleResponse or the subclass hooks.
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    final public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
    }

    @Override
    final public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        LogUtils2.error(throwable, "BaseApiHandler  Dorletix Api Request Error : response = %s", errorResponse);
        // A missing body becomes "[no response]", which also keeps reportError from sending a
        // report.
        this.handleFailure(statusCode, throwable, errorResponse==null? "[no response]": errorResponse.toString());
    }

    @Override
    final public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtils2.error(throwable, "BaseApiHandler  Dorletix Api Request Error : response = %s", responseString);
        this.handleFailure(statusCode, throwable, responseString==null? "[no response]": responseString);
    }

    @Override
    final public void onFailure(int statusCode,Header[]headers,Throwable throwable,JSONObject errorResponse){
        // An HttpResponseException takes the auth path: handleAuthFailure, then onError with "Http
        // Error". handleFailure is not called on this path, so the error listener is not notified
        // and setLoading(false) is not called here.
        if(throwable instanceof HttpResponseException) {
            handleAuthFailure(errorResponse);
            String message = ((HttpResponseException) throwable).getMessage();
            if(!TextUtils.isEmpty(message) && message.equals(UNAUTHORIZED_MESSAGE)) {
            }

            this.onError(throwable, "Http Error");
        } else {
            this.handleFailure(statusCode, throwable, errorResponse==null? "[no response]": errorResponse.toString());
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {

    }

    /**
     * 拿到原始响应数据
     */
    protected void onRawResponse(int statusCode, Header[] headers, String response) {

    }

    /**
     * 上报鉴权失败的错误，并按错误码刷新token
     */
    public void handleAuthFailure(final JSONObject errorResponse) {

        // A null body does nothing; otherwise the body's code is reported and checked for token
        // invalidity.
        if(errorResponse!=null) {

            LogUtils2.debug("abc______authorFailure: " + errorResponse.toString());
            // optInt gives 0 when code is missing or not numeric.
            int errorCode = errorResponse.optInt(CODE_KEY);
            reportError(null, errorCode, errorResponse.toString());

            if(ErrorCodes.isTokenInvalidCode(errorCode)) {
                // Both callbacks are empty, so the refresh result is ignored and the failed
                // request is not retried here.
                OauthChecker.getInstance().refreshToken(ApplicationHolder.context.getApplicationContext(), new OauthChecker.ResultCallback() {
                    @Override public void onSuccess() {
                    }

                    @Override public void onError(Throwable throwable, String msg) {
                    }
                });
            }
        }
    }
}

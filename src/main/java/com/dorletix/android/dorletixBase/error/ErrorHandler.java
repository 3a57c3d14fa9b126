package com.dorletix.android.dorletixBase.error;

import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.NetworkUtil;
import com.dorletix.android.common.utils.ToastUtils;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.DorletixException;
import com.dorletix.android.dorletixBase.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandler<T> extends BaseApiHandler {

	@Override
	protected void onJsonSuccess(JSONObject obj) throws JSONException {
		super.onJsonSuccess(obj);
	}

	/**
	 * Order: base handling, then a local check, then by exception type; a local handler stops
	 * everything else.
	 */
	@Override
	public void onError(Throwable e, String key) {
		super.onError(e, key);

		if(isHandledLocally(e, key)){
			return;
		}

		boolean handled = false;
		
		if(e instanceof DorletixException) {
			DorletixException he = (DorletixException) e;
			handled = isHandledException(he);
			if(handled) {
				return;
			}

			// Shown only when the subclass did not handle the exception.
			ToastUtils.showToast(he.getMessage());
		} else if(!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			handled = handleNoNetwork();
			if(!handled) {
				// Shown only when no network is available and handleNoNetwork returned false.
				ToastUtils.showToast(R.string.msg_no_network);
			}
		} else {
			// Other errors show nothing unless a subclass handles them here.
			handled = handleGenericError(e, key);
		}
	}

	/**
	 * 是否在本地处理该异常(例如confirm对话框之类的)
     */
	protected boolean isHandledLocally(Throwable e, String key){
		return false;
	}

	/**
	 * 处理ShijiebangException
	 * @return true if handled, false to show the exception message as a toast
     */
	protected boolean isHandledException(DorletixException e){
		return false;
	}

	/**
	 * 处理无网络的情况
	 * @return true if handled, false to show the no-network toast
     */
	protected boolean handleNoNetwork(){
		return false;
	}

	/**
	 * 处理其他类型的异常, 子类可根据需要选择性决定是否处理
     */
	protected boolean handleGenericError(Throwable t, String key){
		return false;
	}

}

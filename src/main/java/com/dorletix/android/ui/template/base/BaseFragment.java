/*
 * Base support fragment that builds its view through overridable hooks and reports lifecycle steps
 * to a static listener list shared by all instances. onCreateView calls createContentView, which
 * inflates getLayoutId when that is positive, and passes a non-null view through onViewReady,
 * initView and initViews. onCreate and onDestroy register and unregister the fragment with the
 * default EventBus when isEventBusEnabled returns true. onAttach stores the host as a BaseActivity
 * for the title helper, and onFragmentShown, refresh and refreshOnResume each end in loadData.
 */
package com.dorletix.android.ui.template.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.ui.template.helper.FragmentLifecycleListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 
 * 一个Fragment子类需要显示时，可以直接重写父类createContentView即可，注意不要在onCreateView方法再处理
 *
 */
public class BaseFragment extends Fragment {

	// fragment生命周期回调，若需要，在activity中添加进去
	public static ArrayList<FragmentLifecycleListener> lifecycleListeners = new ArrayList<FragmentLifecycleListener>();

	BaseActivity hostActivity;

	/**
	 * Listener callback methods from this class
	 */
	public static void addLifecycleListener(FragmentLifecycleListener listener) {
		lifecycleListeners.add(listener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to an activity that does
		// not extend BaseActivity.
		hostActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// call lifecycle listeners first
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentCreated(this);
		}

		// register if event bus enable
		if (isEventBusEnabled()) {
			// isEventBusEnabled must answer the same in onDestroy, or the bus keeps this fragment
			// registered after it is destroyed.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
		LogUtils2.debug(this.getClass().getSimpleName() + " >>> onCreate");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils2.debug(this.getClass().getSimpleName() + ">>> onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view returned by the base implementation is discarded; only createContentView
		// decides what this method returns.
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = createContentView(inflater);
		// A null view, such as when getLayoutId keeps its default of -1, gives a fragment without
		// UI and skips every view hook.
		if (contentView != null) {
			onViewReady(contentView);
		}
		return contentView;
	}

	protected void onViewReady(View contentView) {
		initView(contentView);
	}

	protected void initView(View contentView) {
		initViews(contentView);
	}

	protected void initViews(View contentView) {
	}

	/**
	 * 重写该方法创建fragment对应视图
	 */
	protected View createContentView(LayoutInflater inflater) {
		if (getLayoutId() > 0) {
			// Inflated with no parent, so the root's layout_ attributes are not resolved against
			// the container; the fragment manager adds the returned view to the container itself.
			return inflater.inflate(getLayoutId(), null);
		}
		return null;
	}

	;

	/**
	 * 子类都重写这个方法添加布局文件
	 * 
	 * @return
	 */
	protected int getLayoutId() {
		return -1;
	}

	@Override
	public void onResume() {
		super.onResume();

		// call lifecycle listeners
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentResumed(this);
		}
		LogUtils2.debug(this.getClass().getSimpleName() + ">>> onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		// call lifecycle listeners
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentPaused(this);
		}
		LogUtils2.debug(this.getClass().getSimpleName() + ">>> onPause");
	}

	@Override
	public void onStart() {
		super.onStart();

		// call lifecycle listeners first
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentStarted(this);
		}
		LogUtils2.debug(this.getClass().getSimpleName() + ">>> onStart");
	}

	@Override
	public void onStop() {
		super.onStop();

		// call lifecycle listeners first
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentStopped(this);
		}
		LogUtils2.info(this.getClass().getSimpleName() + ">>> onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// call lifecycle listeners first
		for (FragmentLifecycleListener listener : lifecycleListeners) {
			listener.onFragmentDestroyed(this);
		}
		// unregister if event bus enabled
		if (isEventBusEnabled()) {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
		}

		LogUtils2.debug(this.getClass().getSimpleName() + ">>> onDestroy");
	}

	/**
	 * 是否启用事件响应总线，子类重写 return true时，会统一进行注册反注册，规范化
	 * 
	 * @return
	 */
	public boolean isEventBusEnabled() {
		return false;
	}

	public <T extends View> T findView(View contentView, int id) {
		return ViewFinder.findInView(contentView, id);
	}

	/**
	 * get base activity
	 */
	public BaseActivity getBaseActivity() {
		// Null before onAttach.
		return hostActivity;
	}

	public BaseActivity getHostActivity() {
		return getBaseActivity();
	}

	/**
	 * 宿主 Activity；onDetach 之后仍可用
	 */
	public Activity getSafeContext() {
		return getHostActivity();
	}

	/**
	 * set action bar title
	 */
	public void setActionBarTitle(String title) {
		BaseActivity activity = getBaseActivity();
		// Does nothing before onAttach, when no host has been stored yet.
		if (activity != null) {
			activity.setupActionBar(title);
		}
	}

	/**
	 * 处理backKey事件，这个由特定的Activity调用，所以放到基类中
	 */
	public boolean handleBack() {
		return false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private mChildFragmentManager field by reflection
			// after detach. If the library has no field of that name, the exception is rethrown as
			// a RuntimeException and detaching fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 标签页切换回来时由宿主调用
	 */
	public void onFragmentShown() {
		// A subclass may override any link in this chain. By default the chain reaches loadData,
		// which is empty.
		refresh();
	}

	public void refresh() {
		refreshOnResume();
	}

	public void refreshOnResume() {
		loadData();
	}

	/**
	 * 刷新页面，子类重写
	 */
	public void loadData() {
	}

}

/*
 * Base activity that runs a fixed creation sequence and reports each lifecycle step to a static
 * list of listeners. onCreate notifies the listeners, optionally registers with the default
 * EventBus, adds itself to the BaseApplication, requests the progress feature, and then calls the
 * overridable hooks setupContentView, initViews, initData and afterCreate in that order. onResume,
 * onPause, onStop and onDestroy notify the same listeners, and onDestroy undoes the application
 * and EventBus registration. The remaining methods are action-bar, title, window and transition
 * helpers that subclasses call.
 */
package com.dorletix.android.ui.template.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.ui.template.page.PageLifecycleHelper;
import com.dorletix.android.ui.template.helper.ActivityLifecycleListener;
import com.dorletix.android.ui.template.helper.ActivityTransitions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 基类Activity
 * 在该Activity中处理 1.返回箭头图标自定义 2.ActionBar标题自定义 3.页面加载中进度条
 */
public class BaseActivity extends ActionBarActivity {

    /**
     * Shared by every BaseActivity instance and filled through addLifecycleListener. It is walked
     * in insertion order on each lifecycle callback, so a listener added once is notified for
     * every activity created afterwards.
     */
    public static ArrayList<ActivityLifecycleListener> lifecycleListeners = new ArrayList<ActivityLifecycleListener>();
    private boolean titleOverridden = false;
    private BaseApplication app = null;

    private PageLifecycleHelper pageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //调用静态方法，来获取所有的activity监听器,并调用create时的模板方法进行加载
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            // Listeners run right after the framework's onCreate, before setupContentView, so the
            // views of this activity do not exist yet.
            listener.onActivityCreated(this);
        }

        //如果这个类需要进行事件响应，进行注册
        if (this.isEventBusEnabled()) {
            //检测是否注册，然后注册
            if (!EventBus.getDefault().isRegistered(this)) {
                // The isRegistered guard keeps an already registered subscriber from being
                // registered twice. isEventBusEnabled must give the same answer in onDestroy, or
                // the default bus keeps a reference to this finished activity.
                EventBus.getDefault().register(this);
            }
        }
        if (getApplication() == null)
            throw new IllegalStateException("no Application");
        // The cast throws ClassCastException when the application class declared in the manifest
        // does not extend BaseApplication.
        this.app = ((BaseApplication) getApplication());
        pageHelper = PageLifecycleHelper.create(this);
        pageHelper.onCreate();
        // Adds this activity to the application's set, whose size becomes
        // BaseApplication.activityCount; onDestroy removes it again.
        this.app.addActivity(this);

        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setupContentView.
        supportRequestWindowFeature(Window.FEATURE_PROGRESS);
        // The content hook sets the layout before initViews looks views up.
        setupContentView();
        initViews();
        initData();
        afterCreate();
    }

    /**
     * 设置页面布局，子类重写 setupContentView、setContentLayout 或 initView 之一
     */
    protected void setupContentView() {
        // By default setupContentView calls setContentLayout, which calls initView, and initView
        // is empty. A subclass that overrides none of the three therefore gets no layout.
        setContentLayout();
    }

    protected void setContentLayout() {
        initView();
    }

    protected void initView() {
    }

    /**
     * onCreate 完成后调用
     */
    protected void afterCreate() {
    }

    /**
     * 是否主页面，主页面重写返回 true
     */
    public boolean isMainPage() {
        return false;
    }

    /**
     * 编辑页的窗口设置：弹出软键盘并随键盘调整布局
     */
    protected void initWindow() {
        // Not called by onCreate in this class. SOFT_INPUT_STATE_VISIBLE opens the keyboard when
        // the window gains focus, and ADJUST_RESIZE shrinks the layout to fit above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Set up our ActionBar
     */

    protected void setupActionBar(String actionBarTitle) {

        // Requires a theme with an action bar: getSupportActionBar returns null otherwise, and the
        // calls below use the result directly.
        final ActionBar actionBar = getActionBarCompat();

        //设置actionBar显示home图标
        actionBar.setDisplayHomeAsUpEnabled(true);

        //设置并显示标题
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        //不显示图标
        actionBar.setDisplayShowHomeEnabled(false);

        //去掉阴影
        actionBar.setElevation(0);

        // A null or empty title leaves whatever title the bar already shows, for example the
        // activity label.
        if (!TextUtils.isEmpty(actionBarTitle)) {
            actionBar.setTitle(actionBarTitle);
        }
    }


    /**
     * Set up the ActionBar with a title from a String resource.
     */
    protected void setActionBarTitleRes(int id) {
        // The string resource is resolved first, so an invalid id throws
        // Resources.NotFoundException before the bar is touched.
        setupActionBar(getString(id));
    }


    /**
     * Convenience method to get our ActionBar
     */

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }


    /**
     * Sets the ActionBar title text colour to black
     */

    protected void tintActionBarTitle() {
        // Looks up the framework's action_bar_title view id by name. getIdentifier returns 0 when
        // no such id exists, and findViewById can still return null when that view is not in this
        // window; both cases leave the colour unchanged.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView title = (TextView) findViewById(titleId);
            if (title != null) {
                title.setTextColor(getResources().getColor(android.R.color.black));
            }
        }
    }

    protected void initViews() {
    }

    ;

    protected void initData() {
    }

    ;


    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            listener.onActivityResumed(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            listener.onActivityPaused(this);
        }
    }

    /**
     * set the progress bar
     */
    public void setProgressVisible(boolean visible) {
        // Shows or hides the indeterminate progress indicator enabled by the FEATURE_PROGRESS
        // request in onCreate.
        setSupportProgressBarIndeterminateVisibility(visible);
    }

    /**
     * enable home up
     */
    public void enableHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleOverridden = true;
    }

    protected void setTitleText(String title) {
        ActionBar actionBar = getSupportActionBar();
        // Every title change made through setTitleText, setPageTitle or setBarTitle also turns on
        // the up arrow.
        actionBar.setDisplayHomeAsUpEnabled(true);
        titleOverridden = true;
        actionBar.setTitle(title);
    }

    public void setPageTitle(String title) {
        setTitleText(title);
    }

    public void setBarTitle(String title) {
        setTitleText(title);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes on the home/up item unless a subclass returns false from
                // shouldFinishOnHomeUp. That item is still passed to super afterwards, and all
                // other items go straight to super.
                if (shouldFinishOnHomeUp())
                    finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * return to finish the activity on home up
     */
    protected boolean shouldFinishOnHomeUp() {
        return true;
    }


    /**
     * findview by id
     */

    public <T extends View> T findView(int id) {
        // Unlike findViewById, this never returns null: a missing id throws InflateException. The
        // cast is unchecked, so the caller's assignment picks the type; for example, TextView t =
        // findView(id) on an ImageView fails with ClassCastException at that assignment.
        View view = ViewFinder.findInActivity(this, id);
        if (view == null) {
            throw new InflateException();
        }
        return (T) view;
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void hideTitleBar() {
        hideActionBar();
    }

    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }


    /**
     * getSelf and the three accessors below all return this instance, which gives anonymous inner
     * classes a way to reach the activity.
     */
    public BaseActivity getSelf() {
        return this;
    }

    public Activity getActivity() {
        return getSelf();
    }

    public Activity getActivityContext() {
        return getSelf();
    }

    public Context getContext() {
        return getSelf();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pageHelper and app are assigned partway through onCreate, so they are still null if
        // onCreate threw earlier, for example at the missing-Application check. The null checks
        // here and in onDestroy cover that case.
        if (pageHelper != null) pageHelper.onStop();
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            listener.onActivityStopped(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (app != null) app.removeActivity(this);
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            listener.onActivityDestroyed(this);
        }

        // unregister if event bus enabled
        if (isEventBusEnabled()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        // Empties the window's content container, detaching the whole layout from the destroyed
        // activity's window.
        ViewGroup content = (ViewGroup) this.getWindow().getDecorView().
                findViewById(android.R.id.content);
        if (content != null) content.removeAllViews();
    }

    /**
     * Listener callback methods from this class
     */
    public static void addLifecycleListener(ActivityLifecycleListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it receive each
        // callback twice.
        lifecycleListeners.add(listener);
    }

    public boolean isAnimationEnabled() {
        return true;
    }

    /**
     * finish the activity with exit transition
     */
    public void exitWithTransition() {

        // When isAnimationEnabled returns false, nothing happens here at all, because the
        // ActivityTransitions.exit call is the only work.
        if (isAnimationEnabled()) {
            ActivityTransitions.exit(this);
        }
    }

    /**
     * apply the given enter and exit transition animations
     */
    public void overrideTransition(int enterResId, int exitResId) {
        if (isAnimationEnabled()) {
            ActivityTransitions.apply(this, enterResId, exitResId);

        }
    }

    /**
     * 回收ImageView的图片资源
     */
    public static void recycleImageView(final View view) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The check and the recycle run 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null views, non-ImageViews, non-bitmap drawables and already recycled bitmaps
                // are all skipped, so calling this twice on one view recycles only once.
                if (view != null && view instanceof ImageView) {
                    Drawable drawable = ((ImageView) view).getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ((ImageView) view).setImageBitmap(null);
                            // The image is cleared before recycle so the view does not draw the
                            // recycled bitmap.
                            bitmap.recycle();
                            System.gc();
                        }
                    }
                }
            }
        }, 500);
    }

    //各个activity根据需求重写这个判断，默认为false(表明这个类不会响应任何事件)
    public boolean isEventBusEnabled() {
        // Subclasses override either this method or useEventBus. Both onCreate and onDestroy read
        // it, so it should return a constant.
        return useEventBus();
    }

    public boolean useEventBus() {
        return false;
    }


    //状态栏浸透
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit; all other window flags keep
            // their values.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect once they are passed back through setAttributes.
        win.setAttributes(winParams);
    }

    protected void setTransparentSystemBars() {
        // Below API 21 nothing changes. From API 21, the layout flags let content draw under both
        // system bars, and both bars are then made fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


}

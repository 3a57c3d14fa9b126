package com.dorletix.android.dorletixBase.ui.loadstate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 放在容器里的加载状态页，视图在代码中创建。初始不显示；出错或无数据时点击可重试
 */
public class LoadStateFragment extends Fragment implements LoadStateView {

    /** 宿主实现其一：点击重试时先问能否重试，再回调重试 */
    public interface Callback {
        boolean canRetry();

        void onRetry();
    }

    public interface LoadStateCallback extends Callback {
        boolean shouldShowLoadState();

        @Override
        default boolean canRetry() {
            return shouldShowLoadState();
        }
    }

    public interface OnRefreshListener extends Callback {
        boolean isRefreshable();

        void onRefresh();

        @Override
        default boolean canRetry() {
            return isRefreshable();
        }

        @Override
        default void onRetry() {
            onRefresh();
        }
    }

    public interface LoadStateListener extends Callback {
        void onReload();

        default boolean isReloadEnabled() {
            return true;
        }

        default boolean needLoadState() {
            return isReloadEnabled();
        }

        @Override
        default boolean canRetry() {
            return needLoadState();
        }

        @Override
        default void onRetry() {
            onReload();
        }
    }

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_MESSAGE = 2;

    private Object host;
    private int state = STATE_CONTENT;
    private String message;
    private int iconRes;
    private View contentView;

    private View stateView;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView messageView;

    /**
     * 把状态页放进 containerId（已放过则复用）。host 是 Fragment 或 Activity，实现上面的回调之一时可重试
     */
    public static LoadStateFragment attach(Object host, FragmentManager fm, int containerId) {
        LoadStateFragment fragment = (LoadStateFragment) fm.findFragmentById(containerId);
        if (fragment == null) {
            fragment = new LoadStateFragment();
            fm.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss();
        }
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.GRAY);
        layout.addView(progressBar);
        layout.addView(iconView);
        layout.addView(messageView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        stateView = layout;
        apply();
        return layout;
    }

    private void retry() {
        if (state == STATE_MESSAGE && host instanceof Callback && ((Callback) host).canRetry()) {
            showLoading(getActivity());
            ((Callback) host).onRetry();
        }
    }

    private void setState(int newState, String msg, int icon, View content) {
        if (content != null) {
            contentView = content;
        }
        state = newState;
        message = msg;
        iconRes = icon;
        apply();
    }

    // The state is kept, so calls made before the view exists show once it is created.
    private void apply() {
        if (contentView != null) {
            contentView.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        if (stateView == null) {
            return;
        }
        stateView.setVisibility(state == STATE_CONTENT ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        iconView.setVisibility(state == STATE_MESSAGE && iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        if (state == STATE_LOADING) {
            messageView.setText("加载中...");
        } else {
            messageView.setText(TextUtils.isEmpty(message) ? "加载失败，点击重试" : message);
        }
    }

    @Override
    public void showLoading(Context context) {
        setState(STATE_LOADING, null, 0, null);
    }

    @Override
    public void showState(View content, String msg, int iconRes) {
        setState(STATE_MESSAGE, msg, iconRes, content);
    }

    @Override
    public void showError(View content, String msg, int iconRes) {
        showState(content, msg, iconRes);
    }

    @Override
    public void showErrorView(View content, String msg, int iconRes) {
        showState(content, msg, iconRes);
    }

    @Override
    public void showError(String msg, int iconRes) {
        showState(null, msg, iconRes);
    }

    @Override
    public void showEmpty() {
        showState(null, "暂无数据", 0);
    }

    @Override
    public void showContent(View content, Context context) {
        setState(STATE_CONTENT, null, 0, content);
    }

    @Override
    public void showContentView(View content, Context context) {
        showContent(content, context);
    }

    @Override
    public void showContent() {
        showContent(null, null);
    }

    @Override
    public void hide() {
        showContent();
    }
}

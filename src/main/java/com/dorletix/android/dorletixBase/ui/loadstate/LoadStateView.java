/*
 * Only the calls a screen makes to move between loading, error, empty and content states are fixed
 * here. How each state is drawn, and how the overloads with and without a content view differ, is
 * left to the implementing class.
 */
package com.dorletix.android.dorletixBase.ui.loadstate;

import android.content.Context;
import android.view.View;

/**
 * 加载状态：加载中、出错（可重试）、无数据、内容。传入 content 时，状态页显示期间隐藏 content
 */
public interface LoadStateView {

    void showLoading(Context context);

    /** iconRes 为 0 时不显示图片 */
    void showState(View content, String msg, int iconRes);

    void showError(View content, String msg, int iconRes);

    void showErrorView(View content, String msg, int iconRes);

    void showError(String msg, int iconRes);

    void showEmpty();

    void showContent(View content, Context context);

    void showContentView(View content, Context context);

    void showContent();

    void hide();
}

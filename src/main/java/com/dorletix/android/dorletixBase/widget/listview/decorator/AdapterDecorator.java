package com.dorletix.android.dorletixBase.widget.listview.decorator;

/**
 * 列表适配器装饰（BasePullToRefreshListFragment 设置后改用 DecoratedAdapter）
 */
public interface AdapterDecorator {
}

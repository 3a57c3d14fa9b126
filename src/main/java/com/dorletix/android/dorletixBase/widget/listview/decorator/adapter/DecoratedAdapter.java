/*
 * Wraps a BaseListAdapter and answers count, item, id and view by forwarding each call unchanged,
 * so the list shows exactly what the wrapped adapter produces. Methods not overridden here, such
 * as view-type counts and change notification, keep BaseAdapter's own behaviour rather than the
 * wrapped adapter's.
 */
package com.dorletix.android.dorletixBase.widget.listview.decorator.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dorletix.android.common.adapter.BaseListAdapter;

/**
 * 包装一个 BaseListAdapter，各方法都交给它
 */
public class DecoratedAdapter extends BaseAdapter {

    private final BaseListAdapter adapter;
    private AdapterView adapterView;

    public DecoratedAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAdapterView(AdapterView adapterView) {
        this.adapterView = adapterView;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}

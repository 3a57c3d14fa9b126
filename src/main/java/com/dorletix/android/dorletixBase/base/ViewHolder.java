package com.dorletix.android.dorletixBase.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView中getView方法中View.inflate替换为new LayoutInflater
 */

public class ViewHolder {


    private SparseArray<View> views = new SparseArray<View>();

    private View rootView;

    private ViewHolder(ViewGroup viewGroup, int layoutId){
        // Passing the parent with attachToRoot false keeps its layout params without adding the
        // view; the list adds it.
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        rootView.setTag(this);
    }

    /**
     * A non-null convertView must have been inflated through this class, because its tag is cast
     * to ViewHolder.
     */
    public static ViewHolder get(View convertView, ViewGroup viewGroup,int layoutId){
        if(convertView == null){
            return new ViewHolder(viewGroup, layoutId);
        } else {
            return (ViewHolder)convertView.getTag();
        }
    }

    /**
     * The caller picks T; a wrong type fails with ClassCastException where the result is used.
     */
    public <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if(view==null){
            view=rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T)view;
    }

    public View getRootView() {
        return rootView;
    }

    public SparseArray<View> getViews() {
        return views;
    }
}

package com.dorletix.android.dorletixBase.base;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Keeps one view per position, built once by createView and reused when the page is shown again.
 */
public abstract class AbsBasePagerAdapter<T> extends PagerAdapter {

    private List<T> items;
    private SparseArray<View> views;

    /**
     * The list must not be null; its size sets the cache's starting capacity.
     */
    public AbsBasePagerAdapter(List<T> list){
        this.items = list;
        this.views = new SparseArray<>(items.size());
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the cache after removal, so it is re-added rather than rebuilt later.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if(view==null) {
            view = createView(position);
            views.put(position, view);
        }
        container.addView(view);
        return view;
    }

    public abstract View createView(int pagePosition);
}

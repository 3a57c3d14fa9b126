/*
 * Supplies banner pages to a view pager, one image page per rolling item. instantiateItem inflates
 * a page, loads its image, adds the page to the container and returns the page view itself as the
 * key. isViewFromObject and destroyItem rely on that key being the view. Tapping an image logs an
 * analytics event and opens the item's url in the in-app web activity.
 */
package com.dorletix.android.travelgrading.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.h5.HelperH5Activity;
import com.dorletix.android.travelgrading.ui.main.mode.RollingMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommonPicPagerAdapter extends PagerAdapter {
    public ArrayList<RollingMode> rollingModes;
    Context context;
    public CommonPicPagerAdapter(Context context, ArrayList<RollingMode> rollingModes) {
        this.context = context;
        this.rollingModes = rollingModes;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return rollingModes == null ? 0 : rollingModes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.pic_switch_adapter, null);
        ImageView ivPic = (ImageView) v.findViewById(R.id.ivPic);
        ImageLoadUtils.displayImage(ivPic, rollingModes.get(position).getImage());

        // The list is read again at click time by the captured position. If rollingModes is
        // replaced in the meantime, the tap uses whatever item then sits at that index.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, TrackingEvents.homepageBannerClick);
                HelperH5Activity.start(context, rollingModes.get(position).getUrl());
            }
        });

        container.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returned the page view as the key.
        container.removeView((View) object);
    }

}

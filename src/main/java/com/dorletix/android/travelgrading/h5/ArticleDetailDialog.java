/*
 * Shows a full-screen popup card describing one article pack and dims the activity behind it while
 * the card is open. show inflates the card layout and fills the cover, title, cities, price, pack
 * count and topics from the pack. It then wires the buttons: cancel only closes the card, while
 * consult, detail and see-all each open a page in HelperH5Activity, close the popup and log an
 * analytics event. setWindowAlpha lowers the window alpha to 0.3 after the popup appears, and the
 * dismiss listener sets it back to 1 however the popup closes.
 */
package com.dorletix.android.travelgrading.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.dorletixBase.helper.ImageLoadUtils;
import com.dorletix.android.travelgrading.event.TrackingEvents;
import com.dorletix.android.travelgrading.ui.main.mode.ArticlePackMode;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class ArticleDetailDialog {
    /**
     * 弹出线路包详情浮层
     */
    public static void show(final Activity activity, final ArticlePackMode pack) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.pop_article_detail_dialog, null);
        ImageView ivCover = ViewFinder.findView(contentView, R.id.iv_cover);
        ImageView ivCancel = ViewFinder.findView(contentView, R.id.iv_card_cancel);

        TextView tvTitle = ViewFinder.findView(contentView, R.id.tv_title);
        TextView tvCities = ViewFinder.findView(contentView, R.id.tv_cities);
        TextView tvPrice = ViewFinder.findView(contentView, R.id.tv_price);
        TextView tvFreeConsult = ViewFinder.findView(contentView, R.id.tv_free_consult);
        TextView tvSeeDetail = ViewFinder.findView(contentView, R.id.tv_see_detail);
        TextView tvRoateNum = ViewFinder.findView(contentView, R.id.tv_roate_num);
        TextView tvCountriesAndTopics = ViewFinder.findView(contentView, R.id.tv_countries_and_topics);

        final View llBottom = ViewFinder.findView(contentView, R.id.ll_bottom);

        ImageLoadUtils.displayAvatar(ivCover, pack.getCover());
        // The title joins the adjective and the day with a space, then appends the topic with no
        // space before it.
        tvTitle.setText(pack.getTitle_adj() + " " + pack.getTitle_day() + pack.getTitle_topic());
        tvCities.setText(pack.getCities());

        // For example, a price of 12345 becomes "12,345".
        String strPrice = formatPrice(pack.getPrice());
        tvPrice.setText(strPrice);

        tvRoateNum.setText("查看全部 " + pack.getPacks_count() + "条 旅行线路");
        tvCountriesAndTopics.setText(pack.getCountries_and_topics());

        // Passing true makes the popup focusable, so it takes key events such as back while it is
        // open.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable is enough to give the popup a background; older platform
        // versions only dismiss on an outside touch or back press when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        popupWindow.setAnimationStyle(R.style.popwindow_top_in_bottom_out);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tvFreeConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperH5Activity.openUrl(activity, "http://m.travelsite.example/show/act/pyramid_appfuceng/");
                popupWindow.dismiss();
                MobclickAgent.onEvent(activity, TrackingEvents.bizPopAdvisorClick);
            }
        });

        // Shared by the see-detail button and the cities line, so both open the pack URL, log the
        // same event and close the card.
        View.OnClickListener toDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, TrackingEvents.bizPopDetailBtnClick);
                HelperH5Activity.openUrl(activity, pack.getPack_url());
                popupWindow.dismiss();
            }
        };
        tvSeeDetail.setOnClickListener(toDetail);
        tvCities.setOnClickListener(toDetail);

        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperH5Activity.openUrl(activity, pack.getPower_list_url());
                popupWindow.dismiss();
                MobclickAgent.onEvent(activity, TrackingEvents.bizPopSeeAllClick);
            }
        });

        // Runs for every way the popup closes, including outside touches and the link buttons, so
        // the dimmed window is restored each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1);
            }
        });

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Dimming comes after showAtLocation; the popup lives in its own window, so only the
        // activity window behind it fades.
        setWindowAlpha(activity, 0.3f);
    }

    /**
     * Sets the alpha of the whole activity window; FLAG_DIM_BEHIND is added on every call,
     * including the restore to 1.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Splits off only the last three digits and zero-pads them, so 1234 gives "1,234" and 1234567
     * gives "1234,567", because the quotient gets no further commas.
     */
    static String formatPrice(final int price) {
        return String.valueOf((price / 1000)) + "," + String.format(Locale.US, "%03d", price % 1000);
    }
}

/*
 * Supplies the action view for a toolbar menu item: a label that shows a count when it is positive
 * and a fixed text otherwise, and that can be hidden or given a click listener. onCreateActionView
 * must run before any other method, because they all use the TextView it finds.
 */
package com.dorletix.android.travelgrading.h5;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ActionProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;

public class ArticleBarActionProvider extends ActionProvider {
	private TextView unreadNumText;
	private Context context;

    public ArticleBarActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bar_main, null);
        unreadNumText = (TextView) view.findViewById(R.id.tv_bar_unreadnum);
        return view;
    }
    
    /**
     * The indices split the label into a black prefix and a red suffix. For count 3 the text has
     * length 9, so indices 0–5 are black and 5–9, the "(3)" part, are red. Zero or a negative
     * count shows the fixed text with no spans.
     */
    public void setUnreadCount(int count){
    	unreadNumText.setVisibility(View.VISIBLE);
        if (count > 0) {
            SpannableString span = new SpannableString("相关线路 (" + count + ")");
            span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.RED), 5, span.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            unreadNumText.setText(span);
        } else {
            unreadNumText.setText("定制旅行");
        }
    }

	/**
	 * The listener is attached 500 ms later, through a Handler on the calling thread's looper.
	 */
	public void setClickListener(final View.OnClickListener listener) {
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				unreadNumText.setOnClickListener(listener);
			}
		},500);
	}
	
	public void hide(){
		unreadNumText.setVisibility(View.GONE);
	}

}

/*
 * Pull-to-refresh list of messages for one type that pages through the server and keeps the first
 * page as an offline cache. onPageLoad asks ApiClient for a page; on success page 1 is saved in
 * CacheUtil under "listmess" plus the type, and the JSON is parsed into Message items and passed
 * to onDataLoaded. If page 1 fails, the cached JSON is parsed and fed through the same path.
 * onDataLoaded resets the list for page 1 or appends for later pages, and when a page is shorter
 * than 20 items it ends paging and allows only pull-from-start refresh.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.CacheUtil;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.ViewFinder;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.dorletixBase.ui.BasePullToRefreshListFragment;
import com.dorletix.android.dorletixBase.util.StringHelper;
import com.dorletix.android.travelgrading.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BasePullToRefreshListFragment<Message> {

    public static final int TYPE_NOTICE =1;
    public static final int TYPE_REMIND =2;
    public static final int TYPE_OTHER =3;

    /**
     * One of TYPE_NOTICE, TYPE_REMIND or TYPE_OTHER; it picks the server list, the cache key and
     * the empty-state message.
     */
    private int msgType;

    public static MessageFragment newInstance(int msgType) {
        MessageFragment fragment = new MessageFragment();
        fragment.setMsgType(msgType);

        return fragment;
    }

    /**
     * Returns null only when json is null; otherwise it returns a list, empty when the "messages"
     * array is absent. Each object is mapped by Gson field names onto Message.
     */
    private static ArrayList<Message> parseMessages(JSONObject json ,int msgType) {
        if (json == null)
            return null;

        ArrayList<Message> arr = new ArrayList<Message>();
        try {
            JSONArray jArr = json.optJSONArray("messages");
            // If a JSONException occurs partway through, the items parsed so far are still
            // returned.
            for (int i = 0; jArr != null && i < jArr.length(); i++) {
                JSONObject item = (JSONObject) jArr.get(i);
                if (item != null) {
                    com.google.gson.Gson gson = GsonProvider.getInstance().getGson();
                    Message message =  gson.fromJson(item.toString(), Message.class);
                    // The list type replaces any msgType from the server, so 2 becomes "2" on
                    // every item.
                    message.setMsgType(""+msgType);
                    arr.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return arr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNoMoreData() {
        LogUtils2.d("robin    onnoload more data");
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFirstPageLoaded(ArrayList<Message> data) {
        super.onFirstPageLoaded(data);
        ((MessageAdapter) this.adapter).setLoadMoreEnabled(false);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        getActivity().getResources().getIdentifier("fragment_msg", "id", getActivity()
                .getPackageName());

        return R.layout.fragment_msg;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseListAdapter<Message> createAdapter() {
        return new MessageAdapter(getActivity(),this);
    }

    @Override
    protected void initViews(View view) {
        this.listView = ViewFinder
                .find(view, R.id.lvContent);
        this.listView.setOnRefreshListener(this);
        this.adapter = createAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void onEmptyResult() {
        super.onEmptyResult();
        // Notices also hide loadStateView before showing the error; reminders and every other type
        // only show it, each with its own text and picture.
        if (msgType ==TYPE_NOTICE) {
            loadStateView.hide();
            this.showLoadErrorWithCode(StringHelper.getString(R.string.error_no_notice), R.drawable.trip_no_data);
        } else if (msgType ==TYPE_REMIND) {
            showLoadErrorWithCode(StringHelper.getString(R.string.error_no_remind), R.drawable.message_center_empty);
        } else {
            showLoadErrorWithCode(StringHelper.getString(R.string.error_no_data), R.drawable.trip_no_data);
        }
    }

    /**
     * The cached JSON goes through onDataLoaded like a live response, so how it is placed depends
     * on pageCounter at that moment. Nothing happens if no cache entry exists.
     */
    public void loadCachedMessages() {
        try {
            JSONObject json = CacheUtil.getInstance(getActivity()).getJSONObject("listmess"+msgType);
            if (json != null) {
                ArrayList<Message> list = parseMessages(json, msgType);
                LogUtils2.d("robin  list size Success!" + list.size());
                onDataLoaded(list);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Cache key is "listmess" plus the type, such as "listmess2", and each type keeps only its
     * latest first page. Failures while writing are only logged.
     */
    private void saveCache(Context context, int msgType, JSONObject json){
        try {
            CacheUtil.getInstance(context).putJSONObject("listmess"+msgType, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDataLoaded(ArrayList<Message> data) {
        // A response can arrive after the fragment is destroyed; returning early keeps it from
        // touching released views.
        if (destroyed.get()) {
            return;

        }
        // Page 1 turns both pull directions back on, because a previous short page may have left
        // only pull-from-start.
        if (this.pageCounter.get() == 1) {
            this.listView.setMode(PullToRefreshBase.Mode.BOTH);
            this.onFirstPageLoaded(data);
        } else {
            this.adapter.addAllItems(data);
        }
        this.listView.onRefreshComplete();
        // 20 looks like the page size: a page of 19 or fewer items ends paging. A null list leaves
        // the mode unchanged.
        if (( data != null)
                && (countItems(data) < 20)) {
            this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            onNoMoreData();
        }
        // Clears the flag set in onPageLoad so another page request can start.
        pending.set(false);
    }


    @Override
    public int countItems(ArrayList<Message> data) {
        return data.size();
    }

    @Override
    protected void onPageLoad(final int page) {
        LogUtils2.d("page " + pageCounter.get());
        // Set before the request and cleared at the end of onDataLoaded; the error path does not
        // clear it here.
        this.pending.set(true);
        ApiClient.getInstance().listMessages(getActivity(), "" + msgType, "" + page,
                new BaseApiHandler() {

                    @Override
                    protected void onJsonSuccess(JSONObject json)
                            throws JSONException {
                        super.onJsonSuccess(json);
                        LogUtils2.d("robin  list mess Success!" + json.toString());
                        // Only the first page is cached, so the offline copy always starts at the
                        // top of the list.
                        if (page == 1){
                            saveCache(getActivity(),msgType,json);
                        }
                        ArrayList<Message> list = parseMessages(json, msgType);
                        LogUtils2.d("robin  list size Success!" + list.size());
                        onDataLoaded(list);


                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        super.onError(e, message);
                        showEmptyState();
                        LogUtils2.d("robin  list mess onFailure!" + message);
                        // Only a failed first page falls back to the cache; a failed later page
                        // just shows the empty state.
                        if (page ==1) {
                            loadCachedMessages();
                        }
                    }

                });
        LogUtils2.d("robin  listMessage!");
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}

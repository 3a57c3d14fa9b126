/*
 * Renders a list of Message rows for the message center and turns row taps into server calls.
 * getCount and getView together add an optional footer row after the messages when load-more is
 * enabled. Every other row is bound through createHolder, bindMessage and bindItemClicks. Tapping
 * a row's content sends a mark-read request when the read flag calls for it, then opens the row's
 * schema through MsgCenterNavigator. Tapping its delete view asks the server to delete the message
 * and removes the row only on success. The fragment passed to the second constructor is told when
 * the last row is gone.
 */
package com.dorletix.android.travelgrading.msgcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pyramid.android.travelgrading.R;
import com.dorletix.android.common.adapter.BaseListAdapter;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.dorletixBase.helper.ToastHelper;
import com.dorletix.android.dorletixBase.ui.BasePullToRefreshListFragment;
import com.dorletix.android.dorletixBase.widget.BadgeView;

public class MessageAdapter extends BaseListAdapter<Message> {
    public static final int VIEW_TYPE_NORMAL=0;
    /**
     * When true, getCount reports one extra footer row after the messages. It is set through the
     * chainable setLoadMoreEnabled.
     */
    private boolean loadMoreEnabled=false;

    /**
     * Read only when the footer is built in getView, where it decides whether the footer's
     * no_more_data view is visible.
     */
    private boolean noMoreData;
    private Context context2;
    /**
     * Stays null when the one-argument constructor is used, and then emptying the list notifies
     * nobody.
     */
    private BasePullToRefreshListFragment fragment;

    public MessageAdapter(Context context) {
        super(context);
        this.context2=context;
    }
    public MessageAdapter(Context context,BasePullToRefreshListFragment fragment) {
        super(context);
        context2=context;
        this.fragment=fragment;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public MessageAdapter setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        return this;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // 加载更多的尾部条目
        if (loadMoreEnabled&&count!=0) {
            // The footer is added only when there is at least one message. For example, 5 messages
            // give 6 rows with the footer at position 5, while 0 messages give 0 rows.
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView=convertView;
        // The footer is inflated fresh on every call and gets no tag, so convertView is never
        // reused for it.
        if (loadMoreEnabled==true&&position==getCount()-1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_more_one, null);
            itemView.findViewById(R.id.no_more_data).setVisibility(noMoreData ? View.VISIBLE : View.INVISIBLE);
        }else {
            ViewHolder holder;
            // A recycled footer view has no tag, so this check forces a fresh item_msg inflate
            // instead of casting a null holder.
            if (convertView==null||convertView.getTag()==null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
                holder = createHolder(itemView);
                itemView.setTag(holder);
            }else {
                holder= (ViewHolder) itemView.getTag();
            }
            if (items != null) {
                // position is below the message count here, because the only extra row is the
                // footer handled in the branch above.
                final Message message = items.get(position);
                bindMessage(holder,message);
                // Listeners are rebound on every getView, so a recycled row's clicks act on the
                // message and position that the row currently shows.
                bindItemClicks(itemView,message,position);
            }
        }
        return itemView;

    }

    private void bindItemClicks(View itemView, final Message message, final int position) {
        // The holder comes from the tag that getView sets before calling this method.
        final ViewHolder holder= (ViewHolder) itemView.getTag();
        itemView.findViewById(R.id.drag_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark request is sent only when getHasRead() is "1". The local flag,
                // badge and unread count change only after the request succeeds.
                if ("1".equals(message.getHasRead())){
                    ApiClient.getInstance().markMessage(context, message.getMsgType(), message.getId(), Message.MessageCodes.ACTION_MARK_READ, 0, new BaseApiHandler() {
                        @Override
                        protected void onNoData() {
                            super.onNoData();
                            LogUtils2.log("taylor   mess mark onNoDataSuccess!");
                            message.markReaded();
                            holder.statusBadge.setVisibility(View.GONE);
                            MsgCenterActivity.fetchUnreadCount(context);
                        }

                        @Override
                        public void onError(Throwable e, String errorMessage) {
                            super.onError(e, errorMessage);
                            LogUtils2.log("taylor   mess mark onFailure!"+errorMessage);
                        }
                    });
                    LogUtils2.log("taylor  markMSG!");
                }
                // Navigation runs right after the mark request is issued, whatever the read flag
                // is. Exceptions from opening the schema are printed and swallowed, so a bad
                // schema does not end the tap handler with an exception.
                try {

                    MsgCenterNavigator.getInstance().open(context, message.getSchema());
                } catch (Exception e) {
                     e.printStackTrace();
                }

            }
        });

        itemView.findViewById(R.id.drag_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete request. The row is removed only after it succeeds. On failure a
                // toast is shown and the row stays.
                ApiClient.getInstance().markMessage(context, message.getMsgType(), message.getId(), Message.MessageCodes.ACTION_DELETE, 0, new BaseApiHandler
                        () {
                    @Override
                    protected void onNoData() {
                        super.onNoData();
                        LogUtils2.log("taylor   mess mark onNoDataSuccess!");
                        // Removes by the position captured when the row was bound.
                        removeItemAt(position);
                        // getCount adds the footer only while messages remain, so 0 here means the
                        // last message has been deleted.
                        if (getCount()==0){
                            if (fragment!=null){
                                fragment.onEmptyData();
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        super.onError(e, errorMessage);
                        LogUtils2.log("taylor   mess mark onFailure!"+errorMessage);
                        ToastHelper.show("删除失败，请检查网络。",0);

                    }
                });
                LogUtils2.log("taylor  markMSG!");

            }
        });

    }

    protected void bindMessage(ViewHolder holder, Message message) {
        if (message!=null) {
            // Only template type "1" is rendered from the message fields. Any other value shows
            // fixed placeholder title and content text, but the creation time is still shown.
            if ("1".equals(message.getTemplateType())) {
                // The badge is visible exactly when getHasRead() is "1", the same value that makes
                // a content tap send the mark request.
                if ("1".equals(message.getHasRead())) {
                    holder.statusBadge.setVisibility(View.VISIBLE);

                }
                else {
                    holder.statusBadge.setVisibility(View.GONE);
                }
                holder.titleView.setText(message.getTitle());
                holder.contentView.setText(message.getContent());
                holder.dateView.setText(message.getCreateTime());
            }else {
                holder.titleView.setText("消息格式不支持");
                holder.contentView.setText("该消息格式无法显示，请下载最新版本客户端");
                holder.dateView.setText(message.getCreateTime());
            }
        }
    }

    protected ViewHolder createHolder(View itemView) {
        // Looks up the four views once per inflated row, so getView can reuse them through the
        // row's tag.
        ViewHolder holder=new ViewHolder();
        holder.statusBadge= (BadgeView) itemView.findViewById(R.id.status);
        holder.titleView= (TextView) itemView.findViewById(R.id.title);
        holder.contentView= (TextView) itemView.findViewById(R.id.content);
        holder.dateView= (TextView) itemView.findViewById(R.id.mess_date);
        return holder;
    }

    public static class ViewHolder{

    BadgeView statusBadge;
    TextView titleView;
    TextView contentView;
    TextView dateView;
    }
}

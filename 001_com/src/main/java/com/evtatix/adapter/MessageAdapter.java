/*
 * Fills a list of message rows from a list of WiFiinMessage entries, reusing row views through a
 * holder kept in each view's tag. Read messages show a gray logo and gray title, and all others
 * show a light logo and an amber title.
 */
package com.evtatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.entity.WiFiinMessage;

import java.util.List;

/**
 * 消息中心
 */

public class MessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so later changes to it appear the next time rows are
     * drawn.
     */
    private List<WiFiinMessage> data;

    public MessageAdapter(Context context, List<WiFiinMessage> list) {
        this.context = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in, and the holder keeps its four
        // child views so findViewById runs once per row view.
        MessageViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageViewHolder();
            // Passing parent with attachToRoot false lets the row take layout params from the list
            // while the list itself attaches the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_center_listitem, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.messagecenter_listitem_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.messagecenter_listitem_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.messagecenter_listitem_time);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.messagecenter_listitem_logo);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Every text, colour and image is set on each call because a recycled row still shows
        // whatever message it displayed last.
        WiFiinMessage message = data.get(position);
        holder.contentText.setText(message.getContent());
        holder.timeText.setText(message.getCreatedTime());
        holder.titleText.setText(message.getTitle());
        //已读消息显示灰色图标和标题，未读消息显示高亮
        if(message.getRead() == 1){
            holder.logoImage.setImageResource(R.drawable.logo_gray);
            holder.titleText.setTextColor(0xff666666);
        }else{
            holder.logoImage.setImageResource(R.drawable.logo_light);
            holder.titleText.setTextColor(0xffffae01);
        }
        return convertView;
    }

    class MessageViewHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;
        ImageView logoImage;
    }
}

/*
 * Shows SilverDetail records as rows with order id, money, time, status and points texts,
 * recycling row views through a holder stored in each view's tag. The list starts empty and is
 * replaced wholesale by setData. setData does not call notifyDataSetChanged, so the caller must
 * call it for the list view to update.
 */
package com.evtatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.model.SilverDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银票列表Adapter
 */
public class SilverListAdapter extends BaseAdapter {
    private List<SilverDetail> mOrderList;
    private Context mContext;

    public SilverListAdapter(Context context) {
        // Starting with an empty list lets getCount return 0 before any data is set.
        mOrderList = new ArrayList<>();
        mContext = context;
    }

    /**
     * The list is stored by reference, and a null argument makes the next getCount throw a
     * NullPointerException.
     */
    public void setData(List<SilverDetail> list) {
        mOrderList = list;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem can return null for a null entry, which getView handles by leaving every text
        // empty.
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot and not the record when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SilverViewHolder holder;
        if (convertView == null) {
            holder = new SilverViewHolder();
            // With a null parent, the layout attributes on the item's root in XML get no parent to
            // apply them against.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_silveritem, null);
            holder.orderIdText = (TextView) convertView.findViewById(R.id.orderId);
            holder.orderMoneyText = (TextView) convertView.findViewById(R.id.orderMoney);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.orderTime);
            holder.orderStatusText = (TextView) convertView.findViewById(R.id.orderStatus);
            // The points value is shown in the view with id icon.
            holder.pointsText = (TextView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (SilverViewHolder) convertView.getTag();
        }

        SilverDetail order = mOrderList.get(position);
        // All texts are cleared first, so a null entry or null field shows empty text.
        holder.orderIdText.setText("");
        holder.orderMoneyText.setText("");
        holder.orderTimeText.setText("");
        holder.orderStatusText.setText("");
        holder.pointsText.setText("");
        // Each field is written only when it is non-null, so a missing value leaves that text
        // empty from the clearing above.
        if (order != null) {
            if (order.getOrderId() != null) {
                holder.orderIdText.setText(order.getOrderId());
            }
            if (order.getOrderMoney() != null) {
                holder.orderMoneyText.setText(order.getOrderMoney());
            }
            if (order.getOrderTime() != null) {
                holder.orderTimeText.setText(order.getOrderTime());
            }
            if (order.getOrderStatus() != null) {
                holder.orderStatusText.setText(order.getOrderStatus());
            }
            if (order.getOrderPoints() != null) {
                holder.pointsText.setText(order.getOrderPoints());
                holder.pointsText.setTextColor(0xffffffff);
                holder.pointsText.setTypeface(null, Typeface.BOLD);
            }
        }
        return convertView;
    }

    private class SilverViewHolder {
        TextView orderIdText;
        TextView orderMoneyText;
        TextView orderTimeText;
        TextView orderStatusText;
        TextView pointsText;
    }

}

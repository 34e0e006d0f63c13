/*
 * Binds a list of SilverDetail records to rows inflated from layout_silveritem, showing order id,
 * amount, time, status and a points badge. getView reuses recycled rows through a SilverItemView
 * holder kept in the row's tag, then clears every field before filling it from the item at that
 * position. setData replaces the backing list reference without notifying, so the caller must call
 * notifyDataSetChanged afterward for the list to redraw.
 */
package com.evtatix.ListAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class SilverListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 until setData is first called.
     */
    private List<SilverDetail> mOrderList = new ArrayList<SilverDetail>();
    private Context mContext;

    public SilverListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SilverDetail> list) {
        mOrderList = list;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SilverItemView itemView;
        if (convertView == null) {
            itemView = new SilverItemView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_silveritem, null);
            itemView.orderId = (TextView) convertView.findViewById(R.id.orderId);
            itemView.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
            itemView.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
            itemView.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
            itemView.imgIcon = (TextView) convertView.findViewById(R.id.icon);
            // The icon's layout-defined colors and typeface are captured once per inflated row, so
            // a recycled row that was turned into a white bold points badge can be restored to its
            // original look.
            itemView.iconColors = itemView.imgIcon.getTextColors();
            itemView.iconTypeface = itemView.imgIcon.getTypeface();
            convertView.setTag(itemView);
        } else {
            itemView = (SilverItemView) convertView.getTag();
        }
        SilverDetail item = mOrderList.get(position);
        // A null item or null field leaves that TextView empty, with the icon in its layout style.
        itemView.orderId.setText("");
        itemView.orderMoney.setText("");
        itemView.orderTime.setText("");
        itemView.orderStatus.setText("");
        itemView.imgIcon.setText("");
        // Restoring the captured style here undoes the white bold badge left by a previous item;
        // without it a reused row would keep that look even when the new item has no points.
        itemView.imgIcon.setTextColor(itemView.iconColors);
        itemView.imgIcon.setTypeface(itemView.iconTypeface);
        if (item != null) {
            if (item.getOrderId() != null) {
                itemView.orderId.setText(item.getOrderId());
            }
            if (item.getOrderMoney() != null) {
                itemView.orderMoney.setText(item.getOrderMoney());
            }
            if (item.getOrderTime() != null) {
                itemView.orderTime.setText(item.getOrderTime());
            }
            if (item.getOrderStatus() != null) {
                itemView.orderStatus.setText(item.getOrderStatus());
            }
            // Only an item with points gets the badge: the points value as text, in white and
            // bold.
            if (item.getOrderPoints() != null) {
                itemView.imgIcon.setText(item.getOrderPoints());
                itemView.imgIcon.setTextColor(0xFFFFFFFF);
                itemView.imgIcon.setTypeface(null, Typeface.BOLD);
            }
        }
        return convertView;
    }

    private class SilverItemView {

        TextView orderId;

        TextView orderMoney;

        TextView orderTime;

        TextView orderStatus;

        TextView imgIcon;

        ColorStateList iconColors;

        Typeface iconTypeface;
    }
}

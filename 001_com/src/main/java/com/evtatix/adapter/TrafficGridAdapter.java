/*
 * Lays out a grid of traffic packages. While the data list is empty it shows six placeholder cells
 * labelled from trafficContent, with prices hidden. Once data arrives, each cell shows the package
 * size, a struck-through original price and a computed price. itemFlag marks the selected cell,
 * which is drawn with actionBar_bg and white text, and defaultCount caps the cell count when more
 * than six packages are loaded. Both setters call notifyDataSetChanged so the grid redraws with
 * the new state.
 */
package com.evtatix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatix.R;
import com.evtatix.entity.TrafficPackageEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 流量充值gridview
 */
public class TrafficGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used as the cell count only when the list holds more than six packages.
     */
    private int defaultCount = 6;
    private List<TrafficPackageEntity> data;
    /**
     * A value of -1 means no cell is selected.
     */
    private int itemFlag = -1;
    /**
     * Keeps two decimals and at least one integer digit, for example 5.5 becomes "5.50" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat decFormat = new DecimalFormat("##0.00");
    /**
     * Placeholder labels are indexed by position while the list is empty, so they must cover every
     * cell getCount returns then.
     */
    private String[] trafficContent = {"10M", "30M", "50M", "100M", "500M", "1GB"};


    public TrafficGridAdapter(Context context, List<TrafficPackageEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        //默认显示6个
        int count = 6;
        // An empty list also clears the selection and restores the cap, so a later load starts
        // with nothing selected, and six placeholders are shown.
        if (data.size() == 0) {
            itemFlag = -1;
            defaultCount = 6;
        } else {
            // For example, 4 packages give 4 cells, and 10 packages give defaultCount cells, which
            // is 6 until OnreFresh changes it.
            if (data.size() > 0 && data.size() <= 6){
                count = data.size();
            }else{
                count = defaultCount;
            }
        }
        return count;
    }

    //点击刷新的时候
    public void OnreFresh(int flag) {
        // getView reads data.get for every position below the count, so a flag above the list size
        // throws IndexOutOfBoundsException once more than six packages are loaded.
        defaultCount = flag;
        notifyDataSetChanged();
    }

    public void setItemFlag(int s) {
        // s is a cell position, and -1 or a position outside the shown cells leaves every cell
        // unhighlighted.
        itemFlag = s;
        notifyDataSetChanged();
    }

    @Override
    public TrafficPackageEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrafficGridViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.traffic_gridview_item, null);
            holder = new TrafficGridViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.traffic_grid_item_ll);
            holder.numText = convertView.findViewById(R.id.traffic_grid_item_num_tv);
            holder.originalPriceText = convertView.findViewById(R.id.traffic_grid_item_original_price_tv);
            holder.discountPriceText = convertView.findViewById(R.id.traffic_grid_item_discount_price_tv);
            holder.priceItemLayout = convertView.findViewById(R.id.traffic_grid_price_item_ll);
            convertView.setTag(holder);
        } else {
            holder = (TrafficGridViewHolder) convertView.getTag();
        }

        if (data.size() == 0) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.priceItemLayout.setVisibility(View.GONE);
            holder.numText.setTextColor(ContextCompat.getColor(context, R.color.app_fragment_list_view_divider));
            holder.numText.setText(trafficContent[position]);
        } else {
            //数据加载完成以后逻辑应该是
            TrafficPackageEntity data1 = data.get(position);
            // Both branches set the background and all three text colours so a recycled cell never
            // keeps another position's highlight.
            if (itemFlag != -1 && position == itemFlag) {
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBar_bg));
                holder.numText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.originalPriceText.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.discountPriceText.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.numText.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
                holder.originalPriceText.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
                holder.discountPriceText.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
            }
            // The flow string is parsed and truncated, and 1024 or more shows whole gigabytes by
            // integer division, for example "2048" gives "2G" and "1536" gives "1G". Below that
            // the raw string is shown, so "500" gives "500M".
            int flow = Float.valueOf(data1.getFlow()).intValue();
            if (flow / 1024 > 0) {
                holder.numText.setText(flow / 1024 + "G");
            } else {
                holder.numText.setText(data1.getFlow() + "M");
            }
            holder.priceItemLayout.setVisibility(View.VISIBLE);
            //画中划线,直接在TextView的中心加一条直线,TextPaint有个flags属性,直接设置它的属性便可以产生划线的效果:
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.setText(getMathRound(data1.getOriginalPrice()) + context.getString(R.string.traffic_recharge_rmb2));
            // The shown price is original minus discount, so original "30" with discount "2.5"
            // gives 27.5, displayed as "27.50".
            float price = Float.valueOf(data1.getOriginalPrice()) - Float.valueOf(data1.getDiscountPrice());
            holder.discountPriceText.setText(getMathRound(String.valueOf(price)) + context.getString(R.string.traffic_recharge_rmb));
        }
        return convertView;
    }

    /**
     * 格式化，保留两位小数
     */
    public String getMathRound(String price) {
        // Float.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on null.
        return decFormat.format(Float.valueOf(price));
    }


    private class TrafficGridViewHolder {
        LinearLayout itemLayout;
        TextView numText;
        TextView originalPriceText;
        TextView discountPriceText;
        LinearLayout priceItemLayout;
    }
}

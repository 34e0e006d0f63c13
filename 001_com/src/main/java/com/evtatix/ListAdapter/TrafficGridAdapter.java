/*
 * Fills a grid of traffic packages, each cell showing the flow size, a struck-through original
 * price and the price left after subtracting the discount, with one optionally highlighted cell.
 * When the data list is empty, getCount reports six placeholder cells and getView labels them from
 * trafficContent with prices hidden. With data, getCount shows up to six packages, or defaultCount
 * cells when there are more; OnreFresh changes that limit and setItemFlag picks the highlighted
 * position, each triggering a redraw.
 */
package com.evtatix.ListAdapter;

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

public class TrafficGridAdapter extends BaseAdapter {

    /**
     * Cell count used only when there are more than six packages; OnreFresh sets it and an empty
     * list resets it to 6.
     */
    private int defaultCount=6;
    /**
     * Highlighted position, or -1 for none; an empty list resets it to -1.
     */
    private int itemFlag = -1;
    private Context context;
    private DecimalFormat decFormat = new DecimalFormat("##0.00");
    /**
     * One label per placeholder cell; the indexes match the six cells getCount reports for an
     * empty list.
     */
    private String[] trafficContent = {"10M", "30M", "50M", "100M", "500M","1GB"};
    private List<TrafficPackageEntity> data;

    public TrafficGridAdapter(Context context, List<TrafficPackageEntity> data) {
        super();
        this.context = context;
        this.data = data;
    }

    private class ViewHolder {
        LinearLayout backgroundLL;
        LinearLayout priceLL;
        TextView flowName, originalPrice, discountPrice;
    }

    @Override
    public int getCount() {
    	int count = 6;
    	if(data.size()==0){
    		itemFlag=-1;
    		defaultCount=6;
    	}else{
    		// For example, 4 packages give 4 cells, while 10 packages give defaultCount cells, 6
    		// until OnreFresh(10) raises it to 10.
    		count = data.size()>0&&data.size()<=6 ? data.size() : defaultCount;
    	}
        return count;
    }
    public void OnreFresh(int isSelect){
    	defaultCount=isSelect;
    	notifyDataSetChanged();
    }
    public void setItemFlag(int itemFlag){
    	this.itemFlag = itemFlag;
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
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.traffic_gridview_item, null);
            vh = new ViewHolder();
            vh.backgroundLL = (LinearLayout) convertView.findViewById(R.id.traffic_grid_item_ll);
            vh.flowName = (TextView) convertView.findViewById(R.id.traffic_grid_item_num_tv);
            vh.originalPrice = (TextView) convertView.findViewById(R.id.traffic_grid_item_original_price_tv);
            vh.discountPrice = (TextView) convertView.findViewById(R.id.traffic_grid_item_discount_price_tv);
            vh.priceLL = (LinearLayout) convertView.findViewById(R.id.traffic_grid_price_item_ll);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (data.size()==0) {
            vh.backgroundLL.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            vh.priceLL.setVisibility(View.GONE);
            vh.flowName.setTextColor(ContextCompat.getColor(context, R.color.app_fragment_list_view_divider));
            vh.flowName.setText(trafficContent[position]);
        } else {
            TrafficPackageEntity tpe = data.get(position);
            // Both branches set every color because cells are recycled; a cell highlighted earlier
            // would otherwise keep the highlight colors.
            if(itemFlag!=-1&&position==itemFlag){
            	vh.backgroundLL.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBar_bg));
            	vh.flowName.setTextColor(ContextCompat.getColor(context, R.color.white));
            	vh.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.white));
            	vh.discountPrice.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else{
            	vh.backgroundLL.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            	vh.flowName.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
            	vh.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
            	vh.discountPrice.setTextColor(ContextCompat.getColor(context, R.color.cl333333));
            }
            // Flow is in megabytes; values of 1024 or more show whole gigabytes by integer
            // division, so "1536" shows "1G" and "2048" shows "2G", while "500" shows the raw
            // string followed by M.
            int int_Flow= Float.valueOf(tpe.getFlow()).intValue();
            if(int_Flow/1024>0){
            	vh.flowName.setText(int_Flow/1024+"G");
            }else{
            	vh.flowName.setText(tpe.getFlow() + "M");
            }
            // A recycled placeholder cell had its price row hidden, so it is shown again here.
            vh.priceLL.setVisibility(View.VISIBLE);
            vh.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vh.originalPrice.setText(getMathRound(tpe.getOriginalPrice()) + context.getString(R.string.traffic_recharge_rmb2));
            // The discount text is the original price minus the discount amount, e.g. original
            // "30" and discount "3" show 27.00.
            float discount = Float.valueOf(tpe.getOriginalPrice()) - Float.valueOf(tpe.getDiscountPrice());
            vh.discountPrice.setText(getMathRound(String.valueOf(discount)) + context.getString(R.string.traffic_recharge_rmb));
        }
        return convertView;
    }

    /**
     * Parses the price as a float and formats it with two decimals, so "9.5" becomes "9.50"; a
     * non-numeric string throws NumberFormatException.
     */
    public String getMathRound(String price) {
        return decFormat.format(Float.valueOf(price));
    }
}

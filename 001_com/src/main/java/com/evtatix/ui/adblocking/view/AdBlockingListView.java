package com.evtatix.ui.adblocking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AdBlockingListView extends ListView {

    public AdBlockingListView(Context context) {
        super(context);
    }

    public AdBlockingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with the largest possible height so every item is laid out (e.g. inside a ScrollView)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 is Integer.MAX_VALUE >> 2; a MeasureSpec keeps its mode in the top two bits,
        // so larger sizes would corrupt it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }
}

/*
 * Handles taps on the share popup's operation grid. Each handled position reports an analytics
 * event through the window's listener, runs that position's action, and then closes the popup.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.view.View;
import android.widget.AdapterView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.ResourceUtils;

final class OperationGridItemClickListener implements AdapterView.OnItemClickListener
{
    private PASharePopupWindow window;

    OperationGridItemClickListener(PASharePopupWindow window)
    {
        this.window = window;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The method returns before dismissing when resources or the listener are missing, so the
        // popup stays open in that case.
        if (ResourceUtils.getResources() == null || window.mPASharePopWindowListener == null)
        {
            return;
        }
        // Positions follow the order of mWebOperationResId from initData: 0 calls onRefresh, 1
        // copies the URL, and 2 calls onMyClicked. Position 2 exists only when initGridView did
        // not drop the third item.
        if (position == 0)
        {
            window.mPASharePopWindowListener.reportEvent(ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_refresh),
                    ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_refresh_str));
            window.mPASharePopWindowListener.onRefresh();
        }
        else if (position == 1)
        {
            window.mPASharePopWindowListener.reportEvent(ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_copyurl),
                    ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_copyurl_str));
            window.onShareCopy();
        }
        else if (position == 2)
        {
            window.mPASharePopWindowListener.reportEvent(ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_my),
                    ResourceUtils.getResources().getString(R.string.rym_talkingdata_title_my_str));
            window.mPASharePopWindowListener.onMyClicked();
        }
        // Any other position also falls through to here, so every tap that passes the guard closes
        // the window.
        window.dismiss();
    }
}

/*
 * Handles taps on the share grid. It converts the position to a SHARE_ICON value and reports an
 * analytics event, then either starts the matching share on the window or shows a toast explaining
 * why the channel is unavailable. Email instead builds a mailto intent. A tap that shares, opens
 * email or matches no channel closes the popup; toast and missing-state paths return with it still
 * open.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.ResourceUtils;

final class ShareGridItemClickListener implements AdapterView.OnItemClickListener
{
    private PASharePopupWindow window;

    ShareGridItemClickListener(PASharePopupWindow window)
    {
        this.window = window;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions are zero-based, so position 0 gives 1 (SHARE_ICON_WX) and position 4 gives 5
        // (SHARE_ICON_EMAIL).
        int viewIndex = position + 1;
        HFLogger.d(PASharePopupWindow.TAG, "View " + viewIndex + " is clicked!");
        Resources therResources = ResourceUtils.getResources();
        // Returns without dismissing when resources, the listener or the activity are missing.
        if (therResources == null || window.mPASharePopWindowListener == null || window.mActivity == null)
        {
            return;
        }
        if (viewIndex == PASharePopupWindow.SHARE_ICON_WX)
        {
            window.mPASharePopWindowListener.reportEvent(therResources.getString(R.string.rym_talkingdata_title_wechat),
                    therResources.getString(R.string.rym_talkingdata_title_wechat_str));
            // The state is null until finalShow has run setShareIcons; the tap is then dropped
            // after the report.
            if (window.mWXShareIconState == null)
            {
                return;
            }
            if (window.mWXShareIconState.mIsEnabled)
            {
                window.onShareWeixinFriend();
            }
            else if (!window.mWXShareIconState.mIsShareRegistered)
            {
                // Registration is checked before installation, so a channel that is neither
                // registered nor installed shows the no-support message.
                Toast.makeText(window.mActivity, therResources.getString(R.string.wx_share_no_support), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            else if (!window.mWXShareIconState.mIsAppInstalled)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.wx_share_no_app), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if (viewIndex == PASharePopupWindow.SHARE_ICON_WX_CICLE)
        {
            // The circle item shares mWXShareIconState with the friend item, so both are enabled
            // or disabled together.
            window.mPASharePopWindowListener.reportEvent(therResources.getString(R.string.rym_talkingdata_title_moments),
                    therResources.getString(R.string.rym_talkingdata_title_moments_str));
            if (window.mWXShareIconState == null)
            {
                return;
            }
            if (window.mWXShareIconState.mIsEnabled)
            {
                window.onShareWeixinCircle();
            }
            else if (!window.mWXShareIconState.mIsShareRegistered)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.wx_share_no_support), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            else if (!window.mWXShareIconState.mIsAppInstalled)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.wx_share_no_app), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if (viewIndex == PASharePopupWindow.SHARE_ICON_WEIBO)
        {
            window.mPASharePopWindowListener.reportEvent(therResources.getString(R.string.rym_talkingdata_title_weibo),
                    therResources.getString(R.string.rym_talkingdata_title_weibo_str));
            // Guarded by the Weibo state; when enabled, the share uses the fallback thumbnail
            // logic in onShareSinaWeibo.
            if (window.mWBShareIconState == null)
            {
                return;
            }
            if (window.mWBShareIconState.mIsEnabled)
            {
                window.onShareSinaWeibo();
            }
            else if (!window.mWBShareIconState.mIsShareRegistered)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.weibo_share_no_support), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            else if (!window.mWBShareIconState.mIsAppInstalled)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.weibo_share_no_app), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if (viewIndex == PASharePopupWindow.SHARE_ICON_QQ)
        {
            window.mPASharePopWindowListener.reportEvent(therResources.getString(R.string.rym_talkingdata_title_QQ),
                    therResources.getString(R.string.rym_talkingdata_title_QQ_str));
            // Guarded by the QQ state; when enabled, it shares with type 3 through onShareQQUser.
            if (window.mQQShareIconState == null)
            {
                return;
            }
            if (window.mQQShareIconState.mIsEnabled)
            {
                window.onShareQQUser();
            }
            else if (!window.mQQShareIconState.mIsShareRegistered)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.qq_share_no_support), Toast.LENGTH_SHORT).show();
                return;
            }
            else if (!window.mQQShareIconState.mIsAppInstalled)
            {
                Toast.makeText(window.mActivity, therResources.getString(R.string.qq_share_no_app), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else if (viewIndex == PASharePopupWindow.SHARE_ICON_EMAIL)
        {
            window.mPASharePopWindowListener.reportEvent(therResources.getString(R.string.rym_talkingdata_title_email),
                    therResources.getString(R.string.rym_talkingdata_title_email_str));
            // ACTION_SENDTO with a bare mailto: URI targets email apps, and no recipient is set.
            Intent email = new Intent(Intent.ACTION_SENDTO);
            // The title goes in the subject and the description and share URL in the body.
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_SUBJECT, window.mShareEntity.mTitle);
            // A null description leaves only the URL in the body; description d and URL u give
            // "d", a newline, then "u". mShareEntity must be set.
            email.putExtra(Intent.EXTRA_TEXT, window.mShareEntity.mDescription == null ? window.mShareEntity.mUrl
                    : window.mShareEntity.mDescription + "\n" + window.mShareEntity.mUrl);

            // 调用系统的邮件系统
            try
            {
                window.mActivity.startActivity(email);
            }
            catch (ActivityNotFoundException e)
            {
                // Without an email app the failure is only logged, and the window is still
                // dismissed below.
                HFLogger.d(PASharePopupWindow.TAG, "No email app found: " + e.getMessage());
            }
        }
        // Reached after a share call, after email, or for a position that matches no channel.
        window.dismiss();
    }
}

/*
 * Click listener on the popup's root view; a tap that reaches the root closes the window through
 * dismiss, animated when it was opened with show.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.view.View;

final class SharePopupRootClickListener implements View.OnClickListener
{
    private PASharePopupWindow window;

    SharePopupRootClickListener(PASharePopupWindow window)
    {
        this.window = window;
    }

    @Override
    public final void onClick(View v)
    {
        // 隐藏窗口
        window.dismiss();
    }
}

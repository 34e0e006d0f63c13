/*
 * Attached by PASharePopupWindow.dismiss. Only the end callback acts: it starts a new thread
 * running SharePopupCloseEventPoster, so the event is posted off the UI thread.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.view.animation.Animation;

final class SharePopupDismissAnimationListener implements Animation.AnimationListener
{
    private PASharePopupWindow window;

    SharePopupDismissAnimationListener(PASharePopupWindow window)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        new Thread(new SharePopupCloseEventPoster(this)).start();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}

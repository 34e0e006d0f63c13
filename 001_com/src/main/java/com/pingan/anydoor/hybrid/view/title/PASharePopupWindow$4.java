package com.pingan.anydoor.hybrid.view.title;

import android.view.animation.Animation;

final class PASharePopupWindow$4 implements Animation.AnimationListener
{
    private PASharePopupWindow window;

    PASharePopupWindow$4(PASharePopupWindow pASharePopupWindow)
    {
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The window is not dismissed here. Each animation end starts a new thread just to post
        // the bus event.
        new Thread(new PASharePopupWindow$4$1(this)).start();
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

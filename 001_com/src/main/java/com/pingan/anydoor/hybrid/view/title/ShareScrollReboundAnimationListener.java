/*
 * Ends a PAShareScrollView rebound. The listener clears animationFinish while the animation runs.
 * On end it clears the animation, lays the inner child out at the saved normal rectangle, empties
 * that rectangle and sets the flag again, so the scroll view can tell that the rebound is over.
 */
package com.pingan.anydoor.hybrid.view.title;

import android.view.animation.Animation;

final class ShareScrollReboundAnimationListener implements Animation.AnimationListener {
    private PAShareScrollView scrollView;

    ShareScrollReboundAnimationListener(PAShareScrollView view) {
        this.scrollView = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        scrollView.inner.clearAnimation();
        // Placing the child by layout after clearing the animation fixes its final position in its
        // real bounds rather than in an animation transform.
        scrollView.inner.layout(scrollView.normal.left,
                scrollView.normal.top, scrollView.normal.right,
                scrollView.normal.bottom);
        scrollView.normal.setEmpty();
        scrollView.animationFinish = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        scrollView.animationFinish = false;
    }
}

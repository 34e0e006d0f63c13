/*
 * Resets AnimUtils, marks the animation finished for the outer view's context, then calls that
 * view's dismissAnimation.
 */
package com.pingan.anydoor.nativeui.app;

import com.pingan.anydoor.common.Anim.AnimUtils;

class DismissRunnable implements Runnable {

    final AppIndicateView$1 owner;

    DismissRunnable(AppIndicateView$1 outer) {
        owner = outer;
    }

    @Override
    public void run() {
        AnimUtils.reset();
        AnimUtils.setAnimationFinished(owner.this$0.getContext(), true);
        owner.this$0.dismissAnimation();
    }
}

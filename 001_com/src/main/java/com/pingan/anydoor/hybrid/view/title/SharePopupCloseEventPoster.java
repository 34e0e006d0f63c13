/*
 * When run, posts a BusEvent with code 92 and no data on the default EventBus; the dismiss
 * animation listener runs it on a new thread.
 */
package com.pingan.anydoor.hybrid.view.title;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;

final class SharePopupCloseEventPoster implements Runnable
{
    private SharePopupDismissAnimationListener owner;

    SharePopupCloseEventPoster(SharePopupDismissAnimationListener owner)
    {
    }

    @Override
    public final void run()
    {
        EventBus.getDefault().post(new BusEvent(92, null));
    }
}

package com.pingan.anydoor.hybrid.view.title;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;

final class PASharePopupWindow$4$1 implements Runnable
{
    private PASharePopupWindow$4 owner;

    PASharePopupWindow$4$1(PASharePopupWindow$4 pASharePopupWindow$4)
    {
    }

    @Override
    public final void run()
    {
        // Runs on the worker thread started when the closing animation ends. Posts bus event 92
        // with null data.
        EventBus.getDefault().post(new BusEvent(92, null));
    }
}

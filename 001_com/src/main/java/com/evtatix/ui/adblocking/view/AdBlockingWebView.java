package com.evtatix.ui.adblocking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AdBlockingWebView extends WebView {

    public AdBlockingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keep parent views from intercepting touches so the web view handles its own scrolling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is called on every event, because the parent clears the disallow flag at the start
        // of each new gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}

/*
 * Web view activity for the message center. While it is open, it is the MessageCenterManager
 * callback, so the manager can close it through close(). finish resets the manager and clears the
 * callback, which undoes the registration made in onCreate.
 */
package com.pingan.anydoor.hybrid.activity;

import android.os.Bundle;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.msgcenter.MessageCenterManager;
import com.pingan.anydoor.module.msgcenter.MsgCenterCallback;

public class MsgCenterWebviewActivity extends CacheableWebViewActivity implements MsgCenterCallback
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MessageCenterManager.getInstance().setCallback(this);
	}  
	@Override
	public void finish()
	{
		super.finish();
		MessageCenterManager.getInstance().reset();
		MessageCenterManager.getInstance().setCallback(null);
	}

	@Override
	public final void close()
	{
		HFLogger.i("MsgCenterWebviewActivity", "close msgCenter...");
		finish();
	}
}

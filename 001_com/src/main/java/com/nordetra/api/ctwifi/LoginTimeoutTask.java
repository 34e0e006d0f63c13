package com.nordetra.api.ctwifi;

import java.util.TimerTask;

/**
 * The Class LoginTimeoutTask.
 */
class LoginTimeoutTask extends TimerTask
{
	
	/** The api. */
	final CtWifiApi api;

	/**
	 * Instantiates a new login timeout task.
	 *
	 * @param api the api
	 */
	LoginTimeoutTask(CtWifiApi api)
	{
		this.api = api;
	}

	/** {@inheritDoc} */
	@Override
	public void run()
	{
		if (this.api.getLoginTime() == -1)
		{
			if ((this.api.dialerListener != null) && (!this.api.timeoutNotified))
			{
				this.api.dialerListener.onLoginResult(10000);
				this.api.timeoutNotified = true;
			}
			this.api.abort();
		}
	}
}

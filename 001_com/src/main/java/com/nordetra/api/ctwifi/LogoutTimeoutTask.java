package com.nordetra.api.ctwifi;

import java.util.TimerTask;

/**
 * The Class LogoutTimeoutTask.
 */
class LogoutTimeoutTask extends TimerTask
{
	
	/** The api. */
	final CtWifiApi api;

	/**
	 * Instantiates a new logout timeout task.
	 *
	 * @param api the api
	 */
	LogoutTimeoutTask(CtWifiApi api)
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
				this.api.dialerListener.onLogoutStatusMessage(10000);
				this.api.timeoutNotified = true;
			}
			this.api.abort();
		}
	}
}

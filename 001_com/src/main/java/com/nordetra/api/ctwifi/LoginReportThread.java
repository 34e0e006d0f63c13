package com.nordetra.api.ctwifi;

import android.content.Context;

/**
 * The Class LoginReportThread.
 */
class LoginReportThread extends Thread
{

  /** The one result. */
  private final int oneResult;
  
  /** The session. */
  final CtWifiApi.ConnectionSession session;

  /**
   * Instantiates a new login report thread.
   *
   * @param session the connection session
   * @param oneResult the one result
   */
  LoginReportThread(CtWifiApi.ConnectionSession session, int oneResult)
  {
    this.session = session;
    this.oneResult = oneResult;
  }

  /** {@inheritDoc} */
  @Override
  public void run()
  {
    if (this.session.api.reporter != null) {
      this.session.api.reporter.logSignal(0, this.oneResult, String.valueOf(this.session.api.elapsedTime / 1000L), this.session.api.loginProvider.getAccount(), String.valueOf(this.session.api.getLoginTime() / 1000L), "0", this.session.api.context.getSharedPreferences("LASTLOGININFO", Context.MODE_PRIVATE).getString("lastaccount", ""), this.session.api.context.getSharedPreferences("LASTLOGININFO", Context.MODE_PRIVATE).getString("LOGINTIME", ""), this.session.api.context.getSharedPreferences("LASTLOGININFO", Context.MODE_PRIVATE).getString("lastduration", ""), this.session.api.context.getSharedPreferences("LASTLOGININFO", Context.MODE_PRIVATE).getString("lastflux", "0"));
    }
  }
}

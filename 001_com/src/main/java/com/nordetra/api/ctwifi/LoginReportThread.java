package com.nordetra.api.ctwifi;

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
    if (this.session.this$0.reporter != null) {
      this.session.this$0.reporter.logSignal(0, this.oneResult, String.valueOf(this.session.this$0.elapsedTime / 1000L), this.session.this$0.loginProvider.getAccount(), String.valueOf(this.session.this$0.getLoginTime() / 1000L), "0", this.session.this$0.context.getSharedPreferences("LASTLOGININFO", 0).getString("lastaccount", ""), this.session.this$0.context.getSharedPreferences("LASTLOGININFO", 0).getString("LOGINTIME", ""), this.session.this$0.context.getSharedPreferences("LASTLOGININFO", 0).getString("lastduration", ""), this.session.this$0.context.getSharedPreferences("LASTLOGININFO", 0).getString("lastflux", "0"));
    }
  }
}

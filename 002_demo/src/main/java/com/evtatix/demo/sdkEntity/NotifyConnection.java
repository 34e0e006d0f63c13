/*
 * Carries one connection report: access point id, success and failure account details, times, and
 * the user's id and token. It can be reset for reuse. cliear returns the object to a state that
 * isEmpty reports as empty, and isEmpty decides emptiness from userId and token alone.
 */
package com.evtatix.demo.sdkEntity;

import java.util.List;

public class NotifyConnection {


    private int apid;
    private List<ApAccount> failedApAccount;
    private int local;
    private String recordTime;
    private int sdk;
    private SuccessApAccount successApAccount;
    private String time;
    /**
     * userId 0 and token "" are the starting values, and together they are what isEmpty treats as
     * empty.
     */
    private int userId = 0;
    private String token = "";
    private int removeOffLine = 0;

    /**
     * Resets every field. recordTime and time become "" here, while a newly built object holds
     * null for them, so code that tests those two for null sees a difference.
     */
    public void cliear() {
        this.userId = 0;
        this.sdk = 0;
        this.recordTime = "";
        this.token = "";
        this.apid = 0;
        this.local = 0;
        this.successApAccount = null;
        this.failedApAccount = null;
        this.time = "";
        this.removeOffLine = 0;
    }

    public int getApid() {
        return this.apid;
    }

    public List<ApAccount> getFailedApAccount() {
        return this.failedApAccount;
    }

    public int getLocal() {
        return this.local;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public int getRemoveOffLine() {
        return this.removeOffLine;
    }

    public int getSdk() {
        return this.sdk;
    }

    public SuccessApAccount getSuccessApAccount() {
        return this.successApAccount;
    }

    public String getTime() {
        return this.time;
    }

    public String getToken() {
        return this.token;
    }

    public int getUserId() {
        return this.userId;
    }

    /**
     * Example: userId 0 with token "" gives true, userId 0 with token "abc" gives false, and
     * userId 5 with token "" gives false. With userId 0 after setToken(null), the equals call
     * throws NullPointerException.
     */
    public boolean isEmpty() {
        if ((this.userId == 0) && (this.token.equals(""))) {
            return true;
        }
        return false;
    }

    public void setApid(int apid) {
        this.apid = apid;
    }

    public void setFailedApAccount(List<ApAccount> failedApAccount) {
        this.failedApAccount = failedApAccount;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setRemoveOffLine(int removeOffLine) {
        this.removeOffLine = removeOffLine;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public void setSuccessApAccount(SuccessApAccount successApAccount) {
        this.successApAccount = successApAccount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

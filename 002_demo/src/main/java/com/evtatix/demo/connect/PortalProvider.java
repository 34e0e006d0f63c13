/*
 * Contract for the portal handlers chosen by connectByProvider: login returns a code-to-message
 * map, and logout is called when the server check fails.
 */
package com.evtatix.demo.connect;

import android.content.Context;

import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;
import java.util.Map;

public  interface PortalProvider {
    
    public int getProviderId();
    public int logout(Context context);
    public Map<Integer, String>  login(Context mcontext, String ssid,List<ClientAccount> account);
}

package com.evtatix.ui.channel.vendor;

/**
 * Looks up the vendors of access points for the Wi-Fi analyser. WifiChannelActivity makes one for
 * MainContext; the analyser asks it nothing, so it holds nothing.
 */
public class VendorService {
}

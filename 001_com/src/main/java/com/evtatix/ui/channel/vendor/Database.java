package com.evtatix.ui.channel.vendor;

/**
 * The Wi-Fi analyser's store of access-point vendors. WifiChannelActivity makes one for
 * MainContext; the analyser asks it nothing, so it holds nothing.
 */
public class Database {
}

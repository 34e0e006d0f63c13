package com.evtatix.ui.channel.settings;

/**
 * The Wi-Fi analyser's settings. WifiChannelActivity makes one for MainContext; the analyser reads
 * no setting, so it holds none.
 */
public class Settings {
}

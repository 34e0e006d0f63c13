package com.evtatix.event;

/**
 * Where the event SDK keeps its events and settings.
 */
public class DbConfig {

    public static final String DB_NAME = "wifiin_event.db";

    static final String PREFERENCES_NAME = "wifiin_event";
}

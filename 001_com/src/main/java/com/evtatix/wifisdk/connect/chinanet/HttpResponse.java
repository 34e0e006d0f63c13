package com.evtatix.wifisdk.connect.chinanet;

/**
 * One answer of the ChinaNet gateway: status code, Location header (null when none) and body.
 */
class HttpResponse {
    final ChinanetHttpClient client;
    private final int code;
    private final String location;
    private final String body;

    HttpResponse(ChinanetHttpClient client, int code, String location, String body) {
        this.client = client;
        this.code = code;
        this.location = location;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getLocation() {
        return location;
    }

    public String getBody() {
        return body;
    }
}

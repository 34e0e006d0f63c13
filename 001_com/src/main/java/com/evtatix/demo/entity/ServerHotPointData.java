/*
 * Pairs a status code with one ServerHotPointList, which holds the page and the hotspot list;
 * status is 0 and fields is null until the setters are called.
 */
package com.evtatix.demo.entity;

public class ServerHotPointData {
    private int status;
    private ServerHotPointList fields;
    public ServerHotPointList getFields() {
        return fields;
    }
    public int getStatus() {
        return status;
    }
    public void setFields(ServerHotPointList fields) {
        this.fields = fields;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    @Override
    public String toString() {
        return "ServerHotPointData [status=" + status + ", fields=" + fields
                + "]";
    }
}

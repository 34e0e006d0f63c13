/*
 * Holds one hotspot record as a serializable bean: its ids, MAC, coordinates, rating values,
 * network settings, sharing and business flags, and address. ServerHotPointList carries these
 * records in its list, and ServerHotPointData wraps that list with a status. Coordinates are
 * stored as BigDecimal but read back as double, so their setters and getters use different types.
 */
package com.evtatix.demo.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class ServerHotPoint implements Serializable{
    private int id;
    private int apid;
    private String mac;
    private BigDecimal latitude;
    private BigDecimal longitude;
    private float grade;
    private float score;
    private int type;
    private String ssid;
    private String security;
    private String psk;
    private int isShare;
    private int bussinessType;
    private String address;
    
    public String getAddress() {
        return address;
    }
    public int getApid() {
        return apid;
    }
    public int getBussinessType() {
        return bussinessType;
    }
    public float getGrade() {
        return grade;
    }
    public int getId() {
        return id;
    }
    public int getIsShare() {
        return isShare;
    }
    /**
     * Converts through the decimal's string form, so an unset latitude throws
     * NullPointerException. For example, setLatitude(new BigDecimal("31.2304")) gives 31.2304, and
     * digits beyond double precision are rounded.
     */
    public double getLatitude() {
        return Double.valueOf(latitude.toString());
    }
    /**
     * Uses the same conversion as getLatitude, with the same null and rounding behaviour.
     */
    public double getLongitude() {
        return Double.valueOf(longitude.toString());
    }
    public String getMac() {
        return mac;
    }
    public String getPsk() {
        return psk;
    }
    public float getScore() {
        return score;
    }
    public String getSecurity() {
        return security;
    }
    public String getSsid() {
        return ssid;
    }
    public int getType() {
        return type;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setApid(int apid) {
        this.apid = apid;
    }
    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }
    public void setGrade(float grade) {
        this.grade = grade;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }
    /**
     * Accepts null, which fails only later, when getLatitude is called.
     */
    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public void setPsk(String psk) {
        this.psk = psk;
    }
    public void setScore(float score) {
        this.score = score;
    }
    public void setSecurity(String security) {
        this.security = security;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Prints the BigDecimal coordinates as stored, not the rounded doubles the getters return, and
     * prints null for unset strings.
     */
    @Override
    public String toString() {
        return "ServerHotPoint [id=" + id + ", apid=" + apid + ", mac=" + mac
                + ", latitude=" + latitude + ", longitude=" + longitude
                + ", grade=" + grade + ", score=" + score + ", type=" + type
                + ", ssid=" + ssid + ", security=" + security + ", psk=" + psk
                + ", isShare=" + isShare + ", bussinessType=" + bussinessType
                + ", address=" + address + "]";
    }
    
    
}

/*
 * Describes one Wi-Fi access point with its SSID, signal level, apid, location as strings, grade,
 * psk, MAC, capabilities and several int flags, and lets it travel between Android components as a
 * Parcelable. Writing and reading go through writeToParcel and the Parcel constructor, which
 * handle the same eighteen fields in the same order. Two points are equal when SSID and
 * capabilities match, and hashCode uses only those two fields, so sets and maps treat points that
 * differ elsewhere as one.
 */
package com.evtatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WiFiPoint implements Parcelable{
	private String ssid;
	private int level;
	private int apid;
	private String latitude;
	private String longitude;
	private float grade;
	private String psk;
    private String mac;
    private int compareValue;

	private String capabilities;
	private int bussinessType;
	private int share;
	/**
	 * Starts at 0 for points built with the no-arg constructor; the Parcel constructor overwrites
	 * it.
	 */
	private int isNeedShare=0;
	private int active;
	private int apType;
	private int connect;

	private int desc;
	private int icon;


    public WiFiPoint(){}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
	 * inserting or reordering one field on either side shifts every later value, for example desc
	 * would receive icon's int.
	 */
	public WiFiPoint(Parcel source) {
		ssid=source.readString();
		level=source.readInt();
		apid=source.readInt();
		latitude=source.readString();
		longitude=source.readString();
		grade=source.readFloat();
		psk=source.readString();
		mac=source.readString();
		compareValue=source.readInt();
		capabilities=source.readString();
		bussinessType=source.readInt();
		share=source.readInt();
		isNeedShare=source.readInt();
		desc=source.readInt();
		icon=source.readInt();
		active=source.readInt();
		apType=source.readInt();
		connect=source.readInt();
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getApid() {
		return apid;
	}

	public void setApid(int apid) {
		this.apid = apid;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public String getPsk() {
		return psk;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public String getMac() {
        return this.mac;
    }

    /**
     * Stores the MAC with colons removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; the
     * argument must not be null, since replace is called on it.
     */
    public void setMac(String mac) {
        this.mac = mac.replace(":", "");
    }

	public int getCompareValue() {
		return compareValue;
	}

	public void setCompareValue(int compareValue) {
		this.compareValue = compareValue;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public int getBussinessType() {
		return bussinessType;
	}

	public void setBussinessType(int bussinessType) {
		this.bussinessType = bussinessType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getIsNeedShare() {
		return isNeedShare;
	}

	public void setIsNeedShare(int isNeedShare) {
		this.isNeedShare = isNeedShare;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getApType() {
		return apType;
	}

	public void setApType(int apType) {
		this.apType = apType;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	/**
	 * Used by Android to rebuild points from a Parcel; newArray only allocates, leaving every slot
	 * null.
	 */
	public static final Creator<WiFiPoint> CREATOR = new Creator<WiFiPoint>() {
		public WiFiPoint createFromParcel(Parcel source) {
			return new WiFiPoint(source);
		}

		public WiFiPoint[] newArray(int size) {
			return new WiFiPoint[size];
		}
	};

	/**
	 * Must stay in step with the Parcel constructor: desc and icon are written before active,
	 * apType and connect, matching the read order rather than the field declaration order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ssid);
		dest.writeInt(level);
		dest.writeInt(apid);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeFloat(grade);
		dest.writeString(psk);
        dest.writeString(mac);
        dest.writeInt(compareValue);
		dest.writeString(capabilities);
		dest.writeInt(bussinessType);
		dest.writeInt(share);
		dest.writeInt(isNeedShare);
		dest.writeInt(desc);
		dest.writeInt(icon);
		dest.writeInt(active);
		dest.writeInt(apType);
		dest.writeInt(connect);

	}

	/**
	 * Compares only ssid and capabilities, matching hashCode, so two scans of the same network
	 * with different level or grade are equal.
	 */
	@Override
	public boolean equals(Object o) {
		WiFiPoint point=(WiFiPoint)o;
		return (point.getSsid().equals(this.getSsid())&&point.getCapabilities().equals(this.getCapabilities()));
	}

	@Override
	public int hashCode() {
		// Combines the two equality fields as 31*hash(ssid)+hash(capabilities), treating null as
		// 0, so points equal under equals always share a hash.
		return 31 * (ssid == null ? 0 : ssid.hashCode()) + (capabilities == null ? 0 : capabilities.hashCode());
	}

	@Override
	public String toString() {
		return "WiFiPoint [ssid=" + ssid + ", apid=" + apid + ", latitude=" +
				latitude + ", longitude=" + longitude + ", grade=" + grade +
				", psk=" + psk + ", security=" + capabilities +
                ", mac=" + mac + ", compareValue=" + compareValue +
                ", capabilities=" + capabilities + ", bussinessType=" + bussinessType +
				", share=" + share + ", isNeedShare=" + isNeedShare + ", active=" + active +
				", apType=" + apType + ", connect=" + connect +
                "]";
	}


}

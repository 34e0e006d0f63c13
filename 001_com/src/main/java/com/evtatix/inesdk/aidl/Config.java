package com.evtatix.inesdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * INE服务配置: the user whose traffic the service counts, and each app's policy ("DIRECT" lets
 * its traffic through, "REJECT" blocks it).
 */
public class Config implements Parcelable {

	public int userId;
	public Map<String, String> appFilters = new HashMap<String, String>();

	public Config() {
	}

	private Config(Parcel in) {
		userId = in.readInt();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			appFilters.put(in.readString(), in.readString());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeInt(appFilters.size());
		for (Map.Entry<String, String> e : appFilters.entrySet()) {
			dest.writeString(e.getKey());
			dest.writeString(e.getValue());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Config> CREATOR = new Creator<Config>() {
		@Override
		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}

		@Override
		public Config[] newArray(int size) {
			return new Config[size];
		}
	};
}

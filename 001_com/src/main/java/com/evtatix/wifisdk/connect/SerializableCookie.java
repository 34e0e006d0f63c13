/*
 * Wraps an OkHttp `Cookie` for Java serialization. `writeObject` stores nine cookie fields in a
 * fixed order, and `readObject` reads them back in that order to build a new `Cookie`, which
 * `getCookie` then prefers. Both cookie fields are transient, so only these two custom methods
 * move the data.
 */
package com.evtatix.wifisdk.connect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableCookie implements Serializable {
    private final transient Cookie cookie;
	private transient Cookie decodedCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}
	public Cookie getCookie() {
		// After deserialization the transient `cookie` field is null and `decodedCookie` is
		// returned. A freshly constructed instance returns the cookie it was given.
		Cookie bestCookie = cookie;
		if (decodedCookie != null) {
			bestCookie = decodedCookie;
		}
		return bestCookie;
	}

	private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		// The reads must follow exactly the order and types written in `writeObject`, or the
		// values land in the wrong fields.
		String name = (String) objectInputStream.readObject();
		String value = (String) objectInputStream.readObject();
		long expiresAt = objectInputStream.readLong();
		String domain = (String) objectInputStream.readObject();
		String path = (String) objectInputStream.readObject();
		boolean secure = objectInputStream.readBoolean();
		boolean httpOnly = objectInputStream.readBoolean();
		boolean hostOnly = objectInputStream.readBoolean();
		boolean persistent = objectInputStream.readBoolean();

		Cookie.Builder builder = new Cookie.Builder().name(name).value(value);
		// Expiry is applied only to persistent cookies, so a session cookie comes back as a
		// session cookie.
		builder = persistent ? builder.expiresAt(expiresAt) : builder;

		// Choosing `hostOnlyDomain` or `domain` restores whether the cookie matched only its exact
		// host or also its subdomains.
		builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
		builder = builder.path(path);
		builder = secure ? builder.secure() : builder;
		builder = httpOnly ? builder.httpOnly() : builder;
		decodedCookie = builder.build();
	}

	private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
		objectOutputStream.writeObject(cookie.name());
		objectOutputStream.writeObject(cookie.value());
		objectOutputStream.writeLong(cookie.expiresAt());
		objectOutputStream.writeObject(cookie.domain());
		objectOutputStream.writeObject(cookie.path());
		objectOutputStream.writeBoolean(cookie.secure());
		objectOutputStream.writeBoolean(cookie.httpOnly());
		objectOutputStream.writeBoolean(cookie.hostOnly());
		objectOutputStream.writeBoolean(cookie.persistent());
	}
}

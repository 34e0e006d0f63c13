/*
 * Wraps a java.net.HttpCookie so it can pass through Java serialization by writing and reading its
 * fields one at a time. Both cookie fields are transient, so default serialization stores neither.
 * writeObject stores the fields of whichever cookie getCookie returns. readObject rebuilds a new
 * HttpCookie into clientCookie, which getCookie then prefers. The two methods must keep the same
 * field order and read/write types, or deserialization reads values into the wrong setters.
 */
package com.garnonia.hyperion.core.hfasynchttp.http.internal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class HFSerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;
    /**
     * Set only by the constructor; after deserialization it is null, because readObject cannot
     * assign a final field.
     */
    private transient final HttpCookie cookie;

    /**
     * Filled only by readObject with the rebuilt cookie.
     */
    private transient HttpCookie clientCookie;

    public HFSerializableCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        // On a deserialized instance cookie is null, so clientCookie is the only usable source; on
        // a freshly constructed one clientCookie is null and the original cookie is returned.
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        HttpCookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        // getMaxAge returns a long, matched by readLong on the way back.
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());

    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Name and value come first because the HttpCookie constructor needs them; the remaining
        // fields are applied through setters in the same order they were written.
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}

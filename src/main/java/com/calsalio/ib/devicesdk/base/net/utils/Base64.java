/*
 * Round-trips an object through Java serialization and standard Base64. objBase64Str writes the
 * object's bytes and encodes them; strBase64Obj decodes them and reads the object back. Both print
 * the stack trace on failure and return null, so callers see only null.
 */
package com.calsalio.ib.devicesdk.base.net.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a Serializable object as a Base64 string, as TokenManager stores the AuthModel.
 */
public class Base64 {

    /**
     * Null for null or for an object that can't be serialized.
     */
    public static String objBase64Str(Object object) {
        // instanceof is false for null as well, so one check covers both cases. A Serializable
        // object with a field that can't be serialized still fails later, in writeObject, and
        // gives null.
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffer into bytes; reading the array before this
            // could miss data.
            out.close();
            return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null for an empty string or one that is not an object written by objBase64Str.
     */
    public static Object strBase64Obj(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // The decoder throws IllegalArgumentException on text that isn't Base64. That is caught
        // with the other exceptions and gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

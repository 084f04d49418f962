/*
 * Returns a deep copy: a Java serialization round-trip for Serializable objects, a Gson JSON
 * round-trip otherwise; null in gives null out.
 */
package com.mm.android.mobilecommon.utils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A deep copy of an object: by serialization, or through JSON for one that is not serializable.
 */
public class CloneUtils {
    @SuppressWarnings("unchecked")
    public static <T> T clone(T obj) {
        if (obj == null) {
            return null;
        }
        // Gson copies only what it maps to JSON, so fields it skips, such as transient ones, come
        // back with default values.
        if (!(obj instanceof Serializable)) {
            Gson gson = new Gson();
            return (T) gson.fromJson(gson.toJson(obj), obj.getClass());
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (T) in.readObject();
        } catch (NotSerializableException e) {
            Gson gson = new Gson();
            return (T) gson.fromJson(gson.toJson(obj), obj.getClass());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

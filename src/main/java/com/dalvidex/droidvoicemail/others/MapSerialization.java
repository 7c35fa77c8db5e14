package com.dalvidex.droidvoicemail.others;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Saves a map of Serializable values to a file with Java serialization and reads it back.
 */
public class MapSerialization {

    /**
     * A missing, empty or unreadable file gives null.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> deserialize(File file) {
        // An empty file would make ObjectInputStream fail on its stream header, so it is treated
        // like a missing one.
        if (!file.exists() || file.length() == 0) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked: wrong key or value types fail only later, where an entry is
            // used.
            return (Map<K, V>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content; a write error is printed and the old content may be lost.
     */
    public static <K, V> void serialize(Map<K, V> map, File file) {
        // FileOutputStream truncates the file first. A failure midway leaves a partial file, which
        // deserialize then reports as null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

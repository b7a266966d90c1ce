/*
 * Turns objects into bytes and back through standard Java serialization in memory. Both methods
 * print the stack trace and return null instead of throwing when writing or reading fails.
 */
package sdk.lib.app.base.framework.basic.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of objects to and from bytes.
 */
public class SerializeUtil {

    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed by try-with-resources before toByteArray, so buffered object data
        // is already in the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The object and everything it references must be Serializable; otherwise
            // NotSerializableException, an IOException, ends in the catch.
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) {
        // A null array throws NullPointerException, which is not caught here.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Clones a Serializable object by writing it through Java serialization into an in-memory byte
 * array, then reading a fresh object graph back from those bytes.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopyUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T object) throws Exception {
        // 将对象写入流中
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // Every object reachable from the argument must itself be serializable, or this call
        // throws.
        oos.writeObject(object);
        // 将对象从流中取出
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(in);
        return (T) ois.readObject();
    }
}

/*
 * An ObjectInputStream that resolves class names first among the classes registered with CoreData,
 * then through the class loader of the type it was given, and finally through the stream's default
 * lookup.
 */
package com.zenverel.core.io;

import com.zenverel.core.CoreData;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 反序列化时先取 CoreData.register 登记的类，再用给定类的 ClassLoader 查找，
 * 避免 ObjectInputStream 用错 ClassLoader 找不到应用的类
 */
public class ObjectInputStreamWrap extends ObjectInputStream {

    private final ClassLoader classLoader;

    public ObjectInputStreamWrap(InputStream in, Class<?> type) throws IOException {
        super(in);
        // Only the loader is kept; the type itself is not used after this.
        this.classLoader = type.getClassLoader();
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // A registered class wins over any class the loaders would find by that name.
        Class<?> registered = CoreData.getRegisteredClass(desc.getName());
        if (registered != null) {
            return registered;
        }
        try {
            // False means a class found here is not initialised just by being resolved.
            return Class.forName(desc.getName(), false, classLoader);
        } catch (ClassNotFoundException e) {
            // Falls back to the default resolution, which throws ClassNotFoundException if the
            // class is still not found.
            return super.resolveClass(desc);
        }
    }
}

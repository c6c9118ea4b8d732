/*
 * A process tied to one item that can copy itself in full by running Java serialization into
 * memory and reading the bytes back. Equality depends only on the inherited id.
 */
package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CollectionProcess extends Process {
    public BaseItem item;

    /**
     * Copies the whole object graph, including the item and all inherited fields, so every object
     * it reaches must be serializable. If either stream step fails, it prints the stack trace and
     * returns null.
     */
    public CollectionProcess deepClone() {
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(this);
            // Make an input stream from the byte array and read a copy of the
            // object back in.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (CollectionProcess) in.readObject();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public CollectionProcess() {
    }

    /**
     * Builds an anonymous process for the given item with an empty description. All other
     * inherited fields keep their defaults.
     */
    public CollectionProcess(BaseItem item) {
        this.is_anonymous = true;
        this.item = item;
        this.description = "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionProcess && ((CollectionProcess) o).id == this.id;
    }
}

/*
 * Serializable holder of an id, name and type with a fixed serialVersionUID.
 */
package com.cybezo.model.item;

import java.io.Serializable;

public class TinyFolderItem implements Serializable {
    private static final long serialVersionUID = 526777489078458301L;

    public long id;
    public String name;
    public String type;
}

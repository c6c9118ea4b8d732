package com.cybezo.model;

import java.io.Serializable;

public class Tag implements Serializable ,Cloneable {
    private static final long serialVersionUID = 7752603750128647807L;

    public long id;
    public boolean highlighted;
    public String name;
}

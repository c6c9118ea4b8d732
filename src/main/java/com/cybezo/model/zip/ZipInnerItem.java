package com.cybezo.model.zip;

import java.io.Serializable;

public class ZipInnerItem implements Serializable {

    private static final long serialVersionUID = -8040515970914136236L;

    public String extension;
    public long id;
    public String name;
    public long inner_id;
    public long parent_inner_id;
    public long size;
    public boolean is_dir;

}

package com.cybezo.file.creatfolder.presenter;

import java.io.Serializable;

public enum CreateType implements Serializable
{
    ydoc("ydoc"), yxls("yxls"), newFolder("newFolder"),
    CoEditDoc("1"), CoEditXls("3"), CoEditPPT("2");

    CreateType(String value)
    {
        this.paramValue = value;
    }

    private final String paramValue;

    public String paramString()
    {
        return paramValue;
    }

}

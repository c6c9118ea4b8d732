package com.cybezo.file.folderlist.adapters.element;

import java.io.Serializable;

public class FooterElement implements Serializable {
    public String text;
    public int footerColor = -1;
    public boolean dividerVisible;

    public FooterElement(String text) {
        this.text = text;
    }
}

package com.cybezo.service.search;

public interface OnSearchTextChangeListener {
    /**
     * triggered when text changes
     * @param text current text
     */
    boolean onTextChange(String text);

    /**
     * triggered after text change
     * @param text current text
     */
    boolean onTextAfterChange(String text);
}

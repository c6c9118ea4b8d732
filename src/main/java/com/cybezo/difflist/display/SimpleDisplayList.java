package com.cybezo.difflist.display;

/**
 * A display list that shows its items as they are, between its headers and footers.
 */
public class SimpleDisplayList<T> extends BaseDisplayList<T> {
}

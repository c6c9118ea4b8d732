/*
 * A concrete BaseDisplayList with no rows beyond the headers, items and footers.
 */
package com.cybezo.difflist.display;

public class SimpleDisplayList<T> extends BaseDisplayList<T> {
}

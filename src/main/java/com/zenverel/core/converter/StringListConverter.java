/*
 * List converter fixed to String elements; all behavior is inherited.
 */
package com.zenverel.core.converter;

public class StringListConverter extends SerializableListConverter<String> {
}

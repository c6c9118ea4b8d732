package com.zenverel.core.converter;

/**
 * 把 List&lt;String&gt; 存为字符串列
 */
public class StringListConverter extends SerializableListConverter<String> {
}

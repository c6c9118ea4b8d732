package com.cybezo.model.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumComparator implements Comparator<String> {
    private static final Collator COLLATOR_EN = Collator.getInstance(Locale.ENGLISH);// 英文排序
    private static final Collator COLLATOR_CN = Collator.getInstance(Locale.CHINESE);// 中文排序
    private static final Pattern PATTERN_CN = Pattern.compile("[\\u4E00-\\u9FA5]+");


    @Override
    public int compare(String s1, String s2) {
        if (s1 != null && s2 != null) {
            int length1 = s1.length();
            int length2 = s2.length();
            int result = 0;
            int i = 0;
            int j = 0;
            while (i < length1 && j < length2) {
                // 获取到字符串中的一段
                String string1 = getChunk(s1, length1, i);
                i += string1.length();
                String string2 = getChunk(s2, length2, j);
                j += string2.length();
                if (isDigit(string1.charAt(0)) && isDigit(string2.charAt(0))) {
                    // 如果是数字部分，比较长度和值
                    int len1 = string1.length();
                    result = len1 - string2.length();
                    if (result == 0) {
                        for (int z = 0; z < len1; z++) {
                            result = string1.charAt(z) - string2.charAt(z);
                            if (result != 0) {
                                break;
                            }
                        }
                    }
                } else {
                    // 如果有非数字比如中文
                    result = compareString(string1, string2);
                }
                if (result != 0) {
                    return result;
                }
            }
            return length1 - length2;
        }
        return 0;
    }

    /**
     * 获取一段连续的数字或连续的非数字
     */
    private String getChunk(String str, int stringLength, int position) {
        StringBuilder chunk = new StringBuilder();
        char currentChar = str.charAt(position);
        chunk.append(currentChar);
        position++;
        if (isDigit(currentChar)) {
            while (position < stringLength) {
                currentChar = str.charAt(position);
                if (!isDigit(currentChar)) {
                    break;
                }
                chunk.append(currentChar);
                position++;
            }
        } else {
            while (position < stringLength) {
                currentChar = str.charAt(position);
                if (isDigit(currentChar)) {
                    break;
                }
                chunk.append(currentChar);
                position++;
            }
        }
        return chunk.toString();
    }

    /**
     * 字符串按照中文和非中文进行分组排序
     */
    private int compareString(String s1, String s2) {
        if (s1 == null || s1.equals("")) {
            if (s2 == null || s2.equals("")) {
                return 0;
            } else {
                return -1;
            }
        } else {
            int i = 0;
            while (i < s1.length() && i < s2.length()) {
                String s1Subtr = s1.substring(i, i + 1);
                String s2Subtr = s2.substring(i, i + 1);
                if (!s1Subtr.equals(s2Subtr)) {
                    boolean s1Con = isContainsHanYu(s1Subtr);
                    boolean s2Con = isContainsHanYu(s2Subtr);
                    int result;
                    if (s1Con && s2Con) {
                        // 如果都是中文，进行中文排序
                        result = COLLATOR_CN.compare(s1Subtr, s2Subtr);
                    } else {
                        result = COLLATOR_EN.compare(s1Subtr, s2Subtr);
                    }
                    if (result != 0) {
                        return result;
                    }
                }
                i++;
            }
            return s1.length() - s2.length();
        }
    }

    /**
     * 判断字符串是否含有中文
     */
    private boolean isContainsHanYu(String str) {
        Matcher m = PATTERN_CN.matcher(str);
        return m.find();
    }

    /**
     * 判断Character是否是数字
     */
    private boolean isDigit(char ch) {
        return ch >= 48 && ch <= 57;
    }
}

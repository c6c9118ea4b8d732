/*
 * Builds styled text for Android TextViews by turning markup into spans. Keyword tags are stripped
 * and the tagged parts get a background colour. Mention tokens such as @[12:Ann] are rewritten to
 * readable @names, and each span range is recorded while rewriting and applied once the final
 * string exists. The simpler helpers colour, bold or shade the first occurrence of a substring,
 * and containsCurrentUserMention compares mention ids with the contact id from SettingProvider.
 * Most parsing methods fall back to returning unstyled text when an exception occurs.
 */
package com.cybezo.base.baseutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.cybezo.model.config.SettingProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableHelper {
    /**
     * Parsed once when the class loads and used as the background for every tagged keyword span.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#FFF9B4");

    public static void setHighlightText(TextView tv, String text) {
        tv.setText(highlightKeywords(text));
    }

    /**
     * Highlights the parts wrapped in matchedKeywords tags and removes the tags.
     */
    public static CharSequence highlightKeywords(String text) {
        String originText;
        try {
            // A null text makes replace throw, and the catch then returns that null unchanged.
            originText = text.replace("\n\n", "\n").trim();
        } catch (Exception e) {
            return text;
        }
        try {
            int count = 0;
            final String keyword_start = "<matchedKeywords>";
            final String keyword_end = "</matchedKeywords>";
            // The span target is the text with every tag removed, so match positions found in the
            // tagged text must be shifted into it.
            String keyword = originText.replace(keyword_start, "");
            keyword = keyword.replace(keyword_end, "");

            SpannableString ss = new SpannableString(keyword);

            // The reluctant .*? makes adjacent tagged segments match one by one, and because .
            // stops at a newline a tagged segment spanning lines is not highlighted.
            final String regex1 = "<matchedKeywords>.*?</matchedKeywords>";
            Pattern p = Pattern.compile(regex1); //<matchedKeywords>样</matchedKeywords><matchedKeywords>样</matchedKeywords>
            Matcher m = p.matcher(originText);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                // Each earlier match removed 35 tag characters (17 + 18). In
                // "a<matchedKeywords>b</matchedKeywords>c<matchedKeywords>d</matchedKeywords>" the
                // second match runs from 38 to 74, which maps to 3 and 4, the "d" in "abcd".
                int newStartIndex = start - (keyword_start.length() + keyword_end.length()) * count;
                // The end is also reduced by the tags of the current match, so the range covers
                // only the inner text.
                int newEndIndex = end - keyword_start.length() - keyword_end.length() - (keyword_start.length() + keyword_end
                        .length()) * count;
                ss.setSpan(new BackgroundColorSpan(HIGHLIGHT_COLOR), newStartIndex, newEndIndex, Spanned
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                count++;
            }
            return ss;
        } catch (Exception e) {
            return originText;
        }
    }

    public static void setMentionText(TextView tv, String str, String me, int mentionColor) {
        tv.setText(formatMentions(str, me, mentionColor));
    }


    /**
     * Holds a colour span and its range in the rewritten string until all replacements are done.
     */
    static class SpanInfo {
        ForegroundColorSpan span;
        int start;
        int end;
        String text;

        public SpanInfo(ForegroundColorSpan span, int start, int end, String text) {
            super();
            this.span = span;
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public static CharSequence formatMentions(CharSequence text, String me, Integer mentionColor) {
        return formatMentionsWithPattern(text, me, "@\\[(.+?)(\\d*?):(.+?)\\]", mentionColor);
    }

    public static CharSequence formatMentionsWithPattern(CharSequence text, String me, String pattern, Integer mentionColor) {
        // Null or empty text is returned as given.
        if (!TextUtils.isEmpty(text)) {
            CharSequence src = text;
            try {
                Pattern mentionPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                Matcher matcher = mentionPattern.matcher(text);
                int offset = 0;
                List<SpanInfo> list = new ArrayList<>();
                int position = 0;
                while (matcher.find()) {
                    String _key = matcher.group();
                    int start = matcher.start();
                    int end = matcher.end();
                    String matched = "";
                    // a mention directly following the previous one is separated by a space
                    if (position > 0)
                        if (position == start)
                            matched = " ";
                    // Remembers where the previous token ended in the original text, so a token
                    // starting exactly there gets a leading space.
                    position = end;

                    // The part inside the brackets is split on ":", with parts[0] as the id and
                    // parts[1] as the shown name. Text after a second ":" is not shown.
                    String[] parts = _key.substring(_key.indexOf("[") + 1, _key.indexOf("]")).split(":");
                    boolean isConvertToMe = false;
                    try {
                        // The token shows `me` only when the id has no "-" and parses to zero or
                        // less, so "@[0:Bob]" becomes "@" + me while "@[12:Ann]" becomes "@Ann". A
                        // non-numeric id keeps the name.
                        if (!(parts[0].contains("-") || Integer.valueOf(parts[0]) > 0)) {
                            isConvertToMe = true;
                        }
                    } catch (NumberFormatException e) {
                        isConvertToMe = false;
                    }

                    String replaceItem = !isConvertToMe ? matched + "@" + parts[1] : matched + "@" + me;
                    src = src.toString().replace(_key, replaceItem);
                    if (mentionColor != null) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mentionColor);
                        // offset is the total length change from earlier replacements. For
                        // "@[12:Ann] hi @[5:Bo]" the first token shrinks by 5, so the second one
                        // moves from 13 to 8 in the rewritten text.
                        int spanStart = start + offset;
                        int spanEnd = spanStart + replaceItem.length();
                        SpanInfo spanInfo = new SpanInfo(span, spanStart, spanEnd, replaceItem);

                        list.add(spanInfo);
                    }
                    offset += replaceItem.length() - _key.length();
                }
                // Spans are attached only here because src is rebuilt from toString() on each
                // replacement, which would drop spans set earlier.
                SpannableString resultSpan = new SpannableString(src);

                for (SpanInfo spanInfo : list) {
                    resultSpan.setSpan(spanInfo.span, spanInfo.start, spanInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                text = resultSpan;
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to src, which can already hold some rewritten names but no colour.
                text = src;
            }
        }
        return text;
    }


    public static void setColorSpanText(TextView tv, String str, String text, int color) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Only the first occurrence of str gets the colour, and the text is shown plain when str
        // is absent.
        int index = text.indexOf(str);
        if (index >= 0)
            ss.setSpan(span, index, index + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    public static void setBoldColorText(TextView tv, String str, String text, int color) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        int index = text.indexOf(str);
        if (index >= 0) {
            ss.setSpan(span, index, index + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour and bold cover the same range.
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }

    public static CharSequence applyColorSpan(CharSequence text, final String match, int color) {
        // When match is absent the input is returned as is, with no new spannable built.
        int index = text.toString().indexOf(match);
        if (index >= 0) {
            SpannableString ss = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ss.setSpan(span, index, index + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } else {
            return text;
        }
    }

    /**
     * matches and colors are read as parallel arrays, so colors needs at least as many entries as
     * matches. Each search runs on the original text, so only the first occurrence of each match
     * is coloured.
     */
    public static CharSequence applyColorSpans(CharSequence text, final String[] matches, int colors[]) {
        SpannableString ss = new SpannableString(text);
        for (int i = 0; i < matches.length; i++) {
            String match = matches[i];
            int color = colors[i];
            int index = text.toString().indexOf(match);
            if (index >= 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                ss.setSpan(span, index, index + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public static void setBackgroundSpanText(TextView tv, String str, String text, int color) {
        SpannableString ss = new SpannableString(text);
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        int index = text.indexOf(str);
        if (index >= 0)
            ss.setSpan(span, index, index + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    public static boolean containsCurrentUserMention(Context context, String str) {
        if (str == null) {
            return false;
        }
        try {
            String pattern = "@\\[(.+?)(\\d*?):(.+?)\\]";// e.g. @[34:name]
            Pattern reg = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = reg.matcher(str);
            while (matcher.find()) {
                // @[34:name] becomes @34
                String result = matcher.group().split(":")[0].replace("[", "").replace("@", "");
                // The token is rewritten and the matcher rebuilt from the start. A rewritten token
                // has lost its "[", so it cannot match again and the loop ends once every token
                // has been handled.
                str = str.replace(matcher.group(), "@" + result);
                if (result != null && !"".equals(result)) {
                    // The current contact is looked up again for each token, and its id is
                    // compared as text.
                    if (String.valueOf(SettingProvider.getContact(context).getId()).equals(result)) {
                        return true;
                    }
                }
                matcher = reg.matcher(str);
            }
        } catch (Exception e) {
            // Any failure, including one during the contact lookup, ends in false.
            e.printStackTrace();
        }
        return false;
    }
}

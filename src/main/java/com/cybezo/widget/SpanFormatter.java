/*
 * A String.format-like formatter that keeps spans. Each format specifier in a
 * SpannableStringBuilder is replaced in place. For a %s specifier whose argument is Spanned, the
 * spanned argument is inserted directly. Every other specifier is rendered through String.format
 * with the given locale. Literal %% and %n become "%" and a newline.
 */
package com.cybezo.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFormatter {
    /**
     * Group 1 holds an explicit index such as "2$" or a "<", or is empty. Group 2 holds flags,
     * width and precision. Group 3 holds the conversion, or a two-letter t/T date conversion.
     */
    public static final Pattern pattern = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);
        // argAt is the index of the last ordinary (unindexed) argument used; -1 means none used
        // yet.
        int argAt = -1;
        int ix = 0;
        while (ix < ssb.length()) {
            // A new Matcher is needed each pass because replace changes the builder's contents.
            Matcher m = pattern.matcher(ssb);
            if (!m.find(ix)) {
                break;
            }
            int start = m.start();
            int end = m.end();

            String argIndex = m.group(1);
            String options = m.group(2);
            String token = m.group(3);
            CharSequence replacement;
            if (token.equals("%")) {
                replacement = "%";
            } else if (token.equals("n")) {
                replacement = "\n";
            } else {
                // explicit indices use their own argument without moving the ordinary index
                int nextArgAt;
                if (argIndex.equals("")) {
                    argAt++;
                    nextArgAt = argAt;
                } else if (!argIndex.equals("<")) {
                    // Example: "%2$s and %s" with ("a","b") uses args[1] for "%2$s", then restores
                    // argAt to -1, so "%s" takes args[0], giving "b and a".
                    int explicitArgAt = Integer.parseInt(argIndex.substring(0, argIndex.length() - 1)) - 1;
                    nextArgAt = argAt;
                    argAt = explicitArgAt;
                } else {
                    // "<" reuses argAt, the last ordinary argument; if none has been used yet,
                    // args[-1] throws ArrayIndexOutOfBoundsException.
                    nextArgAt = argAt;
                }

                Object arg = args[argAt];

                if (token.equals("s") && arg instanceof Spanned) {
                    replacement = (Spanned) arg;
                } else {
                    replacement = String.format(locale, "%" + options + token, arg);
                }
                argAt = nextArgAt;
            }
            ssb.replace(start, end, replacement);
            // Scanning resumes after the inserted text, so a % inside an argument is never treated
            // as a specifier.
            ix = start + replacement.length();
        }
        return new SpannedString(ssb);
    }
}

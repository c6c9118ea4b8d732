package com.cybezo.file.comments;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTextWatcher
        implements TextWatcher {
    private TextView textView;
    private BaseActivity activity;
    private Map<String, String> mentionMap = new HashMap();
    private boolean ignoreAt = false;
    private int deletePosition = -1;

    public AtTextWatcher(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    public void setText(String text) {
        setTextWithMentions(this.textView, text);
    }

    public void setIgnoreAt(boolean ignoreAt) {
        this.ignoreAt = ignoreAt;
    }

    public void clear() {
        this.mentionMap.clear();
        this.textView.setText("");
        setIgnoreAt(false);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Remember where a pure deletion that ends on a mention's closing bracket happens
        if ((after == 0) && (count > 0)) {
            if (s.toString().substring(0, start + 1).endsWith("]")) {
                this.deletePosition = (start - count);
            } else {
                this.deletePosition = -1;
            }
        } else {
            this.deletePosition = -1;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((count != 1) || (before != 0)) {
            return;
        }
        String et = s.toString().substring(start, count + start);
        if (!this.ignoreAt) {
            if (start > 0) {
                if (isSeparatorChar(s.toString().charAt(start - 1))) {
                    if ("@".equals(et)) {
                        onAtTriggered(new Bundle());
                    }
                }
            } else if ("@".equals(et)) {
                onAtTriggered(new Bundle());
            }
        }
    }

    public void onAtTriggered(Bundle bundle) {
    }

    public void afterTextChanged(Editable e) {
        int selectionEnd = this.textView.getSelectionEnd();
        boolean isDeleted = false;


        int length = e.length();
        TextReplaceSpan[] spans = e.getSpans(0, length, TextReplaceSpan.class);

        // Remove a whole mention when the deletion touched it
        StringBuilder sb = new StringBuilder();
        for (TextReplaceSpan span : spans) {
            if ((this.deletePosition < span.getStart()) || (this.deletePosition > span.getEnd())) {
                continue;
            }
            String text = e.toString();
            int textLength = text.length();
            if ((span.getStart() >= 0) && (span.getStart() < textLength)) {
                isDeleted = true;
                sb.append(text.substring(0, span.getStart()));
            }
            if ((span.getEnd() >= 0) && (span.getEnd() < textLength)) {
                isDeleted = true;
                sb.append(text.substring(span.getEnd()));
            }
            selectionEnd = span.getStart();
            break;
        }

        if ((!TextUtils.isEmpty(sb.toString())) || (isDeleted)) {
            setTextWithMentions(this.textView, sb.toString());
            if ((this.textView instanceof EditText)) {
                ((EditText) this.textView).setSelection(selectionEnd);
            }
        }
        this.deletePosition = -1;
    }

    public static boolean isSeparatorChar(char c) {
        boolean result = false;
        if (Character.isDigit(c)) {
            return false;
        }
        if (((c < 'a') || (c > 'z')) && ((c < 'A') || (c > 'Z'))) {
            result = true;
        }
        return result;
    }

    public static void insertAtSymbol(EditText text) {
        Editable editable = text.getText();
        if (!TextUtils.isEmpty(editable)) {
            char c = editable.charAt(editable.length() - 1);
            if (!isSeparatorChar(c)) {
                text.append(" ");
            }
        }
        text.append("@");
    }

    public void setTextWithMentions(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        if (text != null) {
            try {
                Pattern pattern = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", 2);
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {

                    String getContent = matcher.group();
                    String arr[] = getContent.split(":");
                    String getName = "@" + arr[1].replace("]", "");

                    TextReplaceSpan redSpan = new TextReplaceSpan(getName);
                    spannableString.setSpan(redSpan, matcher.start(), matcher.end(),
                            android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannableString);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

package com.cybezo.service.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;

public class SearchLayoutHolder {
    private EditText searchEditText;
    private TextView cancelButton;
    private Context context;
    OnSearchTextChangeListener textChangeListener;
    public SearchLayoutHolder(Context context, View parentView) {
        this.context = context;
        ImageView searchIcon = (ImageView) parentView.findViewById(R.id.search_icon);
        searchEditText = (EditText) parentView.findViewById(R.id.searchContent);
        cancelButton = (TextView) parentView.findViewById(R.id.cancel);

        searchIcon.setImageResource(R.drawable.vector_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchContent = s.toString();
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(searchContent);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.onTextAfterChange(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SystemHelper.hideSoftInput(v);
                }
                return false;
            }
        });

        CybezoTextUtils.setMaxLength(searchEditText, 100, context.getString(R.string.words_most_num, String.valueOf(100)));
    }

    public String getText() {
        return searchEditText.getText().toString();
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
    }

    public void showKeyboard() {
        SystemHelper.showSoftInput(searchEditText);
    }

    public void hideKeyboard() {
        SystemHelper.hideSoftInput(searchEditText);
    }

    public EditText getEditText() {
        return searchEditText;
    }

    public void setTextChangeListener(OnSearchTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }
}

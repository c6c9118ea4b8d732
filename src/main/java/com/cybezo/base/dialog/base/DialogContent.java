/*
 * Provides ready-made dialog bodies on top of IDialogContentHolder: each nested subclass inflates
 * its own layout in createView and keeps the views it later changes. TextTips shows a message,
 * EditInput wraps one text field with chainable setters and a text-change callback, and
 * ContentView lets a subclass pick the layout by id. fillContent does nothing by default, and only
 * EditInput overrides it, to focus its field. The setters work on views found in createView, so
 * they need that view to exist before they are called.
 */
package com.cybezo.base.dialog.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.R;

public abstract class DialogContent extends IDialogContentHolder {

    public DialogContent(Context context) {
        super(context);
    }

    /**
     * Default no-op, so subclasses that need nothing at fill time don't have to override it.
     */
    @Override
    public void fillContent(ViewGroup parent, DialogBuilder builder) {
    }

    public static class TextTips extends DialogContent {
        private TextView textView;

        public TextTips(Context context) {
            super(context);
        }

        @Override
        public View createView(Context context) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied here;
            // the holder decides how the view is placed.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_text_tips, null);
            textView = (TextView) view.findViewById(R.id.tips_text);
            return view;
        }

        /**
         * Needs createView to have run first, since textView is only assigned there.
         */
        public TextTips setText(CharSequence text) {
            textView.setText(text);
            return this;
        }
    }

    public static class EditInput extends DialogContent {
        /**
         * No initializer on purpose: Java runs field initializers after super(context) returns, so
         * one here would overwrite anything stored while the superclass constructor ran.
         */
        private EditText editText;
        private String text;
        private OnEditInputTextListener inputTextListener;

        public EditInput(Context context) {
            super(context);
            // The watcher is attached right after super(context) returns, so editText must already
            // be assigned by then; createView is the only place in this class that assigns it.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (inputTextListener != null) {
                        // A null text field is passed on as an empty string, so the listener never
                        // receives null.
                        inputTextListener.onInputTextChanged(editText, text == null ? "" : text);
                    }
                }
            });
        }

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_edit_input, null);
            editText = (EditText) view.findViewById(R.id.edit_input);
            return view;
        }

        @Override
        public void fillContent(ViewGroup parent, DialogBuilder builder) {
            // Called when the content is filled into the dialog, so the field has focus once it
            // shows.
            editText.requestFocus();
        }

        public EditInput setTextAndHint(String text, String hint) {
            this.text = text;
            // The stored text is kept in the field text as well.
            editText.setText(text);
            editText.setHint(hint);
            // Moves the cursor to the end of the preset text, so typing appends instead of
            // starting at position 0.
            editText.setSelection(editText.length());
            return this;
        }

        public EditInput setInputType(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        public EditInput setMaxLength(int maxLength) {
            // setFilters replaces every filter on the field, so any filter set earlier is dropped
            // and only this length limit stays.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            return this;
        }

        public EditInput setOnEditInputTextListener(OnEditInputTextListener inputTextListener) {
            this.inputTextListener = inputTextListener;
            return this;
        }

        public String getInputText() {
            return editText.getText().toString();
        }

        public EditText getEditText() {
            return editText;
        }
    }

    public interface OnEditInputTextListener {

        void onInputTextChanged(EditText editText, String text);
    }

    public abstract static class ContentView extends DialogContent {

        public ContentView(Context context) {
            super(context);
        }

        /**
         * Called from the constructor, before the subclass's fields are set.
         */
        public abstract int getLayoutId();

        @Override
        public View createView(Context context) {
            // getLayoutId is called each time a view is created, so the subclass must return a
            // valid layout id from it.
            return LayoutInflater.from(context).inflate(getLayoutId(), null);
        }
    }
}

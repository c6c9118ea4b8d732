package com.cybezo.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.msg.R;

public class InputFragment extends BaseFragment {
    @ViewBind(id = R.id.et_content)
    private EditText etContent;
    @ViewBind(id = R.id.tv_limit)
    TextView tvLimit;
    InputTextListener listener;
    int maxLength;
    private String content = "";
    private String hint = "";

    public static interface InputTextListener {
        void onTextBeforeChange(CharSequence arg0, int arg1, int arg2, int arg3);

        void onTextChange(CharSequence arg0, int arg1, int arg2, int arg3);

        void onTextAfterChange(Editable editable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InputTextListener) {
            this.listener = (InputTextListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            maxLength = getArguments().getInt("max", 500);
            content = getArguments().getString("content");
            hint = getArguments().getString("hint");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input, null);
        ViewBinder.bind(this, view);
        tvLimit.setText(String.valueOf("0/" + maxLength));
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etContent.addTextChangedListener(textWatcher);
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.setSelection(content.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (listener != null) {
                listener.onTextBeforeChange(arg0, arg1, arg2, arg3);
            }
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (listener != null) {
                listener.onTextChange(arg0, arg1, arg2, arg3);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int number = s.length();
            tvLimit.setText(String.valueOf(number + "/" + maxLength));
            if (listener != null) {
                listener.onTextAfterChange(s);
            }
        }
    };

    @Override
    public boolean consumeBackPress() {
        SystemHelper.hideSoftInput(etContent);
        String content = TextUtils.isEmpty(etContent.getText()) ? "" : etContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("string", content);
        getActivity().setResult(Activity.RESULT_OK, intent);
        return super.consumeBackPress();
    }

    @Override
    public String getPageTag() {
        return InputFragment.class.getSimpleName();
    }
}

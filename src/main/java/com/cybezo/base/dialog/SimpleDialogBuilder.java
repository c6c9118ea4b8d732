package com.cybezo.base.dialog;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;

import java.io.Serializable;

public class SimpleDialogBuilder implements Serializable {


    final String title;
    final String content, subContent;
    final String cancelText;
    final String okText;
    boolean cancelOnTouchOutside;
    boolean cancelAble;
    final transient DialogInterface.OnClickListener actionButtonClick;

    final transient DialogInterface.OnDismissListener dismissListener;

    final transient DialogInterface.OnCancelListener cancelListener;

    public DialogFragment show(FragmentManager fragmentManager, String tag) {
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            SimpleDialog dialog;
            if (fragment != null && fragment instanceof SimpleDialog) {
                dialog = (SimpleDialog) fragment;
                dialog.updateBuilder(this);
            } else {
                dialog = new SimpleDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("build_params", this);
                dialog.setArguments(bundle);
                dialog.show(fragmentManager, tag);
            }
            dialog.setActionButtonClick(actionButtonClick);
            dialog.setDismissListener(dismissListener);
            dialog.setCancelListener(cancelListener);
            return dialog;
        } catch (Exception e) {
            AppDebug.errorWithThrowable(TAG, "dialog显示时出现异常", e);
            return null;
        }
    }

    public static void dismissDialog(FragmentManager fragmentManager, String tag) {
        SimpleDialog dialog = (SimpleDialog) fragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    SimpleDialogBuilder(String title, String content, String subContent, String cancelText, String okText, boolean cancelOnTouchOutside, boolean cancelAble, DialogInterface.OnClickListener actionButtonClick, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.content = content;
        this.subContent = subContent;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelAble = cancelAble;
        this.actionButtonClick = actionButtonClick;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static Builder builder() {
        return new Builder();
    }


    public static class Builder {
        private String title;
        private String content;
        private String subContent;
        private String cancelText;
        private String okText;
        private boolean cancelOnTouchOutside;
        private boolean cancelOnTouchOutsideSet;
        private boolean cancelAble;
        private boolean cancelAbleSet;
        private DialogInterface.OnClickListener actionButtonClick;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSubContent(String subContent) {
            this.subContent = subContent;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            this.cancelOnTouchOutsideSet = true;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            this.cancelAbleSet = true;
            return this;
        }

        public Builder setActionButtonClick(DialogInterface.OnClickListener actionButtonClick) {
            this.actionButtonClick = actionButtonClick;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public SimpleDialogBuilder build() {
            return new SimpleDialogBuilder(title, content, subContent, cancelText, okText, cancelOnTouchOutsideSet ? cancelOnTouchOutside : defaultCancelOnTouchOutside(), cancelAbleSet ? cancelAble : defaultCancelAble(), actionButtonClick, dismissListener, cancelListener);
        }

        public String toString() {
            return "SimpleDialogBuilder.Builder(title=" + this.title + ", content=" + this.content + ", subContent=" + this.subContent + ", cancelText=" + this.cancelText + ", okText=" + this.okText + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelAble + ", actionButtonClick=" + this.actionButtonClick + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }


    private static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    private static boolean defaultCancelAble() {
        return true;
    }


    private static final String TAG = SimpleDialog.class.getSimpleName();

    public static class SimpleDialog extends DialogFragment {

        private SimpleDialogBuilder builder;

        private TextView titleView;
        private TextView subContentView;
        private TextView cancelView;
        private TextView okView;
        DialogInterface.OnClickListener actionButtonClick;

        private DialogInterface.OnDismissListener dismissListener;

        private DialogInterface.OnCancelListener cancelListener;

        String previousTag;

        private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (TextUtils.isEmpty(previousTag)) {
                    return;
                }
                if (getFragmentManager() != null) {
                    int position = getFragmentManager().getFragments().indexOf(SimpleDialog.this);
                    if (position > 0) {
                        String previousFragmentTag = getFragmentManager().getFragments().get(position - 1).getTag();
                        if (previousTag != null && !previousTag.equals(previousFragmentTag)) {
                            dismiss();
                        }
                    }
                }
            }
        };

        public SimpleDialog() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
            Bundle bundle = getArguments();
            if (bundle != null) {
                builder = (SimpleDialogBuilder) bundle.getSerializable("build_params");
            }
            if (savedInstanceState != null) {
                builder = (SimpleDialogBuilder) savedInstanceState.getSerializable("cache_build_params");
            }
            if (getFragmentManager() != null) {
                int position = getFragmentManager().getFragments().indexOf(this);
                if (position > 0) {
                    previousTag = getFragmentManager().getFragments().get(position - 1).getTag();
                }
                getFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable("cache_build_params", builder);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Dialog dialog = getDialog();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
            setCancelable(builder.cancelAble);
            View view = inflater.inflate(R.layout.simple_dialog_layout, container, false);
            titleView = (TextView) view.findViewById(R.id.content);
            subContentView = (TextView) view.findViewById(R.id.sub_content);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            okView = (TextView) view.findViewById(R.id.ok);
            updateViews();
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (getFragmentManager() != null) {
                getFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        public void updateBuilder(SimpleDialogBuilder builder) {
            this.builder = builder;
            if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                updateViews();
            }
        }

        private void updateViews() {
            if (TextUtils.isEmpty(builder.title)) {
                subContentView.setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle));
                titleView.setText(builder.content);
                if (TextUtils.isEmpty(builder.subContent)) {
                    subContentView.setVisibility(View.GONE);
                } else {
                    subContentView.setVisibility(View.VISIBLE);
                    subContentView.setText(builder.subContent);
                }
            } else {
                subContentView.setTextColor(Color.BLACK);
                titleView.setText(builder.title);
                if (TextUtils.isEmpty(builder.content)) {
                    subContentView.setVisibility(View.GONE);
                } else {
                    subContentView.setVisibility(View.VISIBLE);
                    subContentView.setText(builder.content);
                }
            }
            boolean cancelEmpty = TextUtils.isEmpty(builder.cancelText);
            boolean okEmpty = TextUtils.isEmpty(builder.okText);
            if (cancelEmpty && okEmpty) {
                cancelView.setVisibility(View.GONE);
                okView.setVisibility(View.GONE);
            } else if (cancelEmpty || okEmpty) {
                cancelView.setVisibility(View.VISIBLE);
                okView.setVisibility(View.GONE);
                cancelView.setText(okEmpty ? builder.cancelText : builder.okText);
                cancelView.setOnClickListener(okEmpty ? cancelClickListener : okClickListener);
            } else {
                cancelView.setVisibility(View.VISIBLE);
                okView.setVisibility(View.VISIBLE);
                cancelView.setText(builder.cancelText);
                cancelView.setOnClickListener(cancelClickListener);
                okView.setText(builder.okText);
                okView.setOnClickListener(okClickListener);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        public void setActionButtonClick(DialogInterface.OnClickListener actionButtonClick) {
            this.actionButtonClick = actionButtonClick;
        }

        public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        private View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionButtonClick != null) {
                    actionButtonClick.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        };

        private View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionButtonClick != null) {
                    actionButtonClick.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
            }
        };
    }
}

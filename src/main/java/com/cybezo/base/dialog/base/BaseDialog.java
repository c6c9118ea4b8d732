package com.cybezo.base.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;

public class BaseDialog extends DialogFragment {
    private DialogBuilder builder;
    private DialogHolder holder;
    DialogInterface.OnClickListener actionButtonClick;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private IDialogContentHolder contentHolder;
    private boolean dismissed = false;

    public BaseDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            builder = (DialogBuilder) bundle.getSerializable("build_params");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.base_dialog_layout, null);
        holder = new DialogHolder(view);
        bindBuilder(builder);
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);
        setCancelable(builder.cancelAble);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (holder != null) {
            holder.clearContent();
        }
        super.onDestroyView();
    }

    public void bindBuilder(DialogBuilder builder) {
        if (holder == null) return;
        this.contentHolder = builder.contentHolder;
        if (contentHolder != null) {
            holder.bindContent(builder, contentHolder.contentView);
            contentHolder.fillContent(holder.contentLayout, builder);
        }
        holder.okView.setOnClickListener(okClickListener);
        holder.cancelView.setOnClickListener(cancelClickListener);
    }

    public boolean isDismissed() {
        return dismissed;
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

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        dismissed = true;
        super.dismissAllowingStateLoss();
    }

    public DialogBuilder getBuilder() {
        return builder;
    }

    public IDialogContentHolder getContentHolder() {
        return contentHolder;
    }

    public void setContentHolder(IDialogContentHolder contentHolder) {
        this.contentHolder = contentHolder;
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
            } else {
                dismiss();
            }
        }
    };

    private static class DialogHolder {
        private ViewGroup rootView;
        private LinearLayout titleLayout;
        private TextView titleView;
        private FrameLayout contentLayout;
        private TextView cancelView;
        private TextView okView;

        public DialogHolder(ViewGroup view) {
            this.rootView = view;
            titleLayout = (LinearLayout) view.findViewById(R.id.LinTitle);
            titleView = (TextView) view.findViewById(R.id.title);
            contentLayout = (FrameLayout) view.findViewById(R.id.LinContent);
            cancelView = (TextView) view.findViewById(R.id.cancel);
            okView = (TextView) view.findViewById(R.id.ok);
        }

        void bindContent(DialogBuilder builder, View content) {
            bindTitle(builder, titleLayout);
            if (content != null) {
                if (contentLayout.getChildCount() != 0) {
                    contentLayout.removeAllViews();
                }

                if (content.getParent() instanceof ViewGroup) {
                    ViewGroup v = (ViewGroup) content.getParent();
                    v.removeView(content);
                }

                contentLayout.addView(content);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            bindButtons(builder, rootView);
        }

        public void clearContent() {
            if (contentLayout != null) {
                contentLayout.removeAllViews();
            }
        }

        protected void bindTitle(DialogBuilder builder, ViewGroup titleContent) {
            if (TextUtils.isEmpty(builder.title)
                    && TextUtils.isEmpty(builder.subTitle)) {
                titleContent.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(builder.title)) {
                    titleView.setText(builder.title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                titleContent.setVisibility(View.VISIBLE);
            }
        }


        public void bindButtons(DialogBuilder builder, View root) {
            boolean cancelEmpty = TextUtils.isEmpty(builder.cancelText);
            boolean okEmpty = TextUtils.isEmpty(builder.okText);
            if (cancelEmpty && okEmpty) {
                cancelView.setVisibility(View.GONE);
                okView.setVisibility(View.GONE);
            } else {
                if (!cancelEmpty) {
                    cancelView.setText(builder.cancelText);
                    cancelView.setEnabled(builder.cancelEnable);
                    cancelView.setVisibility(View.VISIBLE);
                    // -1 means no custom color was set
                    if (builder.cancelTextColor != -1) {
                        cancelView.setTextColor(builder.cancelTextColor);
                    }
                } else {
                    cancelView.setVisibility(View.GONE);
                }
                if (!okEmpty) {
                    okView.setVisibility(View.VISIBLE);
                    okView.setEnabled(builder.okEnable);
                    okView.setText(builder.okText);
                    if (builder.okTextColor != -1) {
                        okView.setTextColor(builder.okTextColor);
                    }
                } else {
                    okView.setVisibility(View.GONE);
                }
            }
        }
    }
}

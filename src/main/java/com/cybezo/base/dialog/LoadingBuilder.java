package com.cybezo.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;

import java.io.Serializable;

public class LoadingBuilder implements Serializable{
    private static final String TAG = "LoadingBuilder";
    private Type type;
    String content;

    boolean cancelable;

    boolean canceledOnTouchOutside;

    long duration;

    transient final DialogInterface.OnDismissListener dismissListener;
    transient final DialogInterface.OnCancelListener cancelListener;

    private static Type defaultType() {
        return Type.loading;
    }

    private static boolean defaultCancelable() {
        return false;
    }

    private static boolean defaultCanceledOnTouchOutside() {
        return false;
    }

    public enum Type {
        loading,
        success,
        fail
    }

    public static LoadingBuilderBuilder builder() {
        return new LoadingBuilderBuilder();
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, LOADING_TYPE);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        if (type != Type.loading&&duration<=0) {
            duration = 1000;
        }
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof LoadingDialog && fragment.isAdded() && ((LoadingDialog) fragment).getDialog() != null) {
                ((LoadingDialog) fragment).updateView(this);
                ((LoadingDialog) fragment).setOnDismissListener(dismissListener);
                ((LoadingDialog) fragment).setOnCancelListener(cancelListener);
            } else {
                LoadingDialog dialog = new LoadingDialog();
                Bundle args = new Bundle();
                args.putSerializable("build_params", this);
                dialog.setArguments(args);
                dialog.show(fragmentManager, tag);
                dialog.setOnDismissListener(dismissListener);
                dialog.setOnCancelListener(cancelListener);
            }
        } catch (Exception e) {
            AppDebug.errorWithThrowable(TAG, "dialog显示时出现异常", e);
        }
    }

    public static void dismiss(FragmentManager fragmentManager) {
        dismiss(fragmentManager, LOADING_TYPE);
    }

    public static void dismiss(FragmentManager fragmentManager, String tag) {
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment instanceof LoadingDialog) {
            ((LoadingDialog) fragment).dismissAllowingStateLoss();
        }
    }

    public static boolean isShown(FragmentManager fragmentManager) {
        return isShown(fragmentManager, LOADING_TYPE);
    }

    public static boolean isShown(FragmentManager fragmentManager, String tag) {
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment instanceof LoadingDialog && fragment.isAdded();
    }

    public static class LoadingBuilderBuilder {
        private boolean hasType;
        private Type type;
        private String content;
        private boolean hasCancelable;
        private boolean cancelable;
        private boolean hasCanceledOnTouchOutside;
        private boolean canceledOnTouchOutside;
        private long duration;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        LoadingBuilderBuilder() {
        }

        public LoadingBuilderBuilder type(Type type) {
            this.type = type;
            this.hasType = true;
            return this;
        }

        public LoadingBuilderBuilder content(String content) {
            this.content = content;
            return this;
        }

        public LoadingBuilderBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.hasCancelable = true;
            return this;
        }

        public LoadingBuilderBuilder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            this.hasCanceledOnTouchOutside = true;
            return this;
        }

        public LoadingBuilderBuilder dismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public LoadingBuilderBuilder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public LoadingBuilder build() {
            return new LoadingBuilder(
                    hasType ? type : LoadingBuilder.defaultType(),
                    content,
                    hasCancelable ? cancelable : LoadingBuilder.defaultCancelable(),
                    hasCanceledOnTouchOutside ? canceledOnTouchOutside : LoadingBuilder.defaultCanceledOnTouchOutside(),
                    duration,
                    dismissListener, cancelListener);
        }

        @Override
        public String toString() {
            return "LoadingBuilder.LoadingBuilderBuilder(type=" + this.type + ", content=" + this.content + ", cancelAble=" + this.cancelable + ", canceledOnTouchOutside=" + this.canceledOnTouchOutside + ", duration=" + this.duration + ", dismissListener=" + this.dismissListener + ", cancelListener=" + cancelListener + ")";
        }
    }

    public static final String LOADING_TYPE = "_loading_dialog";

    LoadingBuilder(Type type, String content, boolean cancelable, boolean canceledOnTouchOutside, long duration, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.type = type;
        this.content = content;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.duration = duration;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static class LoadingDialog extends DialogFragment {
        private LoadingBuilder builder;
        private ProgressBar progressBar;
        private ImageView iconView;
        private TextView contentView;
        private Handler handler = new Handler();
        Runnable dismissTask;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
            Bundle args = getArguments();
            if (args != null) {
                builder = (LoadingBuilder) args.getSerializable("build_params");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Dialog dialog = getDialog();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            final View rootView = inflater.inflate(R.layout.loading_dialog_layout, container, false);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            contentView = (TextView) rootView.findViewById(R.id.content);
            updateView(builder);
            return rootView;
        }

        public void updateView(LoadingBuilder builder) {
            Dialog dialog = getDialog();
            if (dialog == null)
                return;
            dialog.setCanceledOnTouchOutside(builder.cancelable);
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            setCancelable(builder.cancelable);
            boolean isProgressShow;
            int iconResource;
            switch (builder.type) {
                case loading:
                    isProgressShow = true;
                    iconResource = 0;
                    break;
                case success:
                    isProgressShow = false;
                    iconResource = R.drawable.vector_loading_success;
                    break;
                case fail:
                    isProgressShow = false;
                    iconResource = R.drawable.vector_loading_fail;
                    break;
                default:
                    isProgressShow = false;
                    iconResource = R.drawable.vector_loading_success;
                    break;
            }
            progressBar.setVisibility(isProgressShow ? View.VISIBLE : View.GONE);
            if (!isProgressShow) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconResource);
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(builder.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(builder.content);
            }
            if (dismissTask != null) {
                handler.removeCallbacks(dismissTask);
                dismissTask = null;
            }
            if (builder.duration > 0) {
                dismissTask = new Runnable() {
                    @Override
                    public void run() {
                        dismissTask = null;
                        dismiss();
                    }
                };
                handler.postDelayed(dismissTask, builder.duration);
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

        @Override
        public void dismiss() {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "dismiss-exception", e);
            }
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }


    }

}

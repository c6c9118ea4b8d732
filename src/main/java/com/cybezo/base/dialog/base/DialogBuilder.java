/*
 * Configures and shows a BaseDialog fragment from a set of display options and callbacks. The
 * nested Builder collects options, and build fills in defaults for the flagged primitive options
 * that were never set. show looks up a dialog by tag and either rebinds this configuration onto it
 * or shows a fresh one. Serializable options go into the fragment arguments, while the transient
 * callbacks are handed over through setters. Static helpers find, query and dismiss a dialog by
 * its tag.
 */
package com.cybezo.base.dialog.base;

import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;

public class DialogBuilder implements Serializable {


    public enum ALERT_TYPE {
        ALERT, ERROR, WORRING, INFO
    }

    public String title;
    public String subTitle;
    public String cancelText;
    public boolean cancelEnable;
    public int cancelTextColor;
    public String okText;
    public boolean okEnable;
    public int okTextColor;
    public ALERT_TYPE type;
    public boolean cancelOnTouchOutside;
    public boolean cancelAble;
    /**
     * Transient, so Java serialization of the arguments skips the content holder and the three
     * listeners. They must reach the dialog through setters instead.
     */
    public transient IDialogContentHolder contentHolder;
    public transient DialogInterface.OnClickListener actionButtonClick;
    public transient DialogInterface.OnDismissListener dismissListener;
    public transient DialogInterface.OnCancelListener cancelListener;


    /**
     * A new BaseDialog is created before the lookup but is only shown when no usable dialog exists
     * under the tag. A dialog is reused only if it is not dismissed and its lifecycle is at least
     * STARTED. Otherwise the fresh one is shown and returned.
     */
    public BaseDialog show(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = new BaseDialog();
        BaseDialog baseDialog = find(fragmentManager, tag);
        if (baseDialog == null
                || baseDialog.isDismissed()
                || !baseDialog.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            show(fragmentManager, dialog, tag);
        } else {
            // The running dialog is kept and handed this builder's configuration instead of being
            // replaced by a second fragment with the same tag.
            baseDialog.bindBuilder(this);
            return baseDialog;
        }
        return dialog;
    }

    /**
     * Arguments are attached before show so they are in place when the fragment is added. The
     * callbacks are set right after, because being transient they cannot travel inside the bundle.
     * Any exception along the way is printed and swallowed, so the caller gets no signal that the
     * dialog did not appear.
     */
    public <T extends BaseDialog> void show(FragmentManager fragmentManager, T dialog, String tag) {
        try {
            Bundle bundle = new Bundle();
            // The whole builder is stored under "build_params". Only the non-transient fields
            // survive if the bundle is serialized, for example when the fragment is restored.
            bundle.putSerializable("build_params", this);
            dialog.setArguments(bundle);
            dialog.show(fragmentManager, tag);
            dialog.setContentHolder(this.contentHolder);
            dialog.setActionButtonClick(actionButtonClick);
            dialog.setDismissListener(dismissListener);
            dialog.setCancelListener(cancelListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null both when no fragment has the tag and when the tagged fragment is not a
     * BaseDialog. The instanceof check alone already rules out null.
     */
    public static BaseDialog find(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment instanceof BaseDialog) {
            return (BaseDialog) fragment;
        }
        return null;
    }

    /**
     * False when nothing is found under the tag. Otherwise the answer is whether the fragment is
     * currently added.
     */
    public static boolean isDialogShown(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = find(fragmentManager, tag);
        return dialog != null ? dialog.isAdded() : false;
    }

    /**
     * Does nothing if no BaseDialog is registered under the tag.
     */
    public static void dismissDialog(FragmentManager fragmentManager, String tag) {
        BaseDialog dialog = find(fragmentManager, tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Package-private, so callers outside this package go through builder(). Every value, defaults
     * included, is resolved by Builder.build before it arrives here.
     */
    DialogBuilder(String title, String subTitle, String cancelText, boolean cancelEnable, int cancelTextColor, String okText, boolean okEnable, int okTextColor, ALERT_TYPE type, boolean cancelOnTouchOutside, boolean cancelAble, IDialogContentHolder contentHolder, DialogInterface.OnClickListener actionButtonClick, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.subTitle = subTitle;
        this.cancelText = cancelText;
        this.cancelEnable = cancelEnable;
        this.cancelTextColor = cancelTextColor;
        this.okText = okText;
        this.okEnable = okEnable;
        this.okTextColor = okTextColor;
        this.type = type;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        this.cancelAble = cancelAble;
        this.contentHolder = contentHolder;
        this.actionButtonClick = actionButtonClick;
        this.dismissListener = dismissListener;
        this.cancelListener = cancelListener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String title;
        private String subTitle;
        private String cancelText;
        private boolean cancelEnable;
        /**
         * Each *Set flag records whether the caller supplied the paired primitive. This lets build
         * tell an explicit false or 0 apart from a value never touched.
         */
        private boolean cancelEnableSet;
        private int cancelTextColor;
        private boolean cancelTextColorSet;
        private String okText;
        private boolean okEnable;
        private boolean okEnableSet;
        private int okTextColor;
        private boolean okTextColorSet;
        private ALERT_TYPE type;
        private boolean cancelOnTouchOutside;
        private boolean cancelOnTouchOutsideSet;
        private boolean cancelAble;
        private boolean cancelAbleSet;
        private IDialogContentHolder contentHolder;
        private DialogInterface.OnClickListener actionButtonClick;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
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

        public Builder setOkEnable(boolean okEnable) {
            this.okEnable = okEnable;
            // Setting the flag makes build pass the given value. For example, setOkEnable(false)
            // yields okEnable false, while never calling it yields defaultOkEnable(), which is
            // true.
            this.okEnableSet = true;
            return this;
        }

        public Builder setType(ALERT_TYPE type) {
            this.type = type;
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

        public Builder setContentHolder(IDialogContentHolder contentHolder) {
            this.contentHolder = contentHolder;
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

        /**
         * For each flagged primitive, the flag decides between the stored value and the matching
         * default method. Reference fields such as title or type are passed as is, so unset ones
         * stay null.
         */
        public DialogBuilder build() {
            return new DialogBuilder(title, subTitle, cancelText, cancelEnableSet ? cancelEnable : defaultCancelEnable(), cancelTextColorSet ? cancelTextColor : defaultCancelTextColor(), okText, okEnableSet ? okEnable : defaultOkEnable(), okTextColorSet ? okTextColor : defaultOkTextColor(), type, cancelOnTouchOutsideSet ? cancelOnTouchOutside : defaultCancelOnTouchOutside(), cancelAbleSet ? cancelAble : defaultCancelAble(), contentHolder, actionButtonClick, dismissListener, cancelListener);
        }

        /**
         * Prints the raw stored primitives, not the defaults build would substitute. An untouched
         * okEnable shows false here although build produces true.
         */
        public String toString() {
            return "DialogBuilder.Builder(title=" + this.title + ", subTitle=" + this.subTitle + ", cancelText=" + this.cancelText + ", cancelEnable=" + this.cancelEnable + ", cancelTextColor=" + this.cancelTextColor + ", okText=" + this.okText + ", okEnable=" + this.okEnable + ", okTextColor=" + this.okTextColor + ", type=" + this.type + ", cancelOnTouchOutside=" + this.cancelOnTouchOutside + ", cancelAble=" + this.cancelAble + ", contentHolder=" + this.contentHolder + ", actionButtonClick=" + this.actionButtonClick + ", dismissListener=" + this.dismissListener + ", cancelListener=" + this.cancelListener + ")";
        }
    }


    private static boolean defaultCancelEnable() {
        return true;
    }

    /**
     * -1 is what build passes as the cancel text color when none was set.
     */
    private static int defaultCancelTextColor() {
        return -1;
    }


    private static boolean defaultOkEnable() {
        return true;
    }

    private static int defaultOkTextColor() {
        return -1;
    }

    /**
     * Both outside-touch cancelling and general cancelability default to true when the builder
     * leaves them unset.
     */
    private static boolean defaultCancelOnTouchOutside() {
        return true;
    }

    private static boolean defaultCancelAble() {
        return true;
    }


}

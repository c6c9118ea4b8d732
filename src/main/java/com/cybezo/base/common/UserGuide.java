package com.cybezo.base.common;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.tips.EasyDialog;

public class UserGuide {

    static EasyDialog guideDialog;

    public static void showGotoGuide(Context context, View target) {
        if (target != null && context != null) {
            Storage storage = StorageProvider.getStorage("app_config");
            if (!storage.getBoolean("guide_goto") && guideDialog == null) {
                showGuide(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.goto_quickly), target, ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.black), 1);
                storage.putBoolean("guide_goto", true);
            }
        }
    }

    public static void showCommonUseGuide(Context context, View target) {
        if (target != null && context != null) {
            Storage storage = StorageProvider.getStorage("app_config");
            if (!storage.getBoolean("guide_common_use") && guideDialog == null) {
                showGuide(context, new EasyDialog.OnEasyDialogDismissed() {
                    @Override
                    public void onDismissed() {
                        guideDialog = null;
                    }
                }, context.getString(R.string.add_to_common_use), target, ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.black), 1);
                storage.putBoolean("guide_common_use", true);
            }
        }
    }

    public static void showInviteCollabGuide(Context context, View target) {
        Storage storage = StorageProvider.getStorage("app_config");
        if (!storage.getBoolean("invite_collab") && guideDialog == null) {
            showGuide(context, new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    guideDialog = null;
                }
            }, context.getString(R.string.invite_collabermember), target, ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.black), 1);
            storage.putBoolean("invite_collab", true);
        }
    }

    public static void showMsgFilterGuide(Context context, View target) {
        Storage storage = StorageProvider.getStorage("app_config");
        if (!storage.getBoolean("msg_filter") && guideDialog == null) {
            showGuide(context, new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    guideDialog = null;
                }
            }, context.getString(R.string.filter_msg_type), target, ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.black), 1);
            storage.putBoolean("msg_filter", true);
        }
    }

    public static void showInviteColleagueGuide(Context context, View target) {
        Storage storage = StorageProvider.getStorage("app_config");
        if (!storage.getBoolean("invite_colleague") && guideDialog == null) {
            showGuide(context, new EasyDialog.OnEasyDialogDismissed() {
                @Override
                public void onDismissed() {
                    guideDialog = null;
                }
            }, context.getString(R.string.invite_member), target, ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.black), 1);
            storage.putBoolean("invite_colleague", true);
        }
    }

    private static void showGuide(Context context, EasyDialog.OnEasyDialogDismissed dismissed, String text, View target,
                                  int backgroundColor, int textColor, int arrowPos) {
        showGuideWhenLaidOut(context, dismissed, text, target, backgroundColor, textColor, arrowPos, null);

    }

    private static void showGuideWhenLaidOut(final Context context, final EasyDialog.OnEasyDialogDismissed dismissed, final String text, final View view,
                                             final int backgroundColor, final int textColor, final int arrowPos, final View.OnClickListener listener) {
        if (view != null && (view.getWidth() <= 0 || view.getHeight() <= 0)) {
            // The target is not measured yet: wait for its first layout before anchoring the tip
            AppDebug.debug(UserGuide.class.getSimpleName(), "进入attached listener");
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showGuideNow(context, dismissed, text, view, backgroundColor, textColor, arrowPos, listener);
                }
            });
        } else {
            showGuideNow(context, dismissed, text, view, backgroundColor, textColor, arrowPos, listener);
        }
    }

    static void showGuideNow(Context context, EasyDialog.OnEasyDialogDismissed dismissed, String text, View target,
                             int backgroundColor, int textColor, int arrowPos, View.OnClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.simple_tips, null);
        TextView content = (TextView) contentView.findViewById(R.id.tips_text);
        content.setTextColor(textColor);
        content.setText(text);
        guideDialog = new EasyDialog(context).setLayout(contentView).setBackgroundColor(backgroundColor).setArrowPos(arrowPos).setAttachedView(target).setShowAnimation(200,
                0.2f, 1f).setDismissAnimation(200, 1f, 0f).setDismissOnTouchOutside(true).setMatchParent(false).setMarginLeftAndRight(SystemHelper.dpToPx(context, 8f), SystemHelper.dpToPx
                (context, 8f)).setOutsideColor(ContextCompat.getColor(context, R.color.outside_color_trans)).setOnClickListener(listener);
        guideDialog.setOnEasyDialogDismissed(dismissed);
        guideDialog.show();
    }
}

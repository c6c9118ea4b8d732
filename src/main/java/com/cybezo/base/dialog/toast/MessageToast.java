package com.cybezo.base.dialog.toast;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.base.R;
import com.cybezo.ext.utils.SystemHelper;

public class MessageToast {

    private static Handler handler;
    private static Toast toast;

    public static void showByType(final Context context, String msg, ToastType type) {
        if (type == ToastType.info) {
            showText(context, msg);
        } else if (type == ToastType.error) {
            postToast(context, msg, R.drawable.vector_toast_prompt);
        }
    }

    public static void initHandler() {
        handler = new Handler();
    }

    public static void showResource(final Context context, int resId) {
        final String message = context.getString(resId);
        postToast(context, message, -1);
    }

    public static void showText(final Context context, CharSequence message) {
        postToast(context, message, -1);
    }

    public static void postToast(final Context context, final CharSequence message, final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(context, message, resId);
            }
        });
    }

    static void displayToast(Context context, CharSequence message, final int resId) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        ContentHolder holder;
        if (toast.getView() == null || toast.getView().getTag() == null ||
                !(toast.getView().getTag() instanceof ContentHolder)) {
            View view = inflateToastView(context.getApplicationContext());
            toast.setView(view);
            holder = new ContentHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContentHolder) toast.getView().getTag();
        }
        holder.setContent(message, resId);
        toast.setGravity(Gravity.BOTTOM, 0, SystemHelper.dpToPx(context, 60.0F));
        toast.setDuration(message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static View inflateToastView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mb__messagebar, null);
    }

    private static class ContentHolder {
        View view;
        TextView messageText;
        ImageView iconView;

        public ContentHolder(View toastView) {
            this.view = toastView;
            messageText = (TextView) toastView.findViewById(R.id.mbMessage);
            iconView = (ImageView) toastView.findViewById(R.id.mbIcon);
        }


        public void setContent(CharSequence message, int resId) {
            messageText.setText(message);
            if (resId > 0) {
                iconView.setImageResource(resId);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}

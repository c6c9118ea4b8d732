/*
 * Fills in the record-permission tips each time the tips view is attached to a window. Each of the
 * three text views gets its option label followed by a description with the app name formatted
 * into it. SpannableHelper then styles the label part bold in black. Detaching does nothing, and a
 * later re-attach builds the same texts again.
 */
package com.cybezo.file.comments;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.file.R;

class AudioEventTouchListenerPermissionTipsBinder implements View.OnAttachStateChangeListener {
    final AudioEventTouchListener this$0;

    AudioEventTouchListenerPermissionTipsBinder(AudioEventTouchListener audioEventTouchListener) {
        this.this$0 = audioEventTouchListener;
    }

    public void onViewDetachedFromWindow(View view) {
    }

    public void onViewAttachedToWindow(View view) {
        // A null view is ignored, so no lookups or formatting run.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.text_record_permission_1);
            TextView textView2 = (TextView) view.findViewById(R.id.text_record_permission_2);
            TextView textView3 = (TextView) view.findViewById(R.id.text_record_permission_3);
            String string = this.this$0.activity.getString(R.string.app_name);
            // The label string is passed both as the part to style and as the prefix of the full
            // text, so the styled part always sits at the start.
            SpannableHelper.setBoldColorText(textView, this.this$0.activity.getString(R.string.Option_1), this.this$0.activity.getString(R.string.Option_1) + this.this$0.activity.getString(R.string.desc_record_way1, new Object[]{string}), Color.BLACK);
            SpannableHelper.setBoldColorText(textView2, this.this$0.activity.getString(R.string.Option_2), this.this$0.activity.getString(R.string.Option_2) + this.this$0.activity.getString(R.string.desc_record_way2, new Object[]{string}), Color.BLACK);
            SpannableHelper.setBoldColorText(textView3, this.this$0.activity.getString(R.string.Option_3), this.this$0.activity.getString(R.string.Option_3) + this.this$0.activity.getString(R.string.desc_record_way3, new Object[]{string}), Color.BLACK);
        }
    }
}

/*
 * Dialog content for the record-permission tips. Its only override returns tips_record_permission
 * as the layout id for the base DialogContent.ContentView.
 */
package com.cybezo.file.comments;

import android.content.Context;

import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.file.R;

class AudioEventTouchListenerPermissionTipsContent extends DialogContent.ContentView {
    final AudioEventTouchListener this$0;

    AudioEventTouchListenerPermissionTipsContent(AudioEventTouchListener audioEventTouchListener, Context context) {
        super(context);
        this.this$0 = audioEventTouchListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tips_record_permission;
    }
}

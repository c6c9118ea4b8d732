/*
 * Activity that uses the dialog_demo_register layout with a cancel button and an ok button. Cancel
 * only closes it. Ok passes a NetworkException of type demo_need_gegister to the application's
 * account exception handler and then closes.
 */
package com.cybezo.getui;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoApplication;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;

public class DemoRegisterDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_demo_register);
        findViewById(R.id.demo_register_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The exception is never thrown. It only carries the demo_need_gegister type into the
        // application's shared handleAccountException path, and the activity finishes right after.
        findViewById(R.id.demo_register_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CybezoApplication) getApplication()).handleAccountException(
                        new NetworkException(NetworkException.NetExcep.demo_need_gegister));
                finish();
            }
        });
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        // Returning false stops the base activity from applying its status bar handling to this
        // window.
        return false;
    }

    @Override
    public String getPageName() {
        return DemoRegisterDialog.class.getSimpleName();
    }
}

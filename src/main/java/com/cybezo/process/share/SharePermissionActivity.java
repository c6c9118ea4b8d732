package com.cybezo.process.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.msg.R;
import com.cybezo.process.share.view.SharePermissionViewHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Modify a share permission
 */
public class SharePermissionActivity extends BaseActionBarActivity {

    DataTypes.SharedLink editedLink;
    private DataTypes.SharedLink originalLink;
    private String channel;
    SharePermissionViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission);

        if (savedInstanceState == null) {
            originalLink = (DataTypes.SharedLink) getIntent().getSerializableExtra("SharedLink");
            channel = getIntent().getStringExtra("CHANNEL");
        } else {
            originalLink = (DataTypes.SharedLink) savedInstanceState.getSerializable("SharedLink");
            channel = savedInstanceState.getString("CHANNEL");
        }

        editedLink = copyLink(originalLink);
        viewHolder = new SharePermissionViewHolder(this, findViewById(R.id.root), stateListener);
        boolean isWechat = AppDataCache.getUserInfo().is_wechat_app_share_enabled && originalLink.isFromWxApplet();
        viewHolder.bind(originalLink, isWechat);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SharedLink", originalLink);
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            final BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createTitledDialog(
                    getString(R.string.sure_save_edit),
                    getString(R.string.not_save),
                    getString(R.string.save)
            );
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View view) {
                    dialog.dismiss();
                    showToast(getString(R.string.permission_has_updated), ToastType.info);
                    Intent data = new Intent();
                    data.putExtra("SharedLink", editedLink);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            dialog.show(SharePermissionActivity.this, "savepermissions");
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean initActionBar() {
        if (originalLink == null) {
            return false;
        } else {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            builder.title(getString(R.string.accessSet));
            builder.rightConfirmText(getString(R.string.save));
            builder.rightConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDueTimeValid(editedLink.due_time)) {
                        showExpiredDialog();
                    } else {
                        showToast(getString(R.string.permission_has_updated), ToastType.info);
                        if (hasChanges()) {
                            Intent data = new Intent();
                            data.putExtra("SharedLink", editedLink);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }
            });
            builder.rightConfirmEnable(true);
            builder.backClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getActionLayoutManager().applyParams(builder.build());
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (unfocusIfTouchOutside(v, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    public boolean unfocusIfTouchOutside(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean touchOnEditText = (event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom);
            if (!touchOnEditText) {
                //鼠标不在输入框内
                //清除输入框焦点
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            } else {
                //在输入框内，不需要处理
                return false;
            }
        } else {
            //在非输入框上，不要处理
            return false;
        }
    }

    @Override
    public String getPageName() {
        return SharePermissionActivity.class.getSimpleName();
    }

    final boolean hasChanges() {
        return !originalLink.access.equals(editedLink.access) ||
                originalLink.couldDownload() != editedLink.couldDownload() ||
                originalLink.due_time != editedLink.due_time ||
                originalLink.password_protected != editedLink.password_protected ||
                !ShareUtils.isEqualOrBothEmpty(originalLink.password, editedLink.password);
    }

    // Deep copy through serialization
    private DataTypes.SharedLink copyLink(DataTypes.SharedLink link) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(link);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (DataTypes.SharedLink) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private SharePermissionViewHolder.OnStateChangeListener stateListener = new SharePermissionViewHolder.OnStateChangeListener() {
        @Override
        public void onOpenAccessSelected() {
            editedLink.access = Access.open.getValue();
        }

        @Override
        public void onCompanyAccessSelected() {
            editedLink.access = Access.company.getValue();
        }

        @Override
        public void onForwardEnabledChanged(boolean isChecked) {
            editedLink.disable_forward = !isChecked;
            if (!isChecked) {
                editedLink.disable_download = true;
            }
        }

        @Override
        public void onDownloadEnabledChanged(boolean isChecked) {
            editedLink.disable_download = !isChecked;
        }

        @Override
        public void onDueTimeChanged(long time) {
            editedLink.due_time = time / 1000;
        }

        @Override
        public void onPasswordChanged(String password) {
            if (TextUtils.isEmpty(password)) {
                editedLink.password_protected = false;
                editedLink.password = "";
            } else {
                editedLink.password_protected = true;
                editedLink.password = password;
            }
        }
    };

    protected boolean isDueTimeValid(long dueTime) {
        if (dueTime == 0) {
            return true;
        } else {
            return (dueTime >= new Date().getTime() / 1000);
        }
    }

    final void showExpiredDialog() {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.setting))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            viewHolder.editDueTime(editedLink);
                            dialog.dismiss();
                        }
                    }
                })
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.share_link_invalid_and_reset_end_date)))
                .setCancelAble(false)
                .build()
                .show(getSupportFragmentManager(), "expired");
    }
}

/*
 * Binds the permission editor for a share link: access scope, forward and download switches, due
 * date and password. bind sets the controls from a SharedLink and installs listeners that report
 * each user change through OnStateChangeListener. The holder keeps no copy of these choices, so
 * the listener owner has to apply them to its own link. Due dates are picked in a DatePickerDialog
 * that starts at today and are reported as 23:59 on the chosen day.
 */
package com.cybezo.process.share.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.msg.R;
import com.cybezo.process.share.ShareUtils;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.widget.view.DateTimeSet;

import org.joda.time.DateTime;

public class SharePermissionViewHolder {
    @ViewBind(id = R.id.tv_scope_all)
    private TextView tvScopeAll;
    @ViewBind(id = R.id.cb_all)
    private CheckBox cbAll;
    @ViewBind(id = R.id.tv_scope_company)
    private TextView tvScopeCompany;
    @ViewBind(id = R.id.cb_company)
    private CheckBox cbCompany;
    @ViewBind(id = R.id.ll_forward)
    private View llForward;
    @ViewBind(id = R.id.sb_forward)
    private SwitchButton sbForward;
    @ViewBind(id = R.id.ll_download)
    private View llDownload;
    @ViewBind(id = R.id.sb_download)
    private SwitchButton sbDownload;
    @ViewBind(id = R.id.dateset)
    private DateTimeSet dateSet;
    @ViewBind(id = R.id.et_psw)
    private EditText etPsw;
    @ViewBind(id = R.id.tv_psw_auto)
    private TextView tvPswAuto;

    private final BaseActivity activity;
    private final OnStateChangeListener listener;

    public interface OnStateChangeListener {
        void onOpenAccessSelected();

        void onCompanyAccessSelected();

        void onForwardEnabledChanged(boolean isChecked);

        void onDownloadEnabledChanged(boolean isChecked);

        void onDueTimeChanged(long time);

        void onPasswordChanged(String password);
    }

    public SharePermissionViewHolder(BaseActivity activity, View root, OnStateChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        ViewBinder.bind(this, root);
    }

    /**
     * Collaborator links hide both scope options because only the chosen colleagues may open them.
     * Links with public access disabled hide only the all option and force company scope. In every
     * other case the option matching open access is checked.
     */
    public void bind(final DataTypes.SharedLink link, boolean isWechat) {
        //访问范围，发给同事的分享只有指定的同事可以访问
        if (Access.collaborators.getValue().equals(link.access)) {
            tvScopeAll.setVisibility(View.GONE);
            cbAll.setVisibility(View.GONE);
            tvScopeCompany.setVisibility(View.GONE);
            cbCompany.setVisibility(View.GONE);
        } else if (link.is_share_link_public_access_disabled()) {
            tvScopeAll.setVisibility(View.GONE);
            cbAll.setVisibility(View.GONE);
            selectScope(false);
        } else {
            selectScope(Access.open.getValue().equals(link.access));
        }
        tvScopeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the option that is already checked does nothing, so the listener hears
                // only real changes.
                if (!cbAll.isChecked()) {
                    selectScope(true);
                    listener.onOpenAccessSelected();
                }
            }
        });
        tvScopeCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbCompany.isChecked()) {
                    selectScope(false);
                    listener.onCompanyAccessSelected();
                }
            }
        });

        // The forward row appears only when isWechat is set; otherwise no forward listener is
        // installed.
        if (isWechat) {
            llForward.setVisibility(View.VISIBLE);
            sbForward.setCheckedImmediatelyNoEvent(!link.disable_forward);
            sbForward.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onForwardEnabledChanged(isChecked);
                    // Turning forwarding off also turns download off and locks it; turning it on
                    // re-enables download only if the link allows downloads at all, and leaves it
                    // switched off.
                    if (!isChecked) {
                        sbDownload.setCheckedImmediatelyNoEvent(false);
                    }
                    sbDownload.setEnabled(isChecked && !link.is_share_link_download_disabled());
                }
            });
        } else {
            llForward.setVisibility(View.GONE);
        }

        // Links with downloads disabled hide the row; otherwise the switch is locked only when
        // isWechat is set and forwarding is off, which matches the forward listener.
        if (link.is_share_link_download_disabled()) {
            llDownload.setVisibility(View.GONE);
        } else {
            llDownload.setVisibility(View.VISIBLE);
            sbDownload.setCheckedImmediatelyNoEvent(link.couldDownload());
            sbDownload.setEnabled(!isWechat || !link.disable_forward);
            sbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onDownloadEnabledChanged(isChecked);
                }
            });
        }

        // due_time is in seconds, and zero or less means no expiry; it is multiplied by 1000 for
        // the view.
        if (link.due_time <= 0) {
            dateSet.reset();
        } else {
            dateSet.setText(link.due_time * 1000);
        }
        dateSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
            @Override
            public void onCleared() {
                // Clearing reports 0, the same no-expiry value that bind reads.
                listener.onDueTimeChanged(0);
            }

            @Override
            public void onDateChanged(int year, int month, int date) {
                SystemHelper.hideSoftInput(dateSet);
                // The date from the view is not reported directly; it opens the picker at 23:59 of
                // that day.
                showDatePicker(new DateTime(year, month, date, 23, 59));
            }
        });

        // The text is set before the watcher is added, so loading the saved password does not call
        // onPasswordChanged; a generated password does, because it changes the text afterwards.
        etPsw.setText(link.password_protected ? link.password : "");
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onPasswordChanged(TextUtils.isEmpty(s) ? "" : s.toString());
            }
        });
        tvPswAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPsw.setText(ShareUtils.generatePassword());
                // Moves the cursor to the end of the generated text.
                etPsw.setSelection(etPsw.getText().length());
            }
        });
    }

    public void editDueTime(DataTypes.SharedLink link) {
        // With no due time, the picker opens seven days from now.
        DateTime dueTime = link.due_time > 0 ? new DateTime(link.due_time * 1000) : DateTime.now().plusDays(7);
        showDatePicker(dueTime);
    }

    private void showDatePicker(DateTime current) {
        DateTime now = DateTime.now();
        // Picker months are zero-based and Joda months one-based, so getMonthOfYear() - 1 goes in
        // and month + 1 comes back; picker month 0 becomes January. The reported time is
        // milliseconds at 23:59 of that day, and the last argument is never earlier than now.
        DatePickerDialog dialog = DatePickerDialog.newInstance(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                dateSet.setDate(year, month + 1, day);
                listener.onDueTimeChanged(new DateTime(year, month + 1, day, 23, 59).getMillis());
            }
        }, current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth(), Math.max(current.getMillis(), now.getMillis()));
        // Years run from this year to a hundred years ahead, and days before today cannot be
        // picked.
        dialog.setYearRange(now.getYear(), now.getYear() + 100);
        dialog.setMinDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        dialog.show(activity.getSupportFragmentManager(), "dataSelected");
    }

    private void selectScope(boolean isPublic) {
        // The two checkboxes are always set opposite to each other.
        cbAll.setChecked(isPublic);
        cbCompany.setChecked(!isPublic);
    }
}

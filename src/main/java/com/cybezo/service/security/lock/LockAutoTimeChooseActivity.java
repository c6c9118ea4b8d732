/*
 * Settings screen that offers seven auto-lock delays as checkboxes where only one can be checked.
 * onCreate labels the rows, then reads the stored delay in milliseconds from LockManager and
 * checks the matching box. Every selection, including that first one, goes through selectBox.
 * selectBox checks exactly the target box and then writes the matching delay back through
 * saveAutoLockTime. Taps land on the surrounding row areas, not on the checkboxes, and the shared
 * click listener maps each row id to its box.
 */
package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;

import java.util.ArrayList;

public class LockAutoTimeChooseActivity extends BaseActionBarActivity {

    /**
     * These are assigned in onCreate before any selection; the click listener and saveAutoLockTime
     * read them directly.
     */
    CheckBox checkboxImmediately;
    CheckBox checkboxSecond30;
    CheckBox checkboxMinute1;
    CheckBox checkboxMinute2;
    CheckBox checkboxMinute3;
    CheckBox checkboxMinute4;
    CheckBox checkboxMinute5;
    /**
     * Holds the group that selectBox walks; it is refilled in onCreate after clear, so it always
     * has the seven boxes.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                // An id matching no row falls through the chain and changes nothing.
                int id = v.getId();
                if (id == R.id.area_immediately) {
                    selectBox(checkboxImmediately);
                } else if (id == R.id.area_second_30) {
                    selectBox(checkboxSecond30);
                } else if (id == R.id.area_minute_1) {
                    selectBox(checkboxMinute1);
                } else if (id == R.id.area_minute_2) {
                    selectBox(checkboxMinute2);
                } else if (id == R.id.area_minute_3) {
                    selectBox(checkboxMinute3);
                } else if (id == R.id.area_minute_4) {
                    selectBox(checkboxMinute4);
                } else if (id == R.id.area_minute_5) {
                    selectBox(checkboxMinute5);
                }
            }
        }
    };

    @Override
    public String getPageName() {
        return LockAutoTimeChooseActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionBarHelperNew.setupActionBar(this, getString(R.string.auto_lock), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_auto_time_choose);
        findViewById(R.id.area_immediately).setOnClickListener(clickListener);
        findViewById(R.id.area_second_30).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_1).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_2).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_3).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_4).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_5).setOnClickListener(clickListener);
        TextView tvImmediately = (TextView) findViewById(R.id.tv_immediately);
        TextView tvSecond30 = (TextView) findViewById(R.id.tv_second_30);
        TextView tvMinute1 = (TextView) findViewById(R.id.tv_minute_1);
        TextView tvMinute2 = (TextView) findViewById(R.id.tv_minute_2);
        TextView tvMinute3 = (TextView) findViewById(R.id.tv_minute_3);
        TextView tvMinute4 = (TextView) findViewById(R.id.tv_minute_4);
        TextView tvMinute5 = (TextView) findViewById(R.id.tv_minute_5);
        tvImmediately.setText(R.string.immediately);
        // The numbers fill the format strings, so the labels match the millisecond values checked
        // and saved below.
        tvSecond30.setText(getString(R.string.time_format_second, 30));
        tvMinute1.setText(getString(R.string.time_format_minute, 1));
        tvMinute2.setText(getString(R.string.time_format_minute, 2));
        tvMinute3.setText(getString(R.string.time_format_minute, 3));
        tvMinute4.setText(getString(R.string.time_format_minute, 4));
        tvMinute5.setText(getString(R.string.time_format_minute, 5));
        // Cleared first, so a repeated onCreate on the same instance does not add the boxes twice.
        checkBoxes.clear();
        checkboxImmediately = (CheckBox) findViewById(R.id.checkbox_immediately);
        checkboxSecond30 = (CheckBox) findViewById(R.id.checkbox_second_30);
        checkboxMinute1 = (CheckBox) findViewById(R.id.checkbox_minute_1);
        checkboxMinute2 = (CheckBox) findViewById(R.id.checkbox_minute_2);
        checkboxMinute3 = (CheckBox) findViewById(R.id.checkbox_minute_3);
        checkboxMinute4 = (CheckBox) findViewById(R.id.checkbox_minute_4);
        checkboxMinute5 = (CheckBox) findViewById(R.id.checkbox_minute_5);
        checkBoxes.add(checkboxImmediately);
        checkBoxes.add(checkboxSecond30);
        checkBoxes.add(checkboxMinute1);
        checkBoxes.add(checkboxMinute2);
        checkBoxes.add(checkboxMinute3);
        checkBoxes.add(checkboxMinute4);
        checkBoxes.add(checkboxMinute5);
        // The stored value is compared exactly, in milliseconds, with 0, 30000, 60000, 120000,
        // 180000, 240000 and 300000.
        long autoLockTimeInMillis = LockManager.getInstance().getAutoLockTime();
        if (autoLockTimeInMillis == 0) {
            selectBox(checkboxImmediately);
        } else if (autoLockTimeInMillis == 30 * 1000) {
            selectBox(checkboxSecond30);
        } else if (autoLockTimeInMillis == 60 * 1000) {
            selectBox(checkboxMinute1);
        } else if (autoLockTimeInMillis == 2 * 60 * 1000) {
            selectBox(checkboxMinute2);
        } else if (autoLockTimeInMillis == 3 * 60 * 1000) {
            selectBox(checkboxMinute3);
        } else if (autoLockTimeInMillis == 4 * 60 * 1000) {
            selectBox(checkboxMinute4);
        } else if (autoLockTimeInMillis == 5 * 60 * 1000) {
            selectBox(checkboxMinute5);
        } else {
            // Any other value falls back to the first box, and since selectBox also saves, the
            // stored value is overwritten; for example, a stored 45000 becomes 0.
            selectBox(checkboxImmediately);
        }
    }

    private void selectBox(CheckBox targetBox) {
        // The boxes are matched by reference, so a target not in the list leaves every box
        // unchecked, and then 0 is saved.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checkBox == targetBox);
        }
        saveAutoLockTime();
    }

    private void saveAutoLockTime() {
        // Stays 0 when no box is checked; otherwise the first checked box in the chain decides the
        // value.
        long time = 0;
        if (checkboxImmediately.isChecked()) {
            time = 0;
        } else if (checkboxSecond30.isChecked()) {
            time = 30 * 1000;
        } else if (checkboxMinute1.isChecked()) {
            time = 60 * 1000;
        } else if (checkboxMinute2.isChecked()) {
            time = 2 * 60 * 1000;
        } else if (checkboxMinute3.isChecked()) {
            time = 3 * 60 * 1000;
        } else if (checkboxMinute4.isChecked()) {
            time = 4 * 60 * 1000;
        } else if (checkboxMinute5.isChecked()) {
            // 5 * 60 * 1000 = 300000, computed in int arithmetic and widened to long, well within
            // range.
            time = 5 * 60 * 1000;
        }
        LockManager.getInstance().setAutoLockTime(time);
    }


}

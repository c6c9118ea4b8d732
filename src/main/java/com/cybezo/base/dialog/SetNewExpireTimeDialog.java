/*
 * Dialog fragment offering four expiry choices as rows, each paired with a check box. Tapping a
 * row checks only its box and reports the row's position, 0 to 3, to the registered listener. The
 * boxes are looked up in onCreateView, which must run before any row click reaches resetChecks.
 */
package com.cybezo.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.cybezo.base.R;

public class SetNewExpireTimeDialog extends DialogFragment {
    OnMenuItemClickListener menuItemClickListener;
    /**
     * Slots 0 to 3 hold the boxes for the oneHour, twlHour, oneday and oneweek rows, matching the
     * index each row reports.
     */
    private CheckBox[] checkBoxes = new CheckBox[4];

    @SuppressLint("ValidFragment")
    public SetNewExpireTimeDialog() {
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here because setStyle only takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title feature has to be requested before the dialog's content is set, so this runs
        // before the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not dismiss the dialog, but setCancelable(true) still lets the back
        // key cancel it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newexpire_time, null);
        root.findViewById(R.id.oneHour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are updated before the listener runs, so the listener sees the new
                // selection; with no listener only the boxes change.
                resetChecks(0);
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, 0);
                }
            }
        });
        checkBoxes[0] = (CheckBox) root.findViewById(R.id.oneHour_check);
        checkBoxes[1] = (CheckBox) root.findViewById(R.id.twlHour_check);
        checkBoxes[2] = (CheckBox) root.findViewById(R.id.oneday_check);
        checkBoxes[3] = (CheckBox) root.findViewById(R.id.oneweek_check);
        root.findViewById(R.id.twlHour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(1);
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, 1);
                }
            }
        });
        root.findViewById(R.id.oneday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(2);
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, 2);
                }
            }
        });
        root.findViewById(R.id.oneweek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChecks(3);
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(v, 3);
                }
            }
        });
        return root;
    }

    private void resetChecks(int checkedIndex) {
        // Exactly one box ends up checked for an index of 0 to 3; for example, resetChecks(2)
        // checks the oneday box and clears the other three.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (i == checkedIndex) {
                checkBoxes[i].setChecked(true);
            } else {
                checkBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * index is the row position 0 to 3, the same as its check box slot; menuItem is the clicked
     * row view, not its check box.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View menuItem, int index);
    }

}

/*
 * Shows up to three action icons in a horizontal row and folds any extra actions into a trailing
 * "more" icon that opens a drop-down list. The three icon views are created once in the
 * constructor and only rebound or hidden afterwards. Each click is routed to a shared
 * OnActionIconClickListener unless an action carries its own listener. The open overflow popup is
 * held in a field that is cleared on dismiss, so only one popup is shown at a time.
 */
package com.cybezo.base.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.widget.view.QuickClickLimitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionButtonContainers extends LinearLayout {

    /**
     * Fixed pool of icon views, filled by initIcons; its size caps how many icons can be shown.
     */
    private ArrayList<ActionBarIcon> icons = new ArrayList<ActionBarIcon>();
    /**
     * Receives clicks from icons without their own listener and from overflow list items; may be
     * null, in which case those clicks do nothing.
     */
    protected OnActionIconClickListener clickListener;

    /**
     * Non-null only while an overflow popup exists; the dismiss listener resets it.
     */
    PopupWindow overflowPopup;


    public ActionButtonContainers(Context context) {
        this(context, null);
    }

    public ActionButtonContainers(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ActionButtonContainers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }
    /**
     * Builds the three hidden icon views that all later calls reuse; calling it again would add
     * three more views to the pool.
     */
    protected void initIcons() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            ActionBarIcon icon = new ActionBarIcon(context);
            icon.setVisibility(View.GONE);
            icons.add(icon);
            addView(icon);
        }
    }

    public void setActionIcons(ActionIconBeen... data) {
        setActionIconsLimited(3, data);
    }

    /**
     * Shows data directly when it fits; otherwise keeps the first max-1 entries and puts a "more"
     * entry last. For example, with max 3 and five entries, entries 0 and 1 are shown, entries 2
     * to 4 go to the overflow list, and slot 2 becomes the "more" icon. The max is clamped to the
     * pool size, so updateIcons never indexes past the pool.
     */
    public void setActionIconsLimited(int max, ActionIconBeen... data) {
        max = Math.min(max, icons.size());
        if (data.length > max) {
            ActionIconBeen datas[] = new ActionIconBeen[max];
            System.arraycopy(data, 0, datas, 0, max - 1);
            ArrayList<ActionIconBeen> overflow = new ArrayList<ActionIconBeen>();
            overflow.addAll(Arrays.asList(data).subList(max - 1, data.length));
            int more = R.drawable.vector_action_more;
            // The "more" entry carries an OverflowOnclick listener, so updateIcons attaches it
            // directly instead of routing it through clickListener.
            datas[max - 1] = new ActionIconBeen(more, getActionId(Action.more), Action.more, getResources().getString(R.string.more), new OverflowOnclick(overflow));
            updateIcons(datas);
        } else {
            updateIcons(data);
        }
    }

    public void setClickListener(OnActionIconClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Binds each entry to the icon at the same index and makes it visible, then hides the rest. An
     * entry's own listener takes precedence; otherwise clicks go through BeenActionsListener to
     * clickListener.
     */
    private void updateIcons(ActionIconBeen... data) {
        for (int i = 0; i < data.length; i++) {
            ActionBarIcon iconView = icons.get(i);
            iconView.bind(data[i]);
            iconView.setVisibility(View.VISIBLE);
            if (data[i].listener != null) {
                iconView.setOnClickListener(data[i].listener);
            } else {
                iconView.setOnClickListener(new BeenActionsListener(data[i]));
            }
        }
        if (icons.size() > data.length) {
            // The start index works out to data.length, so with two entries, icon 2 is hidden.
            for (int i = icons.size() - (icons.size() - data.length); i < icons.size(); i++) {
                icons.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds every icon whose current entry has an equal action, without changing visibility;
     * icons never bound, and entries with a null action, are skipped.
     */
    public void updateIcon(ActionIconBeen newBeen) {
        if (newBeen.action == null) {
            return;
        }
        for (ActionBarIcon iconView : icons) {
            if (iconView.getActionIconBeen() != null) {
                if (newBeen.action.equals(iconView.getActionIconBeen().action)) {
                    iconView.bind(newBeen);
                    if (newBeen.listener != null) {
                        iconView.setOnClickListener(newBeen.listener);
                    } else {
                        iconView.setOnClickListener(new BeenActionsListener(newBeen));
                    }
                }
            }
        }
    }

    //========= Overflow Tools ========
    class OverflowOnclick implements OnClickListener {
        /**
         * Overflow entries as ordered in the list, so a list position maps straight to an entry.
         */
        private ArrayList<ActionIconBeen> beens;
        public OverflowOnclick(ArrayList<ActionIconBeen> beens) {
            this.beens = beens;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while a popup is already open.
            if (overflowPopup == null) {
                showOverflowMenu(getContext(), v, beens);
            }
        }
    }

    /**
     * Turns each entry into a map of title and icon resource, which SimpleAdapter binds to the
     * row's text and icon views. Clicking a row reports the entry to clickListener and closes the
     * popup; the entry's own listener is not used here.
     */
    private void showOverflowMenu(Context context, View anchor, final List<ActionIconBeen> list) {
        List<Map<String, Object>> settinglist = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", list.get(i).title);
            map.put("icon", list.get(i).iconRes);
            settinglist.add(map);

        }
        View settinglayout = LayoutInflater.from(context).inflate(R.layout.setting, null);
        ListView settingList = (ListView) settinglayout.findViewById(R.id.settinglist);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View clickView, int position, long arg3) {
                if (clickListener != null) {
                    clickListener.onActionIconClick(clickView, list.get(position));
                }
                overflowPopup.dismiss();
            }
        });
        settinglayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Any touch on the popup's root layout closes it; returning false leaves the event
                // unconsumed.
                if (overflowPopup != null && overflowPopup.isShowing()) {
                    overflowPopup.dismiss();
                }
                return false;
            }
        });
        // 创建一个PopuWidow对象
        overflowPopup = new PopupWindow(settinglayout, context.getResources()
                .getDimensionPixelOffset(R.dimen.title_pop_width), WindowManager.LayoutParams.WRAP_CONTENT, true);
        overflowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field here is what lets OverflowOnclick open the popup again.
                overflowPopup = null;
            }
        });
        SimpleAdapter settingadapter = new SimpleAdapter(context, settinglist, R.layout.profileitem,
                new String[]{"icon", "text"}, new int[]{R.id.icon, R.id.settingtext});
        settingList.setAdapter(settingadapter);
        settingadapter.notifyDataSetChanged();
        // 需要设置一下此参数，点击外边可消失
        overflowPopup.setFocusable(true);
        overflowPopup.showAsDropDown(anchor);
    }
    //====== BeenActionsListener ======
    private class BeenActionsListener extends QuickClickLimitListener {

        /**
         * Entry reported with each click, fixed when the listener is created.
         */
        private ActionIconBeen been;

        public BeenActionsListener(ActionIconBeen been) {
            this.been = been;
        }

        @Override
        public void onQuickClick(View v) {
            if (clickListener != null) {
                clickListener.onActionIconClick(v, been);
            }
        }
    }

    /**
     * Resolves the numeric id that ActionIconBeen stores for an Action.
     */
    public static int getActionId(Action action) {
        return action.getId();
    }


}

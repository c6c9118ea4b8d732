package com.cybezo.widget.view;

import android.view.View;

public abstract class QuickClickLimitListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (!isQuickClick(v)) {
            onQuickClick(v);
        }
    }

    public abstract void onQuickClick(View v);

    private static boolean isQuickClick(View view) {

        long currentTime = System.currentTimeMillis();
        Object oddQuickClickLimitTime = view.getTag(R.id.widget_tag_for_view_quick_click_limit);

        if (currentTime - (oddQuickClickLimitTime == null ? 0 : Long.parseLong(oddQuickClickLimitTime.toString())) < 500) {
            return true;
        }

        view.setTag(R.id.widget_tag_for_view_quick_click_limit, currentTime);
        return false;
    }
}

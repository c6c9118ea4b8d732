package com.cybezo.file.folderlist.folderpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MultiSelectMenuDialog extends OptionDialog {


	MenuItemClickListener clickListener;
	private final List<MenuItemBean> items = new ArrayList<>();
	private LinearLayout container;
	private ArrayList<AppCompatTextView> menuViews;

	public MultiSelectMenuDialog(Context context, List<MenuItemBean> items) {
		super(context);
		CollectionUtils.addAll(this.items, items);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		this.container = new LinearLayout(getActivity());
		this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivity()
				.getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_height)));
		this.container.setBackgroundResource(R.color.multi_menu_bg);
		this.container.setOrientation(LinearLayout.HORIZONTAL);
		this.container.setGravity(Gravity.CENTER_VERTICAL);
		setFocusable(false);
		setCancelable(false);
		setOutsideTouchable(true);
		setContentGravity(Gravity.BOTTOM);
		addMenuViews();
		return this.container;
	}

	private void addMenuViews() {
		menuViews = new ArrayList<>();
		int leftPadding = SystemHelper.dpToPx(getContext(), 15.0F);
		int lrPadding = SystemHelper.dpToPx(getContext(), 8.0F);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			final MenuItemBean item = items.get(i);
			final AppCompatTextView v = new AppCompatTextView(getActivity());
			if (i <= 0) {
				if (size == 1)
					v.setGravity(Gravity.CENTER);
				else
					v.setGravity(GravityCompat.START | Gravity.CENTER);
			} else if (i >= size - 1) {
				v.setGravity(GravityCompat.END | Gravity.CENTER);
			} else {
				v.setGravity(Gravity.CENTER);
			}
			v.setSingleLine();
			v.setTextAppearance(getActivity(), R.style.MultiMenuTextAppearance);
			v.setBackgroundResource(R.drawable.button_transparent_selector);
			v.setPadding(i == 0 ? leftPadding : lrPadding, 0, i == size - 1 ? leftPadding : lrPadding, 0);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			container.addView(v, llp);

			v.setTag(item);
			v.setText(item.text);
			v.setTextColor(item.getTextColor());
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						clickListener.onMenuItemClick(item, view, index);
					}
				}
			});
			menuViews.add(v);
		}


	}

	public void updateItem(int index, boolean enable, String title) {
		MenuItemBean item = items.get(index);
		AppCompatTextView v = menuViews.get(index);
		item.enable = enable;
		if (!TextUtils.isEmpty(title))
			item.text = title;
		if (v != null) {
			v.setTextColor(item.getTextColor());
			if (!TextUtils.isEmpty(title))
				v.setText(title);
		}

	}

	public void setMenuItemClickListener(MenuItemClickListener clickListener) {
		this.clickListener = clickListener;
	}


}

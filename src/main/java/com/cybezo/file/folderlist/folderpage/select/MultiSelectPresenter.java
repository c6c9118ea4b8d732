/*
 * Tracks which items of a RecyclerView list are selected while a page is in multi-select mode, and
 * drives the select-mode action bar and bottom menu from that selection. An adapter observer
 * re-runs syncSelection on every change to the attached ListDelegationAdapter, so the selection
 * only ever holds items the adapter still shows. Registered views hear about mode and selection
 * changes. Each selection change rebuilds the menu through the IMultiSelectMenuView: the first
 * four items go to a bottom dialog, and the rest go to a sliding "more" menu. Entering or leaving
 * select mode clears the selection, shows or dismisses those dialogs and redraws the adapter.
 */
package com.cybezo.file.folderlist.folderpage.select;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MultiSelectPresenter<T> extends BaseEventPresenter {

	/**
	 * Both lists are refilled by setMenuItems on every refreshMenu, so they always reflect the
	 * last buildMenuItems result.
	 */
	final List<MenuItemBean> primaryMenuItems = new ArrayList<>();
	final List<MenuItemBean> overflowMenuItems = new ArrayList<>();
	private final List<IMultiSelectView<T>> views = new ArrayList<>();
	/**
	 * The selected objects are swapped for the adapter's current instances by syncSelection, so
	 * they stay the same objects the adapter holds.
	 */
	private final ArrayList<T> selectedItems = new ArrayList<>();
	private final List<T> allItems = new ArrayList<>();
	private Class<T> itemClass;
	int normalTextColor;
	int disabledTextColor;
	private boolean selectMode = false;
	private ListDelegationAdapter adapter;
	IMultiSelectMenuView<T> menuView;
	private MultiSelectMenuDialog menuDialog;
	/**
	 * Primary item count the current menuDialog was built with; refreshMenu rebuilds the dialog
	 * when this no longer matches.
	 */
	private int menuDialogItemCount;
	/**
	 * True only while notifyAdapterChanged calls notifyDataSetChanged, so onChanged can tell its
	 * own redraw apart from real data changes.
	 */
	boolean updatingAdapter = false;
	private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			// A redraw from notifyAdapterChanged arrives here with the flag set and does not
			// resync.
			if (!updatingAdapter) // ignore self-trigger events
				syncSelection(collectAdapterItems());
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			super.onItemRangeInserted(positionStart, itemCount);
			syncSelection(collectAdapterItems());
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			super.onItemRangeChanged(positionStart, itemCount);
			syncSelection(collectAdapterItems());
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			super.onItemRangeRemoved(positionStart, itemCount);
			syncSelection(collectAdapterItems());
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			super.onItemRangeMoved(fromPosition, toPosition, itemCount);
			syncSelection(collectAdapterItems());
		}
	};

	public MultiSelectPresenter(BasePageInterface baseView, Class<T> itemClass) {
		super(baseView);
		this.itemClass = itemClass;
		normalTextColor = ContextCompat.getColor(baseView.getContext(), R.color.multi_menu_text_normal);
		disabledTextColor = ContextCompat.getColor(baseView.getContext(), R.color.multi_menu_text_disable);
	}

	public void registerView(IMultiSelectView<T> view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	// update allItems and selectedItems
	private void syncSelection(List<T> itemsInAdapter) {
		allItems.clear();
		if (itemsInAdapter != null) {
			allItems.addAll(itemsInAdapter);
			// Keeps selected items that still appear in the adapter (by equals) and replaces them
			// with the adapter's instance. Example: selected [A, B] and adapter [A2, C] with
			// A2.equals(A) gives selected [A2].
			ListIterator<T> iterator = selectedItems.listIterator();
			while (iterator.hasNext()) {
				T selectedItem = iterator.next();
				int pos = itemsInAdapter.indexOf(selectedItem);
				if (pos >= 0)
					iterator.set(itemsInAdapter.get(pos));
				else
					iterator.remove();
			}
		}
	}

	public void attachAdapter(ListDelegationAdapter adapter) {
		this.adapter = adapter;
		adapter.registerAdapterDataObserver(adapterObserver);
		// Syncs once right away, because the observer only reacts to later changes.
		syncSelection(collectAdapterItems());
	}

	public void detachAdapter(ListDelegationAdapter adapter) {
		this.adapter = null;
		adapter.unregisterAdapterDataObserver(adapterObserver);
		// The adapter is already null here, so collectAdapterItems returns an empty list, which
		// empties allItems and removes every selected item.
		syncSelection(collectAdapterItems());
	}

	@SuppressWarnings("unchecked")
	final List<T> collectAdapterItems() {
		List<T> items = new ArrayList<>();
		if (adapter != null) {
			List list = adapter.getItems();
			for (Object item : list) {
				// Adapter rows whose class is not itemClass or a subclass of it are left out of
				// both allItems and the selection.
				if (itemClass.isAssignableFrom(item.getClass()))
					items.add((T) item);
			}
		}
		return items;
	}

	public void setItemSelected(T item, boolean select) {
		if (select) {
			// Selecting twice adds no duplicate, so selectedItems.size() can be compared against
			// allItems in isAllSelected.
			if (!selectedItems.contains(item))
				selectedItems.add(item);
		} else {
			selectedItems.remove(item);
		}
		notifySelectionChanged();
	}

	public boolean isItemSelected(T item) {
		return selectedItems.contains(item);
	}

	public List<T> getSelectedItems() {
		// Returns the live list, not a copy; callers see later changes, and changes they make
		// reach this presenter.
		return selectedItems;
	}

	public void toggleSelectMode() {
		setSelectMode(!isSelectMode());
	}

	public void setSelectMode(boolean mode) {
		if (selectMode == mode) return;
		selectMode = mode;
		// Every mode switch starts from an empty selection, in both directions.
		selectedItems.clear();
		for (IMultiSelectView<T> view : views)
			view.onSelectModeChanged(mode);
		if (!mode) {
			if (menuDialog != null && menuDialog.isShown()) menuDialog.dismiss(); // dismiss dialog if necessary
			// Looks up the overflow dialog by the same tag that showMoreMenu shows it under.
			OptionDialog moreDialog = getPage().getBaseActivity().getOptionDialogManager().findDialog("multi_select_more");
			if (moreDialog != null) {
				moreDialog.dismiss();
			}
		} else {
			refreshMenu();
		}
		notifyAdapterChanged();
	}

	final boolean isAllSelected() {
		List<T> allItems = getAllItems();
		// Example: allItems [A, B] with selection [A, B] is true; selection [A] fails the size
		// check; no items at all is false even with an empty selection.
		return !allItems.isEmpty()
				&& allItems.containsAll(selectedItems)
				&& allItems.size() == selectedItems.size();
	}

	final void selectAll() {
		selectedItems.clear();
		selectedItems.addAll(getAllItems());
		notifySelectionChanged();
		notifyAdapterChanged();
	}

	final void deselectAll() {
		selectedItems.clear();
		notifySelectionChanged();
		notifyAdapterChanged();
	}

	private void notifySelectionChanged() {
		for (IMultiSelectView<T> view : views)
			view.onSelectionChanged();
		refreshMenu();
	}

	public void setupActionBar(ActionLayoutManager actionLayoutManager, boolean showSelectAll) {
		if (actionLayoutManager != null) {
			actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
					.title(getString2(R.string.select_items))
					.rightConfirmText(showSelectAll ? getString2(isAllSelected() ? R.string.cancel_select_all : R.string.select_all_1) : null)
					.rightConfirmClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (isAllSelected())
								deselectAll();
							else
								selectAll();
						}
					})
					.backText(getString2(R.string.cancel))
					.backClick(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toggleSelectMode();
						}
					}).build());
		}
	}

	public void setupPageActionBar(ActionLayoutManager actionLayoutManager, String title) {
		if (actionLayoutManager == null) {
			return;
		}
		if (isSelectMode()) {
			setupActionBar(actionLayoutManager, true);
		} else {
			actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
					.title(title)
					.addAction(new ActionIconBeen(R.drawable.vector_action_multi_select, Action.multi_select, "multi_select"))
					.actionIconClick(new OnActionIconClickListener() {
						@Override
						public void onActionIconClick(View v, ActionIconBeen been) {
							if (Action.multi_select.equals(been.action)) {
								setSelectMode(true);
							}
						}
					})
					.build());
		}
	}

	public boolean handleBackPressed() {
		if (isSelectMode()) {
			toggleSelectMode();
			return true;
		}
		return false;
	}

	private void refreshMenu() {
		if (menuView != null) {
			// This is the live selectedItems list, so the click listener below sees the selection
			// as it is at click time, not at build time.
			final List<T> selection = getSelectedItems();
			MenuItemBean[] menuItems = menuView.buildMenuItems(selection);
			setMenuItems(menuItems);
			// When the number of primary items changes, for example from 3 to 4, the old dialog is
			// dismissed and dropped so that a new one is built with the new item list.
			if (menuDialog != null && menuDialogItemCount != primaryMenuItems.size()) {
				if (menuDialog.isShown()) menuDialog.dismiss();
				menuDialog = null;
			}
			if (menuDialog == null) {
				menuDialogItemCount = primaryMenuItems.size();
				menuDialog = new MultiSelectMenuDialog(getContext2(), primaryMenuItems);
				menuDialog.setMenuItemClickListener(new MenuItemClickListener() {
					@Override
					public void onMenuItemClick(MenuItemBean clicked, View view, int index) {
						// Uses the item at the clicked position in the current primaryMenuItems,
						// and falls back to the clicked bean when the index is out of range.
						MenuItemBean item = index >= 0 && index < primaryMenuItems.size() ? primaryMenuItems.get(index) : clicked;
						if (getSelectedItems().isEmpty()) {
							MessageToast.showText(getContext2(), getString2(R.string.please_select_at_least_one_file));
						} else if (getString2(R.string.more).equals(item.text)) {
							showMoreMenu();
						} else {
							menuView.handleMenuItemClick(item, selection);
						}
					}
				});
			}
			if (!menuDialog.isShown()) {
				menuDialog.show(getPage().getBaseActivity(), "multi_select_dialog");
			}
			for (int i = 0; i < primaryMenuItems.size(); i++) {
				MenuItemBean item = primaryMenuItems.get(i);
				// Each primary item shows as enabled only when it is enabled and at least one item
				// is selected.
				menuDialog.updateItem(i, !getSelectedItems().isEmpty() && item.enable, item.text);
			}
		}
	}

	final void showMoreMenu() {
		// Builds a fresh sliding dialog from the overflow items each time; clicks pass the item
		// and the current selection to menuView.
		BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).createTitledDialog("", "", getString2(R.string.cancel), overflowMenuItems.toArray(new MenuItemBean[0]));
		dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
			@Override
			public void onMenuItemClick(MenuItemBean item, View view, int index) {
				menuView.handleMenuItemClick(item, getSelectedItems());
			}
		});
		dialog.show(getPage().getBaseActivity(), "multi_select_more");
	}

	private void notifyAdapterChanged() {
		if (adapter != null) {
			// The flag is set before the notify and cleared after it, so only the observer
			// callbacks run during the notify see it.
			updatingAdapter = true;
			adapter.notifyDataSetChanged();
			updatingAdapter = false;
		}
	}

	// the first four items go to the bottom bar, the rest to the "more" menu
	private void setMenuItems(MenuItemBean[] menuItems) {
		primaryMenuItems.clear();
		overflowMenuItems.clear();
		for (int i = 0, size = menuItems.length; i < size; i++) {
			MenuItemBean item = menuItems[i];
			// Example: six items give indices 0 to 3 as primary items, and indices 4 and 5 become
			// centred overflow items.
			if (i < 4) {
				primaryMenuItems.add(item);
			} else {
				item.setGravity(Gravity.CENTER);
				overflowMenuItems.add(item);
			}
		}
	}

	public void setMenuView(IMultiSelectMenuView<T> menuView) {
		this.menuView = menuView;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	private List<T> getAllItems() {
		return allItems;
	}
}

/*
 * Base screen for editing a collection's settings: it reads the collection, the folder item and
 * the already chosen members from its arguments, and writes every edit to a deep clone held in
 * process. A bottom bar edits the title, description and deadline, while an embedded member picker
 * reports the selection back through onSelectionChanged, which splits members into contacts and
 * groups or departments. The id methods then compare that selection with the members first passed
 * in, giving added and removed ids. Subclasses fill the bar, name the page, and may take the back
 * press by overriding finishWithResult.
 */
package com.cybezo.process.collection.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.process.collection.presenter.CollectionRedirectorPresenter;
import com.cybezo.process.collection.view.CollectionSettingViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseCollectionSettingFragment extends BaseFragment implements AddMemberContainerInterface {
    /**
     * Character limit passed to the description input screen.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 500;

    /**
     * The collection as passed in, or one built around the folder item; it is not edited here.
     */
    protected CollectionProcess collection;
    /**
     * Deep clone of collection that receives every edit made in this fragment.
     */
    protected CollectionProcess process;
    protected BaseItem folderItem;
    protected CollectionSettingViewHolder bottomBar;

    /**
     * Each distinct member of the current selection, in picker order; selectedUsers and
     * selectedGroups split it by type, and all three are rebuilt together in onSelectionChanged.
     */
    protected final ArrayList<Serializable> selectedItems = new ArrayList<>();
    protected final ArrayList<Contact> selectedUsers = new ArrayList<>();
    protected final ArrayList<User> selectedGroups = new ArrayList<>();
    /**
     * Members passed in as selected_list, filled once in onCreate; the id methods use it as the
     * baseline when working out what was added or removed.
     */
    private final ArrayList<User> originalUsers = new ArrayList<>();

    private AddMemberFragment addMemberFragment;
    private CollectionRedirectorPresenter settingRedirector;

    public abstract void initBottomBar();

    public abstract String getFragmentName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingRedirector = new CollectionRedirectorPresenter();
        Bundle args = getArguments();
        if (args != null) {
            collection = (CollectionProcess) args.getSerializable("collection");
            folderItem = (BaseItem) args.getSerializable("item");
            // Only User entries are kept from this list, and repeats are skipped through contains,
            // so the baseline holds each member once.
            List<Serializable> selected = (List<Serializable>) args.getSerializable("selected_list");
            if (selected != null) {
                for (Serializable user : selected) {
                    if (user instanceof User && !originalUsers.contains(user)) {
                        originalUsers.add((User) user);
                    }
                }
            }
        }
        // With no collection argument, a new one is built around the folder item, so process is
        // never null once onCreate finishes.
        if (collection == null) {
            collection = new CollectionProcess(folderItem);
        }
        // Editing the clone leaves collection with the values the screen started from.
        process = collection.deepClone();
        if (process.item == null) {
            process.item = folderItem;
        }
        // Seeds the selection lists from the original members; bottomBar is still null at this
        // point, so the confirm button is not touched yet.
        onSelectionChanged(new ArrayList<>(originalUsers), true);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_setting, null);
        bottomBar = new CollectionSettingViewHolder(getContext(), view);
        bottomBar.addTitleTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The title is stored trimmed, so a title of only spaces counts as empty and keeps
                // confirm disabled.
                process.name = s.toString().trim();
                bottomBar.setConfirmEnabled(isTitleValid());
            }
        });
        bottomBar.setDescriptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text comes back through onActivityResult, which checks for request
                // code 43.
                settingRedirector.openCollectionInput(BaseCollectionSettingFragment.this, MAX_DESCRIPTION_LENGTH,
                        process.description, getString(R.string.collection_description_hint));
            }
        });
        bottomBar.setDeadlineClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeadlinePicker();
            }
        });
        bottomBar.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero stands for no deadline; showDeadlinePicker also treats zero or less as
                // unset.
                process.expired = 0;
            }
        });

        // The child fragment is created once and kept in the field, so a recreated view reattaches
        // the same picker and its selection through replace.
        if (addMemberFragment == null) {
            addMemberFragment = new AddMemberFragment();
            addMemberFragment.setArguments(AddMemberFragment.createArguments(new ArrayList<Serializable>(originalUsers), true));
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fl_add_member, addMemberFragment).commit();

        // The subclass fills the bar before the confirm state is first worked out from the current
        // title and selection.
        initBottomBar();
        bottomBar.setConfirmEnabled(isTitleValid());
        return view;
    }

    /**
     * Opens a date picker on the current deadline, or on today when none is set; picking a day
     * stores that day at 23:59:59.000 local time, divided by 1000 so expired stays in seconds, and
     * clears is_expired.
     */
    private void showDeadlinePicker() {
        final Calendar current = Calendar.getInstance();
        if (process.expired > 0) {
            // expired holds seconds, so it is multiplied by 1000 for Calendar.
            current.setTimeInMillis(process.expired * 1000L);
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar deadline = Calendar.getInstance();
                deadline.set(year, month, dayOfMonth, 23, 59, 59);
                deadline.set(Calendar.MILLISECOND, 0);
                process.expired = deadline.getTimeInMillis() / 1000L;
                process.is_expired = false;
                bottomBar.setDeadline(deadline.getTimeInMillis());
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked, while today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the description screen's OK result is applied; if the string extra is absent,
        // getStringExtra returns null and description becomes null.
        if (requestCode == 43 && resultCode == Activity.RESULT_OK && data != null) {
            process.description = data.getStringExtra("string");
            bottomBar.setDescription(process.description);
        }
    }

    @Override
    public void onAddClick() {
        // Opens contact selection seeded with the picker's current list, so the members already
        // chosen show as selected.
        ArrayList<User> selected = addMemberFragment.getSelectedList();
        EditMemberPresenter.startContactSelect(addMemberFragment, selected, null, ContactSelectParams.builder().build());
    }

    @Override
    public void onDeleteClick() {
        EditMemberPresenter.startSelectedMemberList(addMemberFragment, addMemberFragment.getSelectedList(), null);
    }

    @Override
    public void onSelectionChanged(ArrayList<User> attendees, boolean ignorePre) {
        selectedItems.clear();
        selectedUsers.clear();
        selectedGroups.clear();
        if (attendees != null) {
            for (User user : attendees) {
                if (selectedItems.contains(user)) {
                    continue;
                }
                selectedItems.add(user);
                if (user instanceof Group || user instanceof Department) {
                    selectedGroups.add(user);
                } else if (user instanceof Contact) {
                    selectedUsers.add((Contact) user);
                }
            }
        }
        // Null when called from onCreate, before the view exists.
        if (bottomBar != null) {
            bottomBar.setConfirmEnabled(isTitleValid());
        }
    }

    /**
     * Confirm needs a non-empty title and, unless the collection is anonymous, at least one
     * selected member.
     */
    protected boolean isTitleValid() {
        return !TextUtils.isEmpty(process.name) && (process.is_anonymous || !selectedItems.isEmpty());
    }

    /**
     * Ids of contacts selected now that were not among the original members; for example,
     * originals A, B and selection B, C give C's id.
     */
    protected long[] getUserIds() {
        List<Long> ids = new ArrayList<>();
        for (Contact contact : selectedUsers) {
            if (!originalUsers.contains(contact)) {
                ids.add(contact.getId());
            }
        }
        return toArray(ids);
    }

    /**
     * Added groups and departments; a Department contributes its group id rather than its own id.
     */
    protected long[] getGroupIds() {
        List<Long> ids = new ArrayList<>();
        for (User user : selectedGroups) {
            if (originalUsers.contains(user)) {
                continue;
            }
            if (user instanceof Department) {
                ids.add(((Department) user).getGroup_id());
            } else {
                ids.add(user.getId());
            }
        }
        return toArray(ids);
    }

    /**
     * Original members no longer selected; for example, originals A, B and selection B, C give A's
     * id.
     */
    protected long[] getDeletedUserIds() {
        List<Long> ids = new ArrayList<>();
        for (User user : originalUsers) {
            if (!selectedItems.contains(user)) {
                ids.add(user.getId());
            }
        }
        return toArray(ids);
    }

    /**
     * Returns null, not an empty array, when there are no ids, so callers get null when nothing
     * was added or removed.
     */
    private static long[] toArray(List<Long> ids) {
        if (ids.isEmpty()) {
            return null;
        }
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    /**
     * Hands the error to canHandle and ignores the boolean it returns.
     */
    protected void handleError(Throwable e) {
        canHandle(e);
    }

    /**
     * By default it does nothing and returns false; a subclass returning true takes the back press
     * before the base class sees it.
     */
    public boolean finishWithResult() {
        return false;
    }

    @Override
    public boolean consumeBackPress() {
        return finishWithResult() || super.consumeBackPress();
    }

    @Override
    public String getPageTag() {
        return getFragmentName();
    }
}

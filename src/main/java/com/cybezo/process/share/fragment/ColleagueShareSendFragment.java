/*
 * Shows the send screen for sharing an item with chosen colleagues and groups, on top of
 * BaseShareSendFragment. setupView embeds an AddMemberFragment for picking people and labels the
 * confirm button by channel. On confirm it makes one of three presenter calls: edit the actors of
 * an existing share, request approval, or create a new link. In the edit and reopen channels, the
 * users passed in at creation are kept as a baseline, and their differences from the current
 * selection become the added and deleted ids. Presenter callbacks put the updated process into the
 * activity result and close the screen.
 */
package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;

import java.util.ArrayList;
import java.util.List;

public class ColleagueShareSendFragment extends BaseShareSendFragment implements IShareOperatorView, AddMemberContainerInterface {

    ShareOperatorPresenter presenter;
    private AddMemberFragment addMemberFragment;
    /**
     * Snapshot of the starting selection, filled only when editing and used as the baseline for
     * added and deleted users.
     */
    private final ArrayList<User> originalUsers = new ArrayList<>();

    @Override
    public String getPageTag() {
        return ColleagueShareSendFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShareOperatorPresenter(getBaseActivity(), this);
        // Read from the arguments rather than the saved state, so the baseline stays the list the
        // screen was opened with, even after a recreation.
        ArrayList<User> original = getArguments() == null ? null : (ArrayList<User>) getArguments().getSerializable("selected_list");
        if (original != null && isEditing()) {
            originalUsers.addAll(original);
        }
    }

    private boolean isEditing() {
        // The edit and reopen channels both change an existing share instead of creating one.
        return channel.equals(getString(R.string.edit_share_link)) || channel.equals(getString(R.string.open_share_link));
    }

    @Override
    void setupView(View view) {
        // After a recreation the child fragment manager already holds the restored
        // AddMemberFragment under this tag, so a new one is added only when none is found.
        addMemberFragment = (AddMemberFragment) getChildFragmentManager().findFragmentByTag(AddMemberFragment.class.getSimpleName());
        if (addMemberFragment == null) {
            addMemberFragment = new AddMemberFragment();
            addMemberFragment.setArguments(AddMemberFragment.createArguments((ArrayList) selectedUsers, true));
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_add_member, addMemberFragment, AddMemberFragment.class.getSimpleName())
                    .commit();
        }

        if (channel.equals(getString(R.string.edit_share_link))) {
            sendViewHolder.setConfirmText(getString(R.string.save));
        } else if (channel.equals(getString(R.string.open_share_link))) {
            sendViewHolder.setConfirmText(getString(R.string.open_share_link));
        } else {
            sendViewHolder.setConfirmText(getString(R.string.share));
        }
        // The button is enabled only while something is selected; onSelectionChanged keeps this
        // current.
        sendViewHolder.setConfirmEnabled(!selectedUsers.isEmpty());
        sendViewHolder.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second guard for a click that arrives while the list is empty.
                if (selectedUsers.isEmpty()) {
                    MessageToast.showByType(getContext(), getString(R.string.select_at_least_one_colleague), ToastType.error);
                    return;
                }
                process.description = sendViewHolder.getMessage();
                if (isEditing()) {
                    if (channel.equals(getString(R.string.open_share_link))) {
                        // Reopening also clears the closed flag on the process before the actors
                        // are sent.
                        process.is_closed = false;
                    }
                    presenter.editShareProcessActors(process, getAddedUserIds(), getDeletedUserIds(), getGroupIds());
                } else if (process.share_link.item.is_need_behavior_review) {
                    presenter.requestApproval(process, getUserIds(selectedUsers), getGroupIds(), checked);
                } else {
                    presenter.createShareLink(process, false, getUserIds(selectedUsers), getGroupIds(), checked);
                }
            }
        });
    }

    /**
     * Returns the ids of plain users only, skipping Group entries; for an empty or all-group list
     * the array is empty, not null.
     */
    private long[] getUserIds(List<User> users) {
        List<Long> ids = new ArrayList<>();
        for (User user : users) {
            if (!(user instanceof Group)) {
                ids.add(user.getId());
            }
        }
        return toArray(ids);
    }

    private long[] getGroupIds() {
        List<Long> ids = new ArrayList<>();
        for (User user : selectedUsers) {
            if (user instanceof Group) {
                ids.add(user.getId());
            }
        }
        // Groups are taken from the whole selection, and null is returned instead of an empty
        // array when no group is chosen.
        return ids.isEmpty() ? null : toArray(ids);
    }

    /**
     * Returns the users in the selection but not in the baseline, as judged by User.equals. For
     * example, a baseline of A and B with a selection of B, C and group G gives added C and
     * deleted A, while G comes from getGroupIds; an empty result becomes null.
     */
    private long[] getAddedUserIds() {
        List<User> added = new ArrayList<>(selectedUsers);
        added.removeAll(originalUsers);
        long[] ids = getUserIds(added);
        return ids.length == 0 ? null : ids;
    }

    private long[] getDeletedUserIds() {
        // Mirror of getAddedUserIds: returns the baseline users no longer selected, or null when
        // there are none.
        List<User> deleted = new ArrayList<>(originalUsers);
        deleted.removeAll(selectedUsers);
        long[] ids = getUserIds(deleted);
        return ids.length == 0 ? null : ids;
    }

    private static long[] toArray(List<Long> list) {
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    @Override
    public void onAddClick() {
        ContactSelectParams params = ContactSelectParams.builder()
                .setAllowMultiple(true)
                .build();
        EditMemberPresenter.startContactSelect(addMemberFragment, addMemberFragment.getSelectedList(), null, params);
    }

    @Override
    public void onDeleteClick() {
        EditMemberPresenter.startSelectedMemberList(addMemberFragment, addMemberFragment.getSelectedList(), null);
    }

    @Override
    public void onSelectionChanged(ArrayList<User> attendees, boolean ignorePre) {
        // The attendees argument is not used; the list is refilled from the child fragment in
        // place, so selectedUsers remains the same list object.
        selectedUsers.clear();
        selectedUsers.addAll(addMemberFragment.getSelectedList());
        sendViewHolder.setConfirmEnabled(!selectedUsers.isEmpty());
    }

    /**
     * Sets the activity result but does not finish; the callers finish. The actor lists are copied
     * into ArrayLists so they can go into the intent as Serializable extras, and null lists are
     * left out.
     */
    final void returnProcessResult(List<ProcessActor> addedActors, List<ProcessActor> deletedActors) {
        Intent intent = new Intent();
        intent.putExtra("process", process);
        if (addedActors != null) {
            intent.putExtra("added_actors", new ArrayList<>(addedActors));
        }
        if (deletedActors != null) {
            intent.putExtra("deleted_actors", new ArrayList<>(deletedActors));
        }
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onOperationDone() {
        // Reports that the request was submitted for behavior review and leaves the screen through
        // back navigation, without setting a result.
        MessageToast.showByType(getContext(), getString(R.string.has_commit_behavior_review), ToastType.info);
        if (AppStateManager.isActivityAlive(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onShareUpdated(ShareProcess process) {
        this.process = process;
        MessageToast.showText(getContext(), getString(R.string.share_success));
        returnProcessResult(null, null);
        if (AppStateManager.isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }

    @Override
    public void onShareDeleted(ShareProcess process) {
    }

    @Override
    public void onActorsUpdated(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, ShareProcess process) {
        // The toast text depends on whether the share was being reopened; the process from the
        // callback replaces the local copy before it is returned.
        if (channel.equals(getString(R.string.open_share_link))) {
            MessageToast.showByType(getContext(), getString(R.string.open_share_link_success), ToastType.info);
        } else {
            MessageToast.showByType(getContext(), getString(R.string.share_has_updated), ToastType.info);
        }
        this.process = process;
        returnProcessResult(addedActors, deletedActors);
        getActivity().finish();
    }
}

/*
 * Shows the send screen for a shared item and holds the share state that subclasses act on: the
 * item, the ShareProcess, the channel string, the selected users and the version checkbox value.
 * onCreate restores this state from the saved bundle or the arguments, and onSaveInstanceState
 * writes the same four keys back. createView inflates the common layout through
 * ShareSendViewHolder and then calls the subclass's setupView. Editing the permission or the
 * message starts another activity for a result, and onActivityResult merges the returned link or
 * text into process and rebinds the view.
 */
package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.SharePermissionActivity;
import com.cybezo.process.share.SharePermissionNewActivity;
import com.cybezo.process.share.view.ShareSendViewHolder;

import java.util.ArrayList;

public abstract class BaseShareSendFragment extends BaseFragment {
    /**
     * Request codes that route the two results in onActivityResult, so the two values must differ.
     */
    static final int REQUEST_PERMISSION = 42;
    static final int REQUEST_MESSAGE = 43;

    BaseItem item;
    ShareProcess process;
    String channel;
    ArrayList<User> selectedUsers;
    ShareSendViewHolder sendViewHolder;
    /**
     * Whether the version checkbox is on; subclasses read it when they submit the share.
     */
    boolean checked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle wins over the arguments, so a selection or edits made before a recreation
        // survive; both sources use the keys written in onSaveInstanceState.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            item = (BaseItem) args.getSerializable("item");
            process = (ShareProcess) args.getSerializable("process");
            channel = args.getString("channel");
            selectedUsers = (ArrayList<User>) args.getSerializable("selected_list");
        }
        // Neither source may hold a list, so an empty one is created and subclasses can call
        // isEmpty and clear without null checks.
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }
        // The checkbox starts on only when the share link carries an item version above zero.
        checked = process.share_link.item_version > 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", item);
        outState.putSerializable("process", process);
        outState.putString("channel", channel);
        outState.putSerializable("selected_list", selectedUsers);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_send, null);
        sendViewHolder = new ShareSendViewHolder(getContext(), view);
        sendViewHolder.bindProcess(process);
        // The version row is shown only for a positive version, which matches the starting value
        // of checked.
        if (process.share_link.item_version > 0) {
            sendViewHolder.showVersion(process.share_link.item_version);
        }
        sendViewHolder.setVersionCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
        sendViewHolder.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPermission();
            }
        });
        sendViewHolder.setMessageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMessage();
            }
        });
        // setupView runs last, after sendViewHolder and its listeners exist, so subclasses can use
        // the holder there.
        setupView(view);
        return view;
    }

    abstract void setupView(View view);

    @Override
    public abstract String getPageTag();

    final void editPermission() {
        DataTypes.SharedLink link = process.share_link;
        Intent intent;
        // Items with share management open the new permission screen unless the link is limited to
        // collaborators; every other case opens the older screen, which also gets the channel.
        if (link.item.is_share_management && !Access.collaborators.getValue().equals(link.access)) {
            intent = new Intent(getActivity(), SharePermissionNewActivity.class);
        } else {
            intent = new Intent(getActivity(), SharePermissionActivity.class);
            intent.putExtra("CHANNEL", channel);
        }
        intent.putExtra("SharedLink", link);
        startActivityForResult(intent, REQUEST_PERMISSION);
        CybezoAnimationUtils.transitionSlideRightIn(getActivity());
    }

    final void editMessage() {
        // Copies the message typed so far into process before sending it, so the input screen
        // starts from the current text rather than the last saved one.
        process.description = sendViewHolder.getMessage();
        Intent intent = new Intent(getActivity(), ShareInputActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("max", 500);
        intent.putExtra("action", ShareInputActivity.ACTION_EDIT);
        intent.putExtra("hint", getString(R.string.please_input_msg));
        startActivityForResult(intent, REQUEST_MESSAGE);
        CybezoAnimationUtils.transitionSlideRightIn(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the state untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PERMISSION) {
            DataTypes.SharedLink link = (DataTypes.SharedLink) data.getSerializableExtra("SharedLink");
            if (link != null) {
                process.share_link = link;
                // The process expiry follows the link's due_time so the two stay in step before
                // the view is rebound.
                process.expired = link.due_time;
                sendViewHolder.bindProcess(process);
            }
        } else if (requestCode == REQUEST_MESSAGE) {
            String message = data.getStringExtra("string");
            process.description = message;
            sendViewHolder.setMessage(message);
        }
    }
}

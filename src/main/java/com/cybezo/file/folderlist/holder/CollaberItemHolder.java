package com.cybezo.file.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.file.R;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;

public class CollaberItemHolder extends ContactItemHolderV2 {

    public CollaberItemHolder(View convertView) {
        super(convertView);
    }

    public void bindCollaber(Collaber collaber, Drawable background) {
        if (!collaber.is_group) {
            if (collaber.user.getLogin() != null)
                setUserInfo(TextUtils.isEmpty(collaber.user.getName()) ? collaber.user.getLogin() : collaber.user.getName(), collaber.user.is_active(), collaber.current_user, collaber.accepted);
            setHeadUser(collaber.user);
        } else {
            if (collaber.isDepartment()) {
                setGroupInfo(collaber.department.getName(), collaber.department.getUser_count(), collaber.current_user, collaber.accepted);
                setHeadIcon(R.drawable.vector_circle_department);
            } else if (collaber.isGroup()) {
                setGroupInfo(collaber.group.getName(), collaber.group.getUser_count(), collaber.current_user, collaber.accepted);
                setHeadIcon(R.drawable.vector_circle_group);
            }
        }
        setLabel(null);
        setInfo(getRoleText(collaber.final_role));
        String extendText = null;
        if (!collaber.direct_role)
            extendText = context.getString(R.string.extend);
        setInfoLabel(extendText);
        setCheckVisible(false);
        setBackground(background);
    }

    private String getRoleText(String roleString) {
        int roleStringId;
        switch (CollaberRole.create(roleString)) {
            case viewer:
                roleStringId = R.string.viewer;
                break;
            case previewer:
                roleStringId = R.string.previewer;
                break;
            case uploader:
                roleStringId = R.string.uploader;
                break;
            case previewer_uploader:
                roleStringId = R.string.previewer_uploader;
                break;
            case coowner:
                roleStringId = R.string.coowner;
                break;
            case viewer_uploader:
                roleStringId = R.string.viewer_uploader;
                break;
            case owner:
                roleStringId = R.string.owner;
                break;
            default:
                roleStringId = R.string.editor;
                break;
        }
        return context.getString(roleStringId);
    }


    public void setGroupInfo(String title, int count, boolean enMe, boolean is_active) {
        setNameText(title, new String[]{context.getString(R.string.member_by_count_with_bracket, count)});
        setNameText(title, new String[]{" "});
        setNameColor(R.color.black);
        StringBuilder stringBuilder = new StringBuilder();
        String countString = context.getString(R.string.member_by_count, count);
        stringBuilder.append(countString);
        if (!is_active)
            stringBuilder.append(context.getString(R.string.not_accepted_with_bracket));
        if (enMe)
            stringBuilder.append(context.getString(R.string.include_me_with_bracket));
        setTag(stringBuilder.toString());
    }

    public void setUserInfo(String name, boolean active, boolean includeMe, boolean is_active) {
        setNameText(name, new String[0]);
        setNameColor(active ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder stringBuilder = new StringBuilder();
        if (!is_active)
            stringBuilder.append(context.getString(R.string.not_accepted_with_bracket));
        if (includeMe)
            stringBuilder.append(context.getString(R.string.me_with_bracket));
        if (is_active && !active)
            stringBuilder.append(context.getString(R.string.not_active_with_bracket));
        setTag(stringBuilder.toString());
    }
}

package com.cybezo.file.collab;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCollabActivity extends BaseActionBarActivity {
    public Collaber currentCollaber;
    protected BaseItem item;
    public CollaberRole role = CollaberRole.editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("collaber_roles")) {
                role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
            }
        }
        if (currentCollaber != null) {
            role = CollaberRole.create(currentCollaber.final_role);
        }
        if (role.ordinal() < CollaberRole.editor.ordinal()) {
            role = CollaberRole.editor;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("collaber_roles", role.name());
        super.onSaveInstanceState(outState);
    }

    public void finishWithItem() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ItemInfo", item);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Joins the inviter strings of either the group/department collabers or the
     * individual ones with ";", or returns null when none match.
     */
    protected String joinInviterNames(List<Collaber> all, boolean isGroup) {
        List<Collaber> result = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (isGroup) {
                if (all.get(i).isGroup() || all.get(i).isDepartment()) {
                    result.add(all.get(i));
                }
            } else {
                if (all.get(i).isGroup() || all.get(i).isDepartment()) {
                    continue;
                }
                result.add(all.get(i));
            }
        }
        if (result.size() > 0) {
            StringBuilder names = new StringBuilder("");
            for (int i = 0; i < result.size(); i++) {
                names.append(result.get(i).getInviterString());
                if (i < result.size() - 1) {
                    names.append(";");
                }
            }
            return names.toString();
        } else {
            return null;
        }
    }
}

/*
 * Opens the go-to dropdown from a click on the action bar. It first switches the right icon to an
 * up arrow. It then asks the shared dropdown maker to show the page using the bar's content height
 * and a list holding one personal-space entry, and passes a dismiss listener that switches the
 * icon back.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;

import java.io.Serializable;
import java.util.ArrayList;

class PersonalFolderFragmentGoToMenuOpener implements View.OnClickListener {
    final PersonalFolderFragment fragment;
    final ActionLayoutManager layoutManager;

    PersonalFolderFragmentGoToMenuOpener(final PersonalFolderFragment fragment, final ActionLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onClick(final View view) {
        this.layoutManager.setRightIcon(R.drawable.vector_arrow_up);
        final ArrayList<Serializable> list = new ArrayList<>();
        list.add(new SpaceType(SpaceType.Type.personal_space));
        // The dismiss listener reaches the icon through this object's layoutManager, so that field
        // must stay set while the dropdown is open.
        DropdownMenuMaker.getInstance().showGoToPage(this.fragment.activity, this.fragment.getFragmentManager(), this.layoutManager.getContentHeight(), list, new PersonalFolderFragmentGoToMenuDismissListener(this));
    }
}

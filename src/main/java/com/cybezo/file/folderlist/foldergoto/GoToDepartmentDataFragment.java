package com.cybezo.file.folderlist.foldergoto;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.FolderMainDepartmentDataFragment;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;

import org.greenrobot.eventbus.EventBus;

public class GoToDepartmentDataFragment extends FolderMainDepartmentDataFragment {

    @Override
    protected void loadItemCounts() {
    }

    @Override
    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate org = super.createDepartmentDelegate();
        org.setItemLayout(R.layout.department_item_for_goto_page);
        org.setSwipeEnabled(false);
        org.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int pos) {
                EventBus.getDefault().post(new GoToEvent(GoToDepartmentDataFragment.this, new SpaceType(item)));
            }
        });
        return org;
    }
}

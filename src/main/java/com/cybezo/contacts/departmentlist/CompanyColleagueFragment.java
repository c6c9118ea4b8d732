package com.cybezo.contacts.departmentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;
import com.cybezo.service.file.IFileSelectRouterService;

public class CompanyColleagueFragment extends BaseStackFragment {
    private Department department;

    @Override
    protected String getPageTag() {
        return CompanyColleagueFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            department = (Department) bundle.getSerializable("department");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createView(inflater, savedInstanceState);
        if (savedInstanceState == null) {
            IFileSelectRouterService selectRouterService = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
            selectRouterService.selectDepartment(getStackManager(), department);
        }
        return rootView;
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
                .backIcon(R.drawable.vector_action_close).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                })
                .title(getString(R.string.Contacts))
                .build());
        super.onActionBarReady(actionLayoutManager);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}

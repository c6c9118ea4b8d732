package com.cybezo.contacts.detail.department;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.widget.view.SuffixTextView;

@Route(path = "/contacts/fragment/DepartmentDetailFragment")
public class DepartmentDetailFragment extends BaseFragment {
    Department department;
    private Boolean containMe;
    private Boolean hasAccept;

    @Override
    protected String getPageTag() {
        return DepartmentDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        department = (Department) arg.getSerializable("department_info");
        if (arg.containsKey("contain_me")) {
            containMe = arg.getBoolean("contain_me");
        }
        if (arg.containsKey("has_accept")) {
            hasAccept = arg.getBoolean("has_accept");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_detail, null);
        SuffixTextView name = (SuffixTextView) view.findViewById(R.id.name);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openDepartmentList(activity, department, false);
            }
        });
        UserItemHolderTools.setDefaultHead((ImageView) view.findViewById(R.id.image), (TextView) view.findViewById(R.id.image_text), R.drawable.vector_circle_department);
        if (hasAccept != null && !hasAccept) {
            name.setTextWithSuffixes(department.getName(), "...", new SuffixTextView.Suffix(activity.getString(R.string.not_accepted_with_bracket), activity.getResources().getColor(R.color.text_desc)));
        } else {
            name.setTextWithSuffixes(department.getName(), "...");
        }
        String path = "";
        String[] pathArray = department.getPathArray();
        if (pathArray != null && pathArray.length > 0) {
            int length = pathArray.length;
            UserInfo user = SettingProvider.getContact(activity);
            String rootName = "";
            if (user != null && user.getRootDepartment() != null) {
                rootName = user.getRootDepartment().getName();
            }
            String first = pathArray[0];
            if (rootName != null && first != null && rootName.equals(first)) {
                if (length == 1) {
                    path = "";
                } else if (length == 2) {
                    path = pathArray[0];
                } else {
                    path = department.getPathByCondition(rootName, false, false, "-");
                }
            } else {
                path = department.getPathByCondition(rootName, false, false, "-");
            }
        }
        desc.setText(String.format("%s%s%s"
                , activity.getString(R.string.member_by_count, department.getUser_count())
                , containMe != null && containMe ? getString(R.string.include_me_with_bracket) : ""
                , TextUtils.isEmpty(path) ? "" : activity.getString(R.string.department_belong, path)));
        return view;
    }
}

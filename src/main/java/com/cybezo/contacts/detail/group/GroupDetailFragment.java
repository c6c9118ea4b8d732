package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;
import com.cybezo.widget.view.SuffixTextView;

@Route(path = "/contacts/fragment/GroupDetailFragment")
public class GroupDetailFragment extends BaseFragment {
    Group group;
    private Boolean containMe;
    private Boolean hasAccept;

    @Override
    protected String getPageTag() {
        return GroupDetailFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        group = (Group) arg.getSerializable("groupinfo");
        if (arg.containsKey("contain_me")) {
            containMe = arg.getBoolean("contain_me");
        }
        if (arg.containsKey("has_accept")) {
            hasAccept = arg.getBoolean("has_accept");
        }
        if (arg.containsKey("is_from_collab")) {
            group.setFromCollab(arg.getBoolean("is_from_collab"));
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
                if (group.isCurrent_user() || group.is_visiable() || group.isFromCollab()) {
                    CybezoRedirector.openGroupMembers(getActivity(), group);
                }
            }
        });
        UserItemHolderTools.setDefaultHead((ImageView) view.findViewById(R.id.image), (TextView) view.findViewById(R.id.image_text), R.drawable.vector_circle_group);
        if (hasAccept != null && !hasAccept) {
            name.setTextWithSuffixes(group.getName(), "...", new SuffixTextView.Suffix(activity.getString(R.string.not_accepted_with_bracket), activity.getResources().getColor(R.color.text_desc)));
        } else {
            name.setTextWithSuffixes(group.getName(), "...");
        }
        desc.setText(String.format("%s%s"
                , activity.getString(R.string.member_by_count, group.getUser_count())
                , containMe != null && containMe ? activity.getString(R.string.include_me_with_bracket) : ""));

        return view;
    }
}

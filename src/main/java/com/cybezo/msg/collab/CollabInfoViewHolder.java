package com.cybezo.msg.collab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;

class CollabInfoViewHolder {
    private ImageView folderIcon;
    private TextView nameView;
    private TextView titleView;
    private TextView dateView;
    private Button operateButton;
    private TextView infoView;
    private Context context;

    //加载布局
    private View contentPanel;
    private View loadingView;

    public CollabInfoViewHolder(Context context, View view) {
        titleView = (TextView) view.findViewById(R.id.tv_collab_title);
        dateView = (TextView) view.findViewById(R.id.date);
        folderIcon = (ImageView) view.findViewById(R.id.iv_folder);
        nameView = (TextView) view.findViewById(R.id.name);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        operateButton = (Button) view.findViewById(R.id.btn_operate);

        contentPanel = view.findViewById(R.id.content);
        loadingView = view.findViewById(R.id.loading);

        this.context = context;
    }

    public void bindMessage(Message.CollabItemBundle bundle) {
        dateView.setText(TimeUtils.formatRelativeDate(context.getResources(), bundle.created).trim());
        if ("group".equals(bundle.collab_type)) {
            titleView.setText(context.getString(R.string.someone_invite_group_to_collab, bundle.sender_name, bundle.group_name));
        } else if ("department".equals(bundle.collab_type)) {
            titleView.setText(context.getString(R.string.someone_invite_department_to_collab, bundle.sender_name, bundle.group_name));
        } else {
            titleView.setText(context.getString(R.string.someone_invite_you_to_collab, bundle.sender_name));
        }
        if (bundle.is_external_folder) {
            folderIcon.setImageResource(R.drawable.vector_type_folder_collab_external);
        } else {
            folderIcon.setImageResource(R.drawable.vector_type_folder_collab_inside);
        }
        nameView.setText(bundle.item_name);
        if (!TextUtils.isEmpty(bundle.invitation_message)) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(bundle.invitation_message);
        } else {
            infoView.setVisibility(View.GONE);
        }
        if (bundle.accepted > 0) {
            operateButton.setText(context.getString(R.string.open_folder));
        } else {
            operateButton.setText(context.getString(R.string.join_collab));
        }
    }

    public void bindFolderBundle(DataTypes.CollabFolderItemBundle bundle) {
        contentPanel.findViewById(R.id.panel_item).setVisibility(View.GONE);
        contentPanel.findViewById(R.id.panel_file).setVisibility(View.VISIBLE);

        if (bundle.accepted > 0) {
            if (bundle.item.isExternalCollabFolder()) {
                folderIcon.setImageResource(R.drawable.vector_type_folder_collab_external);
            } else {
                folderIcon.setImageResource(R.drawable.vector_type_folder_collab_inside);
            }
        } else {
            folderIcon.setImageResource(R.drawable.vector_type_folder_personal);
        }
        nameView.setText(bundle.item.name);
        if (bundle.accepted > 0) {
            operateButton.setText(context.getString(R.string.open_folder));
        } else {
            operateButton.setText(context.getString(R.string.join_collab));
        }
    }

    public void setOperateListener(View.OnClickListener clickListener) {
        operateButton.setOnClickListener(clickListener);
    }

    public void showContent() {
        contentPanel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}

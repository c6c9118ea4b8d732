package com.cybezo.process.collection.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;

/**
 * Used to see process setting information
 */
public class CollectionSettingViewHolder {
    @ViewBind(R.id.et_title)
    private EditText etTitle;
    @ViewBind(com.cybezo.base.R.id.iv_folder)
    private ImageView ivFolder;
    @ViewBind(R.id.rl_anyone)
    private RelativeLayout rlAnyone;
    @ViewBind(R.id.iv_anyone)
    ImageView ivAnyone;
    @ViewBind(R.id.rl_not_anyone)
    private RelativeLayout rlNotAnyone;
    @ViewBind(R.id.fl_divider)
    private FrameLayout flDivider;
    @ViewBind(R.id.iv_not_anyone)
    ImageView ivNotAnyone;
    @ViewBind(R.id.tv_folder_name)
    private TextView tvFolderName;
    @ViewBind(R.id.ll_description)
    private LinearLayout llDescription;
    @ViewBind(R.id.tv_description)
    private TextView tvDescription;
    @ViewBind(R.id.ll_deadline)
    private LinearLayout llDeadline;
    @ViewBind(R.id.tv_deadline)
    TextView tvDeadline;
    @ViewBind(R.id.ll_contact_select)
    LinearLayout llSelector;
    @ViewBind(R.id.iv_deadline_edit)
    ImageView ivDeadlineEdit;
    @ViewBind(R.id.btn_close)
    ImageView ivClose;
    @ViewBind(R.id.fl_confirm)
    private FrameLayout flConfirm;
    @ViewBind(R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewBind(R.id.tv_members_title)
    private TextView tvMembersTitle;
    @ViewBind(R.id.tv_participant_desc)
    private TextView tvParticipantDesc;

    private final int maxTitleLength = 30;
    Context context;


    public CollectionSettingViewHolder(final Context context, final View v) {
        this.context = context;
        ViewBinder.bind(this, v);
        String recipientDescRes = this.context.getString(R.string.info_of_collection_members);
        String recipientDisplay = context.getString(R.string.members_of_collection) + " " + recipientDescRes;
        SpannableHelper.setColorSpanText(tvParticipantDesc, recipientDescRes, recipientDisplay, Color.parseColor("#76828f"));
        ViewCompat.setElevation(flConfirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
        tvMembersTitle.setText(context.getString(R.string.info_of_designated_members));

    }

    public void setDeadline(long deadline) {
        tvDeadline.setText(TimeUtils.formatTime(deadline));
        ivClose.setVisibility(View.VISIBLE);
        ivDeadlineEdit.setVisibility(View.GONE);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void addTitleTextWatcher(TextWatcher watcher) {
        etTitle.addTextChangedListener(watcher);
    }


    public void setAnyoneClickListener(final View.OnClickListener listener) {
        rlAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ivAnyone.setVisibility(View.VISIBLE);
                ivNotAnyone.setVisibility(View.INVISIBLE);
                llSelector.setVisibility(View.GONE);
            }
        });
    }

    public void setNotAnyoneClickListener(final View.OnClickListener listener) {
        rlNotAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ivAnyone.setVisibility(View.INVISIBLE);
                ivNotAnyone.setVisibility(View.VISIBLE);
                llSelector.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setDescriptionClickListener(View.OnClickListener listener) {
        llDescription.setOnClickListener(listener);
    }

    public void setDeadlineClickListener(View.OnClickListener listener) {
        llDeadline.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        flConfirm.setClickable(true);
        flConfirm.setOnClickListener(listener);
    }

    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.application_theme_color));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"));
        }

    }

    public void setCloseClickListener(final View.OnClickListener listener) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDeadline.setText(context.getString(R.string.none));
                ivClose.setVisibility(View.GONE);
                ivDeadlineEdit.setVisibility(View.VISIBLE);
                listener.onClick(v);
            }
        });
    }

    public void bindSettingData(CollectionProcess collection, BaseItem folderItem) {
        etTitle.setEnabled(true);
        etTitle.setText(collection.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderItem(folderItem != null ? folderItem : collection.item);
        setDescription(collection.description);
        if (collection.expired <= 0)
        {
            tvDeadline.setText(context.getString(R.string.none));
            ivDeadlineEdit.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            tvDeadline.setText(TimeUtils.formatTime(collection.expired * 1000L));
            ivDeadlineEdit.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.save));
        if (collection.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
    }

    public void bindInitiateData(CollectionProcess collection, BaseItem folderItem) {
        etTitle.setEnabled(true);
        etTitle.setHint(context.getString(R.string.process_title_hint));
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderItem(folderItem != null ? folderItem : collection.item);
        rlAnyone.setClickable(true);
        rlNotAnyone.setClickable(true);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.initiate_collection));
        setDescription(collection.description);
        if (collection.is_anonymous) {
            ivAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.INVISIBLE);
            llSelector.setVisibility(View.GONE);
        } else {
            ivAnyone.setVisibility(View.INVISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }

        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void bindLaunchData(CollectionProcess collection, BaseItem folderItem) {
        etTitle.setEnabled(true);
        etTitle.setText(collection.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        setFolderItem(folderItem != null ? folderItem : collection.item);
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.lauch_collection));
        setDescription(collection.description);
        if (collection.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            flDivider.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            flDivider.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setFolderItem(BaseItem item) {
        ItemHolderTools.setItemIcon(context, item, ivFolder, PermissionsManager.isMissingPermissions(item));
    }
}

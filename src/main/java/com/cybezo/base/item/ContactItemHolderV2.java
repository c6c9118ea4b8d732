package com.cybezo.base.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;

import java.util.List;

/**
 * 同事列表使用的item view holder
 */
public class ContactItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private CircleHeadView headView;
    private TextView nameView;
    private TextView tagView;
    private View backgroundView;
    private TextView infoView;
    private TextView infoLabelView;
    private TextView labelView;
    private ViewGroup departmentList;
    CheckBox checkBox;
    protected Context context;
    private Drawable background;

    public ContactItemHolderV2(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        headView = (CircleHeadView) itemView.findViewById(R.id.icon_area);
        nameView = (TextView) itemView.findViewById(R.id.name);
        tagView = (TextView) itemView.findViewById(R.id.tag);
        labelView = (TextView) itemView.findViewById(R.id.label);
        infoView = (TextView) itemView.findViewById(R.id.info);
        checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
        backgroundView = itemView.findViewById(R.id.background);
        infoLabelView = (TextView) itemView.findViewById(R.id.info_label);
        departmentList = (ViewGroup) itemView.findViewById(R.id.department_list);
        labelView.setText(R.string.department_manager);
    }

    protected void setHeadIcon(int resId) {
        UserItemHolderTools.showDefaultHead(headView, resId);
    }

    protected void setHeadUser(User contact) {
        UserItemHolderTools.setUserHead(headView, contact);
    }

    /**
     * 设置名字，如果@includeMe 为true，则后面追加 “（包含本人）”
     */
    public void bindName(String name, boolean includeMe) {
        setNameText(name);
        StringBuilder builder = new StringBuilder();
        if (includeMe) {
            builder.append(context.getString(R.string.include_me_with_bracket));
        }
        setTag(builder.toString());
    }

    public void bindNameWithStatus(String name, boolean isActive, boolean includeMe) {
        setNameText(name);
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder builder = new StringBuilder();
        if (includeMe) {
            builder.append(context.getString(R.string.me_with_bracket));
        }
        if (!isActive) {
            builder.append(context.getString(R.string.not_active_with_bracket));
        }
        setTag(builder.toString());
    }

    protected void setNameColor(int color) {
        if (nameView != null) {
            nameView.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    protected void setNameText(String name, String... appends) {
        if (nameView != null) {
            if (appends != null) {
                StringBuilder builder = new StringBuilder(TextUtils.isEmpty(name) ? "" : name);
                for (String append : appends) {
                    builder.append(append);
                }
                nameView.setText(builder.toString());
            } else {
                nameView.setText(name);
            }
        }
    }

    protected void setTag(String msg) {
        setTagText(msg, null, null);
    }

    protected void setTagText(String tag, String[] tags, int[] colors) {
        if (tagView != null) {
            if (TextUtils.isEmpty(tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                int tagsLength = tags == null ? 3 : 3 + tags.length;
                String[] newTags = new String[tagsLength];
                int colorsLength = colors == null ? 3 : 3 + colors.length;
                int[] newColors = new int[colorsLength];
                newTags[0] = context.getString(R.string.not_accepted_with_bracket);
                newTags[1] = context.getString(R.string.me_with_bracket);
                newTags[2] = context.getString(R.string.include_me_with_bracket);
                newColors[0] = ContextCompat.getColor(context, R.color.user_not_accessed_text);
                newColors[1] = ContextCompat.getColor(context, R.color.application_theme_color);
                newColors[2] = ContextCompat.getColor(context, R.color.application_theme_color);
                if (tags != null) {
                    System.arraycopy(tags, 0, newTags, 3, tags.length);
                }
                if (colors != null) {
                    System.arraycopy(colors, 0, newColors, 3, colors.length);
                }
                CharSequence colored = SpannableHelper.applyColorSpans(tag, newTags, newColors);
                tagView.setText(colored);
            }
        }
    }

    protected void setLabel(String info) {
        if (labelView != null) {
            if (TextUtils.isEmpty(info)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(info);
            }
        }
    }

    protected void setInfo(String info) {
        if (infoView != null) {
            infoView.setText(info);
        }
    }

    protected void setInfoLabel(String label) {
        if (infoLabelView != null) {
            if (TextUtils.isEmpty(label)) {
                infoLabelView.setVisibility(View.GONE);
            } else {
                infoLabelView.setVisibility(View.VISIBLE);
                infoLabelView.setText(label);
            }
        }
    }

    private void setCheckedState(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
        if (backgroundView != null) {
            backgroundView.setBackgroundResource(isChecked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }
    }

    final boolean isCheckedAndVisible() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * 设置选框状态
     *
     * @param isChecked 是否被选中
     */
    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            setCheckedState(isChecked);
        }
    }


    /**
     * 设置选框是否可用
     */
    public void setCheckEnabled(boolean isEnabled) {
        if (checkBox != null) {
            checkBox.setEnabled(isEnabled);
        }
    }

    public void setCheckVisible(boolean isVisible) {
        if (checkBox != null) {
            checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return this.background;
    }

    public void setDepartments(List<Department> departments) {
        if (departmentList != null) {
            boolean notVisible = CollectionUtils.isEmpty(departments);
            departmentList.setVisibility(notVisible ? View.GONE : View.VISIBLE);
            if (!notVisible) {
                int allViewCount = departmentList.getChildCount();
                int contentCount = Math.min(departments.size(), 3);
                if (allViewCount > contentCount) {
                    departmentList.removeViews(contentCount, allViewCount - contentCount);
                }
                View departView;
                UserDepartmentItemView userDepartmentItemView;
                for (int index = 0; index < contentCount; index++) {
                    departView = departmentList.getChildAt(index);
                    if (departView == null || !(departView instanceof UserDepartmentItemView)) {
                        if (departView != null) {
                            departmentList.removeView(departView);
                        }
                        userDepartmentItemView = new UserDepartmentItemView(context);
                        departView = userDepartmentItemView;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            userDepartmentItemView.setTextAppearance(R.style.adapterDefaultItemPath);
                        } else {
                            userDepartmentItemView.setTextAppearance(context, R.style.adapterDefaultItemPath);
                        }
                        userDepartmentItemView.setTypefaceAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
                        userDepartmentItemView.setSingleLine();
                        userDepartmentItemView.setEllipsize(TextUtils.TruncateAt.END);
                        departmentList.addView(departView, index,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemHelper.dpToPx(context, 19)));
                    }
                    userDepartmentItemView = (UserDepartmentItemView) departView;
                    userDepartmentItemView.setDepartment(departments.get(index));
                }
            }
        }
    }

    public void bindContact(Contact contact, boolean isMe, Drawable background) {
        setBackground(background);
        bindNameWithStatus(contact.getName(), contact.is_active(), isMe);
        setHeadUser(contact);
        String info;
        if (contact.isLoginByPhone()) {
            info = contact.is_phone_public() ? contact.getPhone() : context.getString(R.string.phone_not_public);
        } else if (contact.isLoginByEmail()) {
            info = (contact.getEmail() == null) ? contact.getLogin() : contact.getEmail();
            contact.setEmail(info);
        } else {
            info = contact.getLogin();
        }
        setInfo(info);
        setCheckVisible(false);
        setLabel(null);
        setDepartments(contact.getDepartments());
    }

    public void bindContactState(Contact contact, Drawable background, int state, boolean includeMe, View.OnClickListener headClickListener) {
        bindContact(contact, includeMe, background);
        setChecked(ItemState.isFlagBit1(state));
        setCheckEnabled(ItemState.isFlagBit2(state) && !ItemState.isFlagBit4(state));
        ItemHolderTools.setViewsAlpha(ItemState.isFlagBit4(state), itemView);
        itemView.setEnabled(ItemState.isFlagBit2(state));
        if (headView != null) {
            headView.setOnClickListener(headClickListener);
        }
    }
    public void bindContactAsManager(Contact contact, boolean isMe, boolean isManager, Drawable background) {
        bindContact(contact, isMe, background);
        setBackground(background);
        setLabel(isManager ? context.getString(R.string.department_manager) : "");
    }

    public void bindContactWithState(Contact contact, boolean isMe, boolean isManager, Drawable background, int state, View.OnClickListener headClickListener) {
        this.bindContactAsManager(contact, isMe, isManager, background);
        setChecked(ItemState.isFlagBit1(state));
        setCheckEnabled(ItemState.isFlagBit2(state) && !ItemState.isFlagBit4(state));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isShown()) {
                    setCheckedState(!isCheckedAndVisible());
                }
            }
        });
        itemView.setEnabled(ItemState.isFlagBit2(state));
        ItemHolderTools.setViewsAlpha(ItemState.isFlagBit4(state), itemView);
        if (headView != null) {
            headView.setOnClickListener(headClickListener);
        }
    }

    public void bindGroup(Group group, Drawable background) {
        setHeadIcon(R.drawable.vector_circle_group);
        bindName(group.getName(), group.isCurrent_user());
        setInfo(itemView.getResources().getString(R.string.member_by_count, group.getUser_count()));
        setCheckVisible(false);
        setBackground(background);
        setLabel(null);
    }

    public void bindGroupState(Group group, Drawable background, boolean isChecked, boolean isEnable, View.OnClickListener headClickListener) {
        bindGroup(group, background);
        setChecked(isChecked);
        setCheckEnabled(isEnable);
        itemView.setEnabled(isEnable);
        if (headView != null) {
            headView.setOnClickListener(headClickListener);
        }
    }

    public void bindGroupContact(GroupContact contact, boolean isMe, Drawable background) {
        setBackground(background);
        bindNameWithStatus(contact.getName(), contact.is_active(), isMe);
        setHeadUser(contact);
        String info;
        if (contact.isLoginByPhone()) {
            info = contact.is_phone_public() ? contact.getPhone() : context.getString(R.string.phone_not_public);
        } else if (contact.isLoginByEmail()) {
            info = (contact.getEmail() == null) ? contact.getLogin() : contact.getEmail();
            contact.setEmail(info);
        } else {
            info = contact.getLogin();
        }
        setInfo(info);
        setCheckVisible(false);
        setLabel(contact.is_group_admin() ? context.getString(R.string.group_admin) : null);
        setDepartments(contact.getDepartments());
    }

    public void bindContactClickable(Contact contact, boolean includeMe, Drawable background, View.OnClickListener onHeadClickListener) {
        bindContact(contact, includeMe, background);
        setCheckVisible(false);
        itemView.setClickable(false);
        if (headView != null) {
            headView.setOnClickListener(onHeadClickListener);
        }
    }

    public void bindGroupClickable(Group group, Drawable background, View.OnClickListener onHeadClickListener) {
        bindGroup(group, background);
        setCheckVisible(false);
        itemView.setClickable(false);
        if (headView != null) {
            headView.setOnClickListener(onHeadClickListener);
        }
    }


    public void setBackground(Drawable background) {
        this.background = background;
    }

}

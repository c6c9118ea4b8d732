package com.cybezo.process.share.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.process.share.ShareUtils;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.ExpandableTextView;

import java.util.List;

public class OwnerShareInfoHeaderDelegate extends ListAdapterDelegate<ShareProcess> {
    private Context context;
    private View.OnClickListener gotoListener;
    private View.OnClickListener pathListener;

    public OwnerShareInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_owner_share_info_header, null));
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof ShareProcess;
    }

    @Override
    protected void onBindViewHolder(ShareProcess item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder controlHolder = (ViewHolder) holder;
        if (payloads.size() > 0) {
            String payload = payloads.get(0).toString();
            if (payload.equalsIgnoreCase("msg")) {
                controlHolder.setMsg(item.description);
            } else {
                controlHolder.bindProcess(item);
                if (gotoListener != null)
                    controlHolder.setGotoClickListener(gotoListener);
                if (pathListener != null)
                    controlHolder.setPathClickListener(pathListener);
            }
        } else {
            controlHolder.bindProcess(item);
            if (gotoListener != null)
                controlHolder.setGotoClickListener(gotoListener);
            if (pathListener != null)
                controlHolder.setPathClickListener(pathListener);
        }
    }

    public void setGotoListener(View.OnClickListener gotoListener) {
        this.gotoListener = gotoListener;
    }

    public void setPathListener(View.OnClickListener pathListener) {
        this.pathListener = pathListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = com.cybezo.file.R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.expand_msg)
        private ExpandableTextView tvMsg;
        @ViewBind(id = R.id.ll_goto)
        private View llGoto;
        @ViewBind(id = R.id.tv_share_desc)
        private TextView tvShareDesc;
        @ViewBind(id = R.id.tv_share_time)
        private TextView tvShareTime;
        @ViewBind(id = R.id.tv_share_mode)
        private TextView tvShareMode;
        @ViewBind(id = R.id.ll_psw)
        private View llPsw;
        @ViewBind(id = R.id.tv_psw)
        private TextView tvSharePsw;
        @ViewBind(id = R.id.tv_serial_number)
        private TextView tvSerialNum;
        @ViewBind(id = R.id.iv_item)
        private ImageView ivItem;
        @ViewBind(id = R.id.tv_item_title)
        private TextView tvItemTitle;
        @ViewBind(id = R.id.tv_version)
        private TextView tvVersion;
        @ViewBind(id = R.id.tv_item_desc)
        private TextView tvItemDesc;
        @ViewBind(id = R.id.tv_path)
        private TextView tvPath;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        public void bindProcess(final ShareProcess item) {
            {
                //绑定LINK数据
                DataTypes.SharedLink link = item.share_link;
                BaseItem it = link.item;
                if (it.isFolder()) {
                    tvTitle.setText(context.getString(R.string.I_shared_a_folder));
                } else {
                    tvTitle.setText(context.getString(R.string.I_shared_a_file));
                }

                ShareUtils.bindProcessStatus(context, item, ivStatus, tvStatus);

                tvMsg.setText(item.description);
                tvSerialNum.setText(item.serial_number);

                tvShareTime.setText(TimeUtils.formatTime(1000L * item.created));

                if (link.access.equals(Access.collaborators.getValue()))
                {
                    tvShareMode.setText(context.getString(R.string.share_to_colleague));
                }
                else if(link.isFromWxApplet())
                {
                    tvShareMode.setText(context.getString(R.string.share_by_wx));
                }
                else
                {
                    tvShareMode.setText(context.getString(R.string.share_by_link));
                }

                if (it.is_share_management) {
                    llPsw.setVisibility(View.VISIBLE);
                    if (link.password_protected)
                        tvSharePsw.setText(link.password);
                    else
                        tvSharePsw.setText(context.getString(R.string.has_not_set_pwd));
                } else {
                    llPsw.setVisibility(View.GONE);
                }

                tvShareDesc.setText(ShareUtils.getLinkDescription(context, link));

                ItemHolderTools.setItemIcon(context, it, ivItem, PermissionsManager.isMissingPermissions(it));
                tvItemTitle.setText(it.name);
                if (link.item_version > 0) {
                    tvVersion.setText(String.valueOf("V" + link.item_version));
                } else {
                    tvVersion.setText(context.getString(R.string.newest));
                }
                ItemHolderTools.setItemDescription(context, it, tvItemDesc, PermissionsManager.isMissingPermissions(it));
                if (it.path != null && it.path.size() > 0) {
                    tvPath.setVisibility(View.VISIBLE);
                    String path = it.path.get(it.path.size() - 1).name;
                    String subStr = context.getString(R.string.at_where, path);
                    SpannableHelper.setColorSpanText(tvPath, path, subStr, Color.parseColor("#5a8dff"));
                } else {
                    if (it.full_space != null) {
                        tvPath.setVisibility(View.VISIBLE);
                        String space = ItemHolderTools.getSpaceTypeName(context, it.full_space);
                        String subStr = context.getString(R.string.at_where, space);
                        SpannableHelper.setColorSpanText(tvPath, space, subStr, Color.parseColor("#5a8dff"));
                    } else {
                        tvPath.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void setMsg(String str) {
            tvMsg.setText(str);
        }

        public void setGotoClickListener(View.OnClickListener listener) {
            llGoto.setOnClickListener(listener);
        }

        public void setPathClickListener(View.OnClickListener listener) {
            tvPath.setOnClickListener(listener);
        }
    }
}

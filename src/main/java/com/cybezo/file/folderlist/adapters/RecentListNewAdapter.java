package com.cybezo.file.folderlist.adapters;

import android.content.Context;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.display.GroupDisplayList;
import com.cybezo.difflist.display.GroupNode;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecentListNewAdapter extends EmptyableListDelegationAdapter<Serializable> {
    private GroupDisplayList<Serializable> groupList = new GroupDisplayList() {
        @Override
        public GroupNode forGroup(Object item, int position) {
            return createGroupNode((Serializable) item, position);
        }

        public GroupNode createGroupNode(Serializable child, int position) {
            if (child instanceof RecentItem) {
                return new GroupNode(titleFor((RecentItem) child));
            }
            return null;
        }

        @Override
        protected boolean insertGroupHead(GroupNode groupNode, int position) {
            insertWithoutAsync(new DividerElement(position != 0));
            return super.insertGroupHead(groupNode, position);
        }
    };
    private Context context;

    public RecentListNewAdapter(Context context) {
        super();
        this.context = context;
        this.setDisplayList(groupList);
        this.addDelegate(new TitleElementDelegate(context));
        this.addDelegate(new DividerElementDelegate(context));

    }


    @Override
    public boolean isEmpty2() {
        return groupList.size() == 0;
    }


    public void updateFileItem(FileItem fileItem) {
        RecentItem recentItem = findRecentItem(fileItem.getItemId());
        if (recentItem != null) {
            recentItem.setFileItem(fileItem);
            updateItem(recentItem);
        }
    }

    public void removeRecentItem(BaseItem item) {
        RecentItem recentItem = findRecentItem(item.getItemId());
        if (recentItem != null) {
            removeItem(recentItem);
        }
    }

    public RecentItem findRecentItem(long itemId) {
        RecentItem recentItem = null;
        for (Serializable child : getItems()) {
            if (child instanceof RecentItem && ((RecentItem) child).getFileId() == itemId) {
                recentItem = (RecentItem) child;
                break;
            }
        }
        return recentItem;
    }

    private TitleElement titleFor(RecentItem recentItem) {
        Long date = recentItem.getLast_used();
        int days = TimeUtils.daysBetween(date * 1000, System.currentTimeMillis());
        if (days <= 0) {
            return new TitleElement(context.getString(R.string.today));
        } else if (days <= 1) {
            return new TitleElement(context.getString(R.string.yesterday));
        } else if (days <= 7) {
            return new TitleElement(context.getString(R.string.in_week));
        } else if (days <= 30) {
            return new TitleElement(context.getString(R.string.in_30_days));
        } else {
            return new TitleElement(formatMonth(date));
        }
    }

    private String formatMonth(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        return dateFormat.format(date * 1000);
    }
}

package com.cybezo.file.folderlist.foldergoto;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.BasePathTitleHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoToPathDataFragment extends BaseFragment implements MixedListItemInterface {
    ArrayList<Serializable> paths      = null;
    private MixedListInterface mixedList;

    public static Bundle createArguments(ArrayList<Serializable> paths) {
        Bundle args = new Bundle();
        args.putSerializable("paths", paths);
        return args;
    }

    @Override
    protected String getPageTag() {
        return GoToPathDataFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            paths = (ArrayList) arguments.getSerializable("paths");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getVisibleCount() {
        return paths != null && !paths.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(activity, LayoutInflater.from(getContext()).inflate(R.layout.folder_goto_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bindPath(paths.get(paths.size() - 1), paths);
        holder.setIndexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, true));
            }
        });
        holder.setItemClickListener(new ItemClickListener<Serializable>() {
            @Override
            public void onItemClick(View v, Serializable item, int position) {
                if (item instanceof SpaceType) {
                    SpaceType spaceType = (SpaceType) item;
                    EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, spaceType));
                } else if (item instanceof BaseItem) {
                    FolderItem folderItem = new FolderItem();
                    folderItem.update((BaseItem) item);
                    EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, folderItem));
                }
            }
        });
    }

    @Override
    public void attachTo(MixedListInterface mixedList) {
        this.mixedList = mixedList;
    }

    @Override
    public void reload() {
        if (mixedList != null) {
            mixedList.finishItemLoading(this, false);
        }
    }

    private static class ViewHolder extends BasePathTitleHolder {

        private View indexView;

        @Override
        protected String getTitle(Object item) {
            return getPathName((Serializable) item);
        }

        public ViewHolder(BaseActivity activity, View itemView) {
            super(itemView, SystemHelper.dpToPx(activity, 52.0F), activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.goto_path_clickable_text), activity.getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
            indexView = itemView.findViewById(R.id.index);
            int padding = SystemHelper.dpToPx(activity, 10.0F);
            ViewUtils.expandTouchArea(indexView, padding, padding, padding, padding);
        }

        void setIndexClickListener(View.OnClickListener clickListener) {
            if (indexView != null) {
                indexView.setOnClickListener(clickListener);
            }
        }

        protected String getPathName(Serializable path) {
            if (path instanceof SpaceType) {
                return ItemHolderTools.getSpaceTypeName(context, (SpaceType) path);
            } else if (path instanceof BaseItem) {
                BaseItem folderItem = (BaseItem) path;
                return folderItem.name;
            }
            return "";
        }
    }
}

package com.cybezo.file.folderlist.originversion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class HistoryVersionFragment extends BaseFragment implements IHistoryVersionEvent {
    FileItem item;
    private HistoryVersionAdapter adapter;
    private String file_version_key;
    HistoryVersionEventPresenter presenter;
    private NewOfflineItem offlineItem = null;
    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;

    @Override
    protected String getPageTag() {
        return HistoryVersionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (FileItem) getArguments().getSerializable("ItemInfo");
        file_version_key = getArguments().getString("file_version_key");
        offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
        if (offlineItem != null) {
            file_version_key = offlineItem.file_version_key;
        }
        if (TextUtils.isEmpty(file_version_key)) {
            file_version_key = item.getFile_version_key();

        }
        presenter = new HistoryVersionEventPresenter(this, this);
    }

    private Drawable divider;

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.history_version, null);
        RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        pageContainer = (PageContainer) mView.findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) mView.findViewById(R.id.refresh_layout);

        divider = ContextCompat.getDrawable(getContext(), R.drawable.item_divider_list_vertical_v2);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadVersions(item);
            }
        });
        adapter = new HistoryVersionAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ListDividerItemDecoration listDividerItemDecoration = new ListDividerItemDecoration(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(listDividerItemDecoration);
        pageContainer.setIsLoading(true);
        return mView;
    }

    @Override
    public void onLoadData(boolean refresh, Bundle data) {
        super.onLoadData(refresh, data);
        if (refresh) {
            presenter.loadVersions(item);
        }
    }

    @Override
    public void onVersionsLoaded(final List<DataTypes.FileVersion> versions, final boolean limit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (versions != null && versions.size() > 0) {
                    item = versions.get(0).convertItem();
                }
                showVersions(versions, limit);
            }
        });
    }

    /**
     * 显示所有版本
     */
    public void showVersions(List<DataTypes.FileVersion> mList, boolean limitDisplay) {
        if (mList != null) {
            adapter.setVersions(mList, limitDisplay);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.stopRefreshing();
        pageContainer.setIsLoading(false);
    }

    @Override
    public void onVersionKeyChanged(String version_key, long id) {

    }

    class FileVersionHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private TextView versionText, timeText, editorText, currentText, nameText, sizeText, remarkText, hintText;
        private ImageView thumbView;
        private View itemView, contentView;


        FileVersionHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            versionText = (TextView) itemView.findViewById(R.id.tv_version);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            editorText = (TextView) itemView.findViewById(R.id.tv_editor);
            currentText = (TextView) itemView.findViewById(R.id.tv_current);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_size);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            hintText = (TextView) itemView.findViewById(R.id.tv_hint_info);
            contentView = itemView.findViewById(R.id.content);
        }


        public void bind(int position, DataTypes.FileVersion version, int count, boolean limitDisplay) {
            FileItem item = version.convertItem();
            int itemTypeIcon = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
            if (item != null && FileIconUtils.supportsThumbnail(getActivity(), item)) {
                if (position == 0 && (version.id <= 0 || item.getFile_version_key().equals(HistoryVersionFragment.this.item.getFile_version_key())))
                    ImageLoaderHelper.getInstance(getContext()).displayThumbnail(
                            thumbView,
                            item.getFile_version_key(),
                            item.id,
                            itemTypeIcon);
                else
                    ImageLoaderHelper.getInstance(getActivity()).displayFileVersionImage(thumbView, item.getFile_version_key(), item.id, version.id, itemTypeIcon);
            } else {
                ImageLoaderHelper.getInstance(getActivity()).cancelDisplay(thumbView);
                thumbView.setImageResource(itemTypeIcon);
            }
            if (position == 0) {
                currentText.setVisibility(View.VISIBLE);
            } else {
                currentText.setVisibility(View.GONE);
            }
            if (adapter.isCurrentVersion(version)) {
                contentView.setBackgroundResource(R.drawable.bg_ripple_blue_stroke);
            } else {
                contentView.setBackgroundResource(R.drawable.bg_ripple_default_item);
            }

            timeText.setText(TimeUtils.formatRelativeDateTime(getResources(), version.modified_at));
            if (version.updater != null) {
                editorText.setText(getString(
                        R.string.bracket,
                        version.updater.getName()));
                editorText.setVisibility(View.VISIBLE);
            } else {
                editorText.setVisibility(View.GONE);
            }
            nameText.setText(version.name);
            sizeText.setText(SystemHelper.formatFileSize(version.size));
            String versionStr = "V" + String.valueOf(version.version);
            versionText.setText(versionStr);
            if (version.remark != null && !"".equals(version.remark) && !"null".equals(version.remark)) {
                remarkText.setText(getString(R.string.remarks_with_info, version.remark));
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setVisibility(View.GONE);
            }
            boolean lastFooter = position == count - 1;
            if (position == 0 && count <= 1) {
                hintText.setText(R.string.history_version_tip);
                hintText.setVisibility(View.VISIBLE);
            } else if (limitDisplay && lastFooter) {
                hintText.setText(R.string.desc_file_history_limit);
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }
        }

        public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
            itemView.setOnClickListener(onItemClickListener);
        }

        @Override
        public Drawable getDividerDrawable(int heightPosition) {
            return divider;
        }
    }

    class HistoryVersionAdapter extends RecyclerView.Adapter {
        private List<DataTypes.FileVersion> versions;
        private Context context;
        private boolean limitDisplay;

        HistoryVersionAdapter(Context context) {
            this.context = context;
            versions = new ArrayList<>();
        }

        public void setVersions(List<DataTypes.FileVersion> mList,
                                boolean limitDisplay) {
            this.versions = mList;
            this.limitDisplay = limitDisplay;
        }

        public FileVersionHolder onCreateHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.history_version_item, parent, false);
            return new FileVersionHolder(convertView);
        }

        DataTypes.FileVersion currentVersion = null;

        private boolean isCurrentVersion(DataTypes.FileVersion version) {
            if (currentVersion == null) {
                for (DataTypes.FileVersion tempVersion : versions) {
                    if (tempVersion.file_version_key.equals(file_version_key)) {
                        currentVersion = tempVersion;
                        break;
                    }
                }
            }
            return (currentVersion != null && version.version == currentVersion.version);
        }


        public void bindHolder(final FileVersionHolder holder, int pos) {
            final DataTypes.FileVersion version = versions.get(pos);
            holder.bind(pos, versions.get(pos), getItemCount(), limitDisplay);
            holder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openVersion(version, item, isCurrentVersion(version));
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FileVersionHolder) holder, position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }

    }
}

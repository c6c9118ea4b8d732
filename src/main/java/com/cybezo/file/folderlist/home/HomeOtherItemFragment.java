/*
 * Shows a two-row list at the bottom of the folder home screen, one row for downloaded files and
 * one for trash, and opens the matching screen when a row is tapped. getVisibleCount fixes the row
 * count at two, and getItem maps each position to a localized label. The nested delegate inflates
 * a row and binds the label text into a holder that also supplies the row's divider. Taps come
 * back to onItemClick, which looks up the file routing service through ARouter, navigates, and
 * logs an analytics event.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.service.file.IFileRouterService;

import java.util.List;

/**
 * 首页最下面item
 */
public class HomeOtherItemFragment extends BaseMixedListDataFragment implements ItemClickListener<String> {

    @Override
    public Object getItem(int position) {
        // Any position other than 0 yields the trash label, so position 0 is downloaded files and
        // position 1 is trash.
        if (position == 0) {
            return getString(R.string.menu_downloaded_files);
        } else {
            return getString(R.string.menu_trash);
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> commonListAdapter) {
        // The fragment registers itself as the click listener, so taps on either row arrive in
        // onItemClick below.
        NormalItemDelegate myListAdapterDelegate = new NormalItemDelegate(getContext());
        myListAdapterDelegate.setOnItemClickListener(this);
        commonListAdapter.add(myListAdapterDelegate);
    }

    @Override
    public void onItemClick(View target, String carriedData, int position) {
        // Rows are told apart by their displayed text, so these labels must come from the same
        // resources getItem uses; text matching neither label does nothing.
        if (getString(R.string.menu_downloaded_files).equals(carriedData)) {
            IFileRouterService serviceInterface = (IFileRouterService) ARouter.getInstance()
                    .build("/file/service/FileRouterService").navigation();
            serviceInterface.gotoOffline(HomeOtherItemFragment.this, true);
            AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_OfflineFolder);
        } else if (getString(R.string.menu_trash).equals(carriedData)) {
            IFileRouterService serviceInterface = (IFileRouterService) ARouter.getInstance()
                    .build("/file/service/FileRouterService").navigation();
            serviceInterface.gotoTrash(HomeOtherItemFragment.this, true);
            AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_TrashFolder);
        }
    }

    @Override
    public int getVisibleCount() {
        // Must agree with the positions getItem handles; a larger count would show extra trash
        // rows.
        return 2;
    }

    private static class NormalItemDelegate extends ListAdapterDelegate<String> {

        private Context context;

        private NormalItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Passing false for attachToRoot lets the parent supply layout params while
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.folder_home_other_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(String itemData, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.setName(itemData);
        }

        private static class MyViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            TextView nameView;
            private Drawable divider;

            public MyViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                // Loaded once per holder and reused for each bind.
                divider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
            }

            public void setName(String name) {
                nameView.setText(name);
            }

            /**
             * The position is ignored, so every row gets the same divider.
             */
            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }
        }
    }


}

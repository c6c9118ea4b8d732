package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.service.preview.IPreviewService;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NoPermissionFolderFragment extends FileListNewFragment {


    private FolderItem folderItem;
    long reviewId = -1;

    @Override
    public String getStackKey() {
        return this.getClass().getName() + "@" + (folderItem == null ? "" : folderItem.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            folderItem = (FolderItem) arguments.getSerializable("ItemInfo");
            reviewId = arguments.getLong("review_id", -1);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity()
                , R.drawable.vector_blank_no_file_folder, getString(R.string.blank_file_folder)));
        return view;
    }

    @Override
    public void onLoadData(boolean once, Bundle savedInstanceState) {
        super.onLoadData(once, savedInstanceState);
        if (once) {
            loadItems(false,true);
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> adapterDelegates) {
        final NoPermissionFileItemDelegate noPermissionFileItemDelegate = new NoPermissionFileItemDelegate(getContext(), reviewId);
        noPermissionFileItemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    if (reviewId > 0) {
                        ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                                .gotoFolderWithId(NoPermissionFolderFragment.this, (FolderItem) item, reviewId);
                    } else
                        ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                                .gotoFolderWithId(NoPermissionFolderFragment.this, (FolderItem) item, -1);
                } else {
                    //preview
                    if (PermissionsManager.canPreview(item.parsePermissions()))
                        if (reviewId > 0) {
                            ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation())
                                    .previewFileAt(activity, (FileItem) item, null, reviewId);
                        } else {
                            ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation())
                                    .previewItems(getBaseActivity(), item, null, false);
                        }
                    else
                        MessageToast.showText(activity, getString(R.string.no_permission_preview));
                }
            }
        });
        adapterDelegates.add(noPermissionFileItemDelegate);
    }

    @Override
    protected void loadItems(boolean once, boolean byPage) {
        final SpaceType spaceType = new SpaceType(SpaceType.Type.all);
        new FolderDataObservable() {
            @Override
            public List<? extends BaseItem> getCachedItems() {
                return null;
            }

            @Override
            public DataTypes.BaseItems fetchItems(int start, int limit) throws Exception {
                return NetEngine.request(FileFolderApi.getFolderFiles(buildAdapter(), reviewId, spaceType.getNetType(), start, limit)).fetch();
            }
        }.observeItems(false,true).subscribeOn(Schedulers.io()).observeOn(CustomScheduler.create(this)).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                handleItems((List<BaseItem>) o);
            }

            public void handleItems(List<? extends BaseItem> items) {
                super.onNext(items);
                getAdapter().replaceItems(items, false);
                stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }


    public long buildAdapter() {
        return folderItem.id;
    }


    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionLayoutRoot) {
        return new ActionLayoutManager(getActivity(), actionLayoutRoot, ActionLayoutManager.Config.builder()
                .leftTitleIconEnable(false)
                .rightTitleIconEnable(false)
                .build());
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                    .title(folderItem.name)
                    .addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addAction(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more"))
                    .build();
            actionLayoutManager.applyParams(params);
            actionLayoutManager.setActionEnabled(Action.add, false);
            actionLayoutManager.setActionEnabled(Action.more, false);
        }
    }

    @Override
    public String getPageTag() {
        return NoPermissionFolderFragment.class.getSimpleName();
    }

}

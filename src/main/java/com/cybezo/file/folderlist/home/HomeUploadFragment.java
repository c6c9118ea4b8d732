package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.view.QuickClickLimitListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeUploadFragment extends BaseMixedListDataFragment {
    ItemEventProcesser itemEventProcesser;
    private FileUploadPresenter uploadPresenter;
    CreateFolderPresenter createFolderPresenter;

    DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener = new DropdownMenuMaker.OnMenuItemClickedListener() {
        @Override
        public void onItemClicked(View v, int position, String text) {

            BaseActivity activity = (BaseActivity) getContext();
            if (getString(R.string.create_folder).equals(text)) {
                itemEventProcesser.createNewFolder(null, true);
                AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_newfolder);
            } else if (getString(R.string.menu_photo).equals(text)) {
                AnalysisManager.logEvent(getContext(), EventType.FolderMain_take_photo);
                FileUploadPresenter.pickFromThirdParty(HomeUploadFragment.this);
            } else if (getString(R.string.menu_photo_select).equals(text)) {
                FileUploadPresenter.startUploadSingle(HomeUploadFragment.this, null, null, UploadType.image);
                AnalysisManager.logEvent(getContext(), EventType.FolderMain_upload_photo);
            } else if (getString(R.string.uploadfile).equals(text)) {
                FileUploadPresenter.startUploadSingle(HomeUploadFragment.this, null, null, UploadType.allfiles);
                AnalysisManager.logEvent(getContext(), EventType.FolderMain_upload_other_file);
            } else if (getString(R.string.photograph).equals(text)) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext())
                        .createPhotoDialog(AppDataCache.getUserInfo().isYiQiXieEnable());
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int i) {
                        itemEventProcesser.handleCreateMenuAction(null, menuItemBean.text);
                        if (getString(R.string.take_photo).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_take_photo);
                        } else if (getString(R.string.photo).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_upload_photo);
                        } else if (getString(R.string.scan).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_upload_document_scan);
                        }
                    }
                });
                dialog.show(activity, getString(R.string.photo));
            } else if (getString(R.string.yiqixie).equals(text)) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createNewOfficeDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int i) {
                        itemEventProcesser.handleCreateMenuAction(null, menuItemBean.text);
                        if (getString(R.string.yiqixie_doc).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_yiqixie_doc);
                        } else if (getString(R.string.yiqixie_excel).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_yiqixie_xls);
                        }
                    }
                });

                dialog.show(activity, getString(R.string.yiqixie));
            } else if (getString(R.string.coedit).equals(text)) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createCoEditDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int i) {
                        itemEventProcesser.handleCreateMenuAction(null, menuItemBean.text);
                        if (getString(R.string.coedit_doc).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_coedit_doc);
                        } else if (getString(R.string.codeit_xls).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_coedit_xls);
                        } else if (getString(R.string.coedit_ppt).equals(menuItemBean.text)) {
                            AnalysisManager.logEvent(getContext(), EventType.FolderMain_create_coedit_ppt);
                        }
                    }
                });
                dialog.show(activity, getString(R.string.yiqixie));
            } else if ((getString(R.string.scan).equals(text))) {
                AnalysisManager.logEvent(getContext(), EventType.FolderMain_upload_document_scan);
                itemEventProcesser.handleCreateMenuAction(null, text);
            }

        }
    };

    @Override
    public Object getItem(int position) {
        return new UploadElement();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.debug(getPageTag(), "==========================>>>>>>>>>>>>>>>> onCreate ");

        itemEventProcesser = new ItemEventProcesser(this);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onCameraCaptured(String path) {
                FileUploadPresenter.startUploadSingle(HomeUploadFragment.this, null, new UploadFileBeen(path), UploadType.photo);
            }

            @Override
            public void onLocationSelected(final SpaceLocation location) {
                final IFileRouterService routerService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
                routerService.gotoSpaceLocation(HomeUploadFragment.this, location, new Bundle());
            }
        });


        uploadPresenter.initFromBundle(getActivity().getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInitialized(final SpaceLocation location, ArrayList<UploadFileBeen> list, UploadType type) {
                if (location != null) {
                    runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final IFileRouterService routerService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
                            routerService.gotoSpaceLocation(HomeUploadFragment.this, location, new Bundle());
                        }
                    }, 0L);
                }
            }
        });
        itemEventProcesser.setFileUploadPresenter(uploadPresenter);

        createFolderPresenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem folderItem, final SpaceLocation location) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.navigateTo(HomeUploadFragment.this, location, folderItem);
                    }
                }, 0L);
            }

            @Override
            public void onFileCreated(final FileItem fileItem, final SpaceLocation location, CreateType type) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.navigateTo(HomeUploadFragment.this, location, fileItem);
                    }
                }, 0L);
            }
        });
        itemEventProcesser.setCreateFolderPresenter(createFolderPresenter);
    }


    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        final UploadDelegate uploadDelegate = new UploadDelegate(context);
        uploadDelegate.setListener(menuItemClickListener);
        delegates.add(uploadDelegate);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

    }

    @Override
    public int getVisibleCount() {
        return 1;
    }

    static class UploadDelegate extends ListAdapterDelegate<UploadElement> {

        Context context;
        private DropdownMenuMaker.OnMenuItemClickedListener listener;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        class Holder extends RecyclerView.ViewHolder {
            private View folderCreateView, photographView, yiqixieView, fileView, documentScanView, coeditView;

            public Holder(View itemView) {
                super(itemView);
                folderCreateView = itemView.findViewById(R.id.upload_folder_create);
                photographView = itemView.findViewById(R.id.upload_photograph);
                yiqixieView = itemView.findViewById(R.id.upload_yiqixie);
                coeditView = itemView.findViewById(R.id.upload_coedit);
                fileView = itemView.findViewById(R.id.upload_file);
                documentScanView = itemView.findViewById(R.id.upload_document_scan);
            }

            public void bind(UserInfo userInfo, final DropdownMenuMaker.OnMenuItemClickedListener listener) {
                boolean isShowYiqixie = userInfo.isYiQiXieEnable();
                boolean isShowCoEdit = userInfo.isCoEditEnable();
                yiqixieView.setVisibility(isShowYiqixie ? View.VISIBLE : View.GONE);
                coeditView.setVisibility(isShowCoEdit ? View.VISIBLE : View.GONE);
                if (isShowCoEdit) {
                    yiqixieView.setVisibility(View.GONE);
                }
                documentScanView.setVisibility(isShowYiqixie || !AppDataCache.getUserInfo().isSupportDocScan() ? View.GONE : View.VISIBLE);
                folderCreateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(view, 0, context.getString(R.string.create_folder));
                    }
                });

                photographView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(view, 1, context.getString(R.string.photograph));
                    }
                });

                yiqixieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(view, 2, context.getString(R.string.yiqixie));
                    }
                });

                coeditView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClicked(view, 2, context.getString(R.string.coedit));
                    }
                });

                fileView.setOnClickListener(new QuickClickLimitListener() {
                    @Override
                    public void onQuickClick(View v) {
                        listener.onItemClicked(v, 3, context.getString(R.string.uploadfile));
                    }
                });

                documentScanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClicked(v, 4, context.getString(R.string.scan));
                    }
                });
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
        }

        @Override
        protected void onBindViewHolder(UploadElement element, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            final UserInfo contact = SettingProvider.getContact(context);
            ((Holder) holder).bind(contact, listener);
        }

        public void setListener(DropdownMenuMaker.OnMenuItemClickedListener listener) {
            this.listener = listener;
        }
    }

    private static class UploadElement implements Serializable {

    }
}

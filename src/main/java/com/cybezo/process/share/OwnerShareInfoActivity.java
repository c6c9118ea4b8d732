package com.cybezo.process.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.process.share.adapter.OwnerShareInfoAdapter;
import com.cybezo.process.share.delegate.OwnerShareInfoHeaderDelegate;
import com.cybezo.process.share.delegate.ShareAccessInfoDelegate;
import com.cybezo.process.share.delegate.ShareUserInfoDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：my_share 分享详情
 */
public class OwnerShareInfoActivity extends BaseActionBarActivity implements
        IHistoryVersionEvent, IShareInfoView, IShareOperatorView {
    OwnerShareInfoAdapter adapter;
    ShareInfoPresenter infoPresenter;
    ShareRedirectorPresenter redirectorPresenter;
    ShareOperatorPresenter operatorPresenter;
    HistoryVersionEventPresenter historyVersionPresenter;

    private PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_share_info);
        pageContainer = (PageContainer) findViewById(com.cybezo.base.R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(com.cybezo.base.R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(com.cybezo.base.R.id.recycler_view);

        ShareProcess shareProcess = savedInstanceState == null ? (ShareProcess) getIntent().getSerializableExtra("process")
                : (ShareProcess) savedInstanceState.getSerializable("process");
        infoPresenter = new ShareInfoPresenter(this, this);
        redirectorPresenter = new ShareRedirectorPresenter();
        operatorPresenter = new ShareOperatorPresenter(this, this);
        historyVersionPresenter = new HistoryVersionEventPresenter(this, this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != adapter.getShareProcess()) {
                    infoPresenter.loadShareProcessInfo(adapter.getShareProcess().id);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new OwnerShareInfoAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupDelegates();
        adapter.setShareProcess(shareProcess);
        refreshLayout.setLoadEnable(false);

        //加载分享人信息
        if (adapter.getShareProcess().share_link.access.equals(Access.collaborators.getValue())) {
            infoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            //如果不加载分享人则直接关闭页面加载动画
            pageContainer.setIsLoading(false);
        }
    }

    private void setupDelegates() {
        OwnerShareInfoHeaderDelegate ownerShareInfoHeaderDelegate = new OwnerShareInfoHeaderDelegate(this);
        TabLayoutDelegate tabLayoutDelegate = new TabLayoutDelegate(this);
        ShareUserInfoDelegate shareUserInfoDelegate = new ShareUserInfoDelegate(this);
        ShareAccessInfoDelegate shareAccessInfoDelegate = new ShareAccessInfoDelegate(this);
        adapter.addDelegate(ownerShareInfoHeaderDelegate);
        adapter.addDelegate(tabLayoutDelegate);
        adapter.addDelegate(shareUserInfoDelegate);
        adapter.addDelegate(shareAccessInfoDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        ownerShareInfoHeaderDelegate.setGotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseItem item = adapter.getShareProcess().share_link.item;
                if (item.isFolder()) {
                    CybezoRedirector.openFolderBrowser(OwnerShareInfoActivity.this, new SpaceLocation((FolderItem) item), null);
                } else {
                    if (adapter.getSharedLink().item_version > 0) {
                        historyVersionPresenter.loadVersions((FileItem) adapter.getItem());
                    } else {
                        CybezoRedirector.openItem(OwnerShareInfoActivity.this, adapter.getItem(), null, false);
                    }
                }
            }
        });
        ownerShareInfoHeaderDelegate.setPathListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPresenter.openItemFolder(adapter.getItem());
            }
        });
        tabLayoutDelegate.setShowDivider(true);
        tabLayoutDelegate.setClickListener(new TabLayoutDelegate.OnTabClickListener() {
            @Override
            public void onTabClick(int position, CustomTabLayout.Tab tab, View tabView) {
                if (position == 0) {
                    adapter.showReceivedList();
                } else {
                    adapter.showNotReceivedList();
                }
            }
        });
        shareUserInfoDelegate.setOnItemClickListener(new ItemClickListener<ProcessActor>() {
            @Override
            public void onItemClick(View view, ProcessActor model, int position) {
                CybezoRedirector.openContactDetailFromCollection(OwnerShareInfoActivity.this, model.actor, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                ShareProcess shareProcess = (ShareProcess) data.getSerializableExtra("process");
                @SuppressWarnings("unchecked")
                ArrayList<ProcessActor> processActors = (ArrayList<ProcessActor>) data.getSerializableExtra("added_actors");
                @SuppressWarnings("unchecked")
                ArrayList<ProcessActor> deletedActors = (ArrayList<ProcessActor>) data.getSerializableExtra("deleted_actors");

                if (shareProcess != null) {
                    adapter.setShareProcess(shareProcess);
                    if (adapter.getSharedLink().access.equalsIgnoreCase(Access.collaborators.getValue())) {
                        adapter.updateProgressHeader();
                    }
                }
                if ((processActors != null && processActors.size() > 0)
                        || (deletedActors != null && deletedActors.size() > 0)) {
                    adapter.updateActors(processActors, deletedActors);
                }
                //adjust actionbar
                initActionBar();
            } else if (requestCode == 43) {
                String newMessage = data.getStringExtra("string");
                adapter.updateDescription(newMessage);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("process", adapter.getShareProcess());

        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("process", adapter.getShareProcess());
    }

    @Override
    public boolean initActionBar() {
        if (adapter == null || adapter.getShareProcess() == null) return false;
        ActionLayoutManager.Params.Builder actionParams = ActionLayoutManager.Params.builder();
        if (adapter.getShareProcess().is_valid) {
            if (!adapter.getShareProcess().is_closed && !adapter.getShareProcess().is_expired) {

                actionParams.rightConfirmText(getString(R.string.more));
                actionParams.rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomSlidingNewDialog dialog;
                        if (AppDataCache.getUserInfo().is_wechat_app_share_enabled && adapter.getShareProcess().share_link.isFromWxApplet()) {
                            dialog = new SlidingMenuFactory(OwnerShareInfoActivity.this).createShareDialog(adapter.getShareProcess());
                        } else {
                            dialog = new SlidingMenuFactory(OwnerShareInfoActivity.this).createShareLinkDialog(adapter.getShareProcess());
                        }
                        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuItemBean bean, View view, int position) {
                                if (bean.text.equals(getString(R.string.send_link))) {
                                    operatorPresenter.showShareMenu(adapter.getShareProcess());
                                } else if (bean.text.equals(getString(R.string.send_notification))) {
                                    redirectorPresenter.redirectToShareInput(OwnerShareInfoActivity.this, adapter.getShareProcess(), 500, ShareInputActivity.ACTION_SEND, getString(R.string.please_input_msg));
                                } else if (bean.text.equals(getString(R.string.edit_share_link))) {
                                    if (adapter.getSharedLink().access.equals(Access.collaborators.getValue())) {
                                        redirectorPresenter.redirectToShareSendWithActors(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(), getString(R.string.edit_share_link));
                                    } else {
                                        redirectorPresenter.redirectToShareSend(OwnerShareInfoActivity.this, adapter.getShareProcess(), getString(R.string.edit_share_link));
                                    }
                                } else if (bean.text.equals(getString(R.string.close_share_link))) {
                                    operatorPresenter.confirmCloseShare(adapter.getShareProcess());
                                } else if (bean.text.equals(getString(R.string.send_to_wx))) {
                                    operatorPresenter.shareByChannel(getString(R.string.wechat),adapter.getShareProcess());
                                }
                            }
                        });
                        dialog.show(OwnerShareInfoActivity.this, "ShareInfoMoreDialog");
                    }
                });
            } else {
                actionParams.rightConfirmText(getString(R.string.open_share_link));
                actionParams.rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getSharedLink().access.equals(Access.collaborators.getValue())) {
                            redirectorPresenter.redirectToShareSendWithActors(OwnerShareInfoActivity.this, adapter.getShareProcess(), adapter.getAllActors(), getString(R.string.open_share_link));
                        } else {
                            redirectorPresenter.redirectToShareSend(OwnerShareInfoActivity.this, adapter.getShareProcess(), getString(R.string.open_share_link));
                        }
                    }
                });
            }
        }
        actionParams.title(getString(R.string.share_details));

        actionParams.backVisible(true);
        actionParams.backClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionLayoutManager().applyParams(actionParams.build());
        return true;
    }

    @Override
    public String getPageName() {
        return OwnerShareInfoActivity.class.getSimpleName();
    }

    @Override
    public void showShareProcess(ShareProcess process) {
        adapter.setShareProcess(process);
        //加载分享人信息
        if (process.share_link.access.equals(Access.collaborators.getValue())) {
            infoPresenter.loadProcessActors(adapter.getShareProcess().id);
        } else {
            pageContainer.setIsLoading(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showActors(List<ProcessActor> received, List<ProcessActor> notReceived) {
        adapter.updateProgressHeader();
        adapter.resetActors(received, notReceived);
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showShareInfo(ShareProcess shareProcess, boolean needAuth, boolean hasPassword, NetworkException e) {
    }

    @Override
    public void onShareUpdated(ShareProcess shareProcess) {
    }

    @Override
    public void onShareDeleted(ShareProcess shareProcess) {
        //close success
        showToast(getString(R.string.share_has_been_closed), ToastType.info);
        adapter.setShareProcess(shareProcess);
        initActionBar();
    }

    @Override
    public void onOperationDone() {
    }

    @Override
    public void onActorsUpdated(List<ProcessActor> addActors, List<ProcessActor> removedActors, ShareProcess shareProcess) {
    }

    @Override
    public void onVersionKeyChanged(String itemName, long itemVersion) {
    }

    @Override
    public void onVersionsLoaded(List<DataTypes.FileVersion> fileVersions, boolean startPreview) {
        DataTypes.FileVersion currentVersion = historyVersionPresenter.getVersionByPosition(adapter.getSharedLink().item_version, fileVersions);
        if (currentVersion != null)
            CybezoRedirector.openFileVersion(OwnerShareInfoActivity.this, currentVersion);
    }
}

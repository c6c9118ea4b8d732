package com.cybezo.file.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionButtonContainers;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.page.PreviewLoadFragment;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class CoEditActivity extends PreviewBrowserActivity {

    private boolean viewMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("fromCreateClick", false)) {
            initActionBar();
        }

    }

    void switchToViewMode() {
        pageView.clearAnimation();
        if (getSupportFragmentManager().getFragments().size() <= 0)
            return;
        final PreviewLoadFragment fragment = (PreviewLoadFragment) getSupportFragmentManager().getFragments().get(0);
        FileItem fileBeen = getCurrentItem();
        LoadPreviewRequest previewRequest = new LoadPreviewRequest.Builder(fileBeen).build();
        fragment.setPreviewRequest(previewRequest);
        String localPath = String.format("%s/%s", PreviewUtils.previewCacheDir, OfflineUtils.buildFileName(fileBeen, previewRequest.getKind()));
        fragment.loadPreview(previewRequest, true);
        refreshPreview();
        clearActionBar();
        viewMode = true;
    }

    void switchToCoEditMode() {
        if (getSupportFragmentManager().getFragments().size() <= 0)
            return;
        final PreviewLoadFragment fragment = (PreviewLoadFragment) getSupportFragmentManager().getFragments().get(0);
        FileItem fileBeen = getCurrentItem();
        LoadPreviewRequest previewRequest = new LoadPreviewRequest.Builder(fileBeen).setKind(PreviewType.Category.coedit).build();
        fragment.setPreviewRequest(previewRequest);
        String localPath = String.format("%s/%s", PreviewUtils.previewCacheDir, OfflineUtils.buildFileName(fileBeen, previewRequest.getKind()));
        fragment.loadPreview(previewRequest, true);
        refreshCoEditPreview();
        initActionBar();
        viewMode = false;
    }

    @Override
    protected LoadPreviewRequest createPreviewRequest(FileItem fileBeen) {
        boolean fromCreateClick = getIntent().getBooleanExtra("fromCreateClick", false);
        viewMode = !fromCreateClick;
        if (fromCreateClick) {
            return new LoadPreviewRequest.Builder(fileBeen).setKind(PreviewType.Category.coedit).build();
        }
        return new LoadPreviewRequest.Builder(fileBeen).build();
    }

    @Override
    protected boolean isViewMode() {
        return viewMode;
    }

    final void showMoreMenu(final FileItem fileBeen) {
        BasePreviewLoadFragment fragment = getPreviewFragment(fileBeen);
        List<MenuItemBean> menuItemBeens = ItemMenuCreator.createManagedFileMenu(this, fileBeen, fragment != null && fragment.findPreviewable() != null && fragment.findPreviewable().getPreviewView() != null);
        BottomSlidingNewDialog slidingDialog = new SlidingMenuFactory(this).createItemDialog(fileBeen, menuItemBeens, PermissionsManager.isMissingPermissions(fileBeen));
        slidingDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean itemBeen, View view, int position) {
                if (getString(R.string.rename).equals(itemBeen.text)) {
                    MessageToast.showResource(CoEditActivity.this, R.string.rename_not_support);
                    return;
                }
                eventProcessor.handleItemMenuAction(fileBeen, itemBeen.text);
            }
        });
        slidingDialog.show(this, "coedit_more_dialog");
    }

    private void initActionBar() {
        getActionLayoutManager().applyParams(
                ActionLayoutManager.Params.builder()
                        .addAction(new ActionIconBeen(R.drawable.vector_action_more_white, ActionButtonContainers.getActionId(Action.more), Action.more, "more"))
                        .actionIconClick(new OnActionIconClickListener() {
                            @Override
                            public void onActionIconClick(View itemView, ActionIconBeen actionBeen) {
                                showMoreMenu(getCurrentItem());
                            }
                        })
                        .build()
        );
        eventProcessor.setReturnPreviewProcessor(new ReturnPreviewProcessor(this));
    }

    private void clearActionBar() {
        getActionLayoutManager().clearActions();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("fromCoEdit", true);
        setResult(RESULT_OK, data);
        super.finish();
    }
}

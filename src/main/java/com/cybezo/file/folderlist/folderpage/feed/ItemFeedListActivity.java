package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.preview.IPreviewService;

public class ItemFeedListActivity extends BaseActionBarActivity {
    BaseItem item;
    private boolean fromWorkbench;


    @Override
    public boolean initActionBar() {
        ActionLayoutManager layoutManager= getActionLayoutManager();
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        if(!fromWorkbench) {
            builder.title(getString(R.string.feeds));
            builder.backText(getString(R.string.close));
        }else{
            builder.title(item.name);
        }
        if(fromWorkbench) {
            if (item instanceof FileItem) {
                builder.addAction(new ActionIconBeen(R.drawable.vector_view, Action.view, "view")).actionIconClick(new OnActionIconClickListener() {
                    @Override
                    public void onActionIconClick(View v, ActionIconBeen action) {
                        if (Action.view == action.action) {
                            IPreviewService previewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                            previewService.previewFileListWithOptions(ItemFeedListActivity.this,(FileItem)item,false,null,false);
                        }
                    }


                });
            }
        }
        layoutManager.applyParams(builder.build());
        return false;
    }

    @Override
    public String getPageName() {
        return ItemFeedListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        AnalysisManager.logEvent(this, item.isFolder() ? EventType.Enter_Info_Folder_follow : EventType.Enter_Info_File_follow);
        boolean fromPreview=getIntent().getBooleanExtra("fromPreview",false);
        fromWorkbench=getIntent().getBooleanExtra("fromWorkbench",false);
        if (savedInstanceState == null) {
            ItemFeedListFragment listFragment = new ItemFeedListFragment();
            listFragment.setArguments(ItemFeedListFragment.createArguments(item,fromPreview));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
        if(!fromWorkbench){
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

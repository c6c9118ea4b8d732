package com.cybezo.file.creatfolder.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.CreateNewFolderActivity;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileRouterService;

public class CreateFolderPresenter extends BaseEventPresenter
{
    CreateParams params = new CreateParams();

    public CreateType getCreateType()
    {
        return params.type;
    }

    public CreateFolderPresenter setLocation(SpaceLocation location)
    {
        params.location = location;
        return this;
    }

    public SpaceLocation getLocation()
    {
        return params.location;
    }

    public boolean isExternal()
    {
        return params.external;
    }

    /**
     * Receives the results of the create operations started by this presenter.
     */
    CreateItemInterface itemInterface;

    private Bundle createBundle()
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CreateFolder", params);
        return bundle;
    }

    public CreateFolderPresenter(BasePageInterface bpi, CreateItemInterface itemInterface)
    {
        super(bpi);
        this.itemInterface = itemInterface;
        Intent intent = bpi.getBaseActivity().getIntent();
        if (intent != null && intent.hasExtra("CreateFolder"))
        {
            params = (CreateParams) intent.getSerializableExtra("CreateFolder");
        }
        if (params == null)
        {
            params = new CreateParams();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK && requestCode == 5000)
        {
            if (data != null && data.hasExtra("CreateFolder"))
            {
                params = (CreateParams) data.getSerializableExtra("CreateFolder");
                if (params != null && params.item != null)
                {
                    if (params.type.equals(CreateType.newFolder) && params.item instanceof FolderItem)
                    {
                        itemInterface.onFolderCreated((FolderItem) params.item, params.location);
                        ExtersionHistoryProcessor.addRecentLocation(page.getContext(), params.location);
                    } else
                    {
                        itemInterface.onFileCreated((FileItem) params.item, params.location, params.type);
                    }
                }
                if (params == null)
                {
                    params = new CreateParams();
                }
            }
            return true;
        }
        return false;
    }

    public void startCreate(SpaceLocation location, CreateType type)
    {
        if (location == null)
        {
            params.external = true;
        }
        params.type = type;
        params.location = location;
        Intent intent = new Intent(page.getContext(), CreateNewFolderActivity.class);
        intent.putExtras(createBundle());
        page.startActivityForResult(intent, 5000);
        CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
    }

    public boolean validateName(String name)
    {
        BaseActivity activity = page.getBaseActivity();
        if (TextUtils.isEmpty(name))
        {
            MessageToast.showText(activity, getString(R.string.please_input_file_name));
            return false;
        }
        if (!Utils.isValidFileName(name))
        {
            DialogBuilder.builder()
                    .setTitle(getString(R.string.tips))
                    .setOkText(getString(R.string.know))
                    .setContentHolder(new DialogContent.TextTips(getContext2())
                            .setText(activity.getString(R.string.folder_name_cant_contain_characters) + "： \\ / ? : * \" > < |"))
                    .setCancelAble(false)
                    .build()
                    .show(activity.getSupportFragmentManager(), "tips");
            return false;
        }
        return true;
    }

    public void createItem(String name)
    {
        switch (getCreateType())
        {
            case ydoc:
                createYdoc(params.location, name);
                break;
            case yxls:
                createYxls(params.location, name);
                break;
            case newFolder:
                createFolderAt(params.location, name);
                break;
            case CoEditDoc:
                createCoEditDoc(params.location, name);
                break;
            case CoEditXls:
                createCoEditXls(params.location, name);
                break;
            case CoEditPPT:
                createCoEditPpt(params.location, name);
                break;
        }
    }

    private void createFolderAt(SpaceLocation location, String name)
    {
        params.location = location;
        params.fileName = name;
        createFolder(params);
    }

    private void createYdoc(final SpaceLocation location, final String name)
    {
        params.location = location;
        params.fileName = name;
        params.type = CreateType.ydoc;

        createYiqixieItem(params);
    }


    public BaseItem getCreatedItem(Bundle bundle)
    {

        BaseItem item = null;

        if (bundle != null && bundle.containsKey("createdItem"))
        {
            item = (BaseItem) bundle.getSerializable("createdItem");
            bundle.remove("createdItem");
        }

        return item;
    }

    public void navigateTo(FragmentStackContext fragmentStackContext, SpaceLocation spaceLocation, BaseItem item)
    {
        Bundle extra = new Bundle();
        extra.putSerializable("createdItem", item);
        ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoSpaceLocation(fragmentStackContext, spaceLocation, extra);
    }

    private void createYxls(SpaceLocation location, String name)
    {
        params.location = location;
        params.fileName = name;
        params.type = CreateType.yxls;
        createYiqixieItem(params);

    }

    public void finishWithResult(BaseItem item)
    {
        if (item != null)
        {
            params.item = item;
            Intent intent = new Intent();
            intent.putExtras(createBundle());
            BaseActivity activity = page.getBaseActivity();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            CybezoAnimationUtils.transitionSlideBottomOut(page.getBaseActivity());
        }
    }


    private void createFolder(final CreateParams params)
    {
        ItemOperatorHelper.OnItemOperatorCallback<FolderItem> callback = new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>()
        {
            @Override
            public void onSuccess(FolderItem folderItem)
            {
                CreateFolderPresenter.this.params.item = folderItem;
                FileFolderService.getInstance().insertItem(CreateFolderPresenter.this.params.item, true);
                page.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        itemInterface.onFolderCreated((FolderItem) CreateFolderPresenter.this.params.item, params.location);
                    }
                });
            }

            @Override
            public void onError(Exception e)
            {
                if (params.external)
                {
                    ExtersionHistoryProcessor.removeRecentLocation(page.getContext(), params.location);
                }
                itemInterface.onCreateFailed(e, params.fileName, params.type);
            }
        };
        Context context = page.getContext();
        AnalysisManager.logEvent(context, EventType.SendRequest_create_newfolder);
        if (params.location == null)
        {
            ItemOperatorHelper.getInstance(context).createFolderIn(params.getFolderId(), params.fileName, callback);
        } else
        {
            if (params.location.isDepartmentSpace())
                ItemOperatorHelper.getInstance(context).createSubFolder(params.location.getDepartmentId(), params.fileName, callback);
            else
                ItemOperatorHelper.getInstance(context).createFolderIn(params.location.getFolderId(), params.fileName, callback);
        }
    }


    private void createYiqixieItem(final CreateParams params)
    {
        Context context = page.getContext();
        if (params.type.equals(CreateType.ydoc))
            AnalysisManager.logEvent(context, EventType.SendRequest_create_yiqixie_doc);
        else
            AnalysisManager.logEvent(context, EventType.SendRequest_create_yiqixie_xls);
        ItemOperatorHelper.getInstance(context).renameFile(params.getFolderId(), params.type.paramString(), params.fileName, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>()
        {
            @Override
            public void onSuccess(FileItem fileItem)
            {
                CreateFolderPresenter.this.params.item = fileItem;
                FileFolderService.getInstance().insertItem(CreateFolderPresenter.this.params.item, true);
                itemInterface.onFileCreated((FileItem) CreateFolderPresenter.this.params.item, params.location, params.type);
            }

            @Override
            public void onError(Exception e)
            {
                if (params.external)
                {
                    ExtersionHistoryProcessor.removeRecentLocation(page.getContext(), params.location);
                }
                itemInterface.onCreateFailed(e, params.fileName, params.type);
            }
        });
    }

    private void createCoEditItem(final CreateParams params)
    {
        ItemOperatorHelper.getInstance(page.getContext()).copyFile(params.getFolderId(), params.type.paramString(), params.fileName, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>()
        {
            @Override
            public void onSuccess(FileItem fileItem)
            {
                CreateFolderPresenter.this.params.item = fileItem;
                FileFolderService.getInstance().insertItem(CreateFolderPresenter.this.params.item, true);
                itemInterface.onFileCreated((FileItem) CreateFolderPresenter.this.params.item, params.location, params.type);
            }

            @Override
            public void onError(Exception e)
            {
                if (params.external)
                {
                    ExtersionHistoryProcessor.removeRecentLocation(page.getContext(), params.location);
                }
                itemInterface.onCreateFailed(e, params.fileName, params.type);
            }
        });
    }

    private void createCoEditDoc(SpaceLocation location, String name)
    {
        params.location = location;
        params.fileName = name;
        params.type = CreateType.CoEditDoc;
        createCoEditItem(params);
    }

    private void createCoEditXls(SpaceLocation location, String name)
    {
        params.location = location;
        params.fileName = name;
        params.type = CreateType.CoEditXls;
        createCoEditItem(params);
    }

    private void createCoEditPpt(SpaceLocation location, String name)
    {
        params.location = location;
        params.fileName = name;
        params.type = CreateType.CoEditPPT;
        createCoEditItem(params);
    }
}

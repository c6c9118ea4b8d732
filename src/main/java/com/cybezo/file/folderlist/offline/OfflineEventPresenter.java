package com.cybezo.file.folderlist.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineListener;
import com.cybezo.io.offline.SimpleOfflineListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class OfflineEventPresenter extends BaseEventPresenter {
    IOfflineEventView view;

    public OfflineEventPresenter(BasePageInterface page,IOfflineEventView view) {
        super(page);
        this.view=view;
    }

    private OfflineListener listener=new SimpleOfflineListener() {
        @Override
        public void onAdded(NewOfflineRecord record) {
            if(view!=null){
                view.onOfflineStarted(NewOfflineItem.create(record));
            }
        }

        @Override
        public void onFinished(NewOfflineRecord item) {
            view.onOfflineCompleted(NewOfflineItem.create(item));
            if(item.isUpdate()){
                MessageToast.showText(page.getContext(),getString2(R.string.has_update_to_latest_version));
                FileFolderService.getInstance().replaceFile(item.fileItem);
            }
        }

        @Override
        public void onFailed(NewOfflineRecord item, Exception exception) {
            view.onOfflineFailed(NewOfflineItem.create(item),exception);
        }

        @Override
        public void onCanceled(NewOfflineRecord item) {
            view.onOfflineCancelled(NewOfflineItem.create(item));
        }
    };

    public void addOfflineListener(String cookie){
        OfflineHelper.INSTANCE.addListener(cookie, listener);
    }

    public void cancelOfflineTask(String cookie){
        OfflineHelper.INSTANCE.removeListener(cookie);
    }

    public boolean handleItemMenuAction(BaseItem item, String action) {
        if (getString2(R.string.downloaded_files_tolocal).equals(action)) {
            if(item instanceof FileItem){
                FileItem fileItem=new FileItem();
                fileItem.update(item);
                makeOffline(fileItem,false);
            }
            return true;
        } else if (getString2(R.string.cancel_offline).equals(action)) {
            if(item instanceof FileItem){
                removeOfflineItem((FileItem) item);
            }
            return true;
        } else if (getString2(R.string.update).equals(action)) {
            if(item instanceof FileItem) {
                confirmUpdate((FileItem)item);
            }
            return true;
        }
        return false;
    }

    public void removeOfflineItem(final FileItem item) {
        stopOfflineDownload(item);
        final NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.getItemId());

        TaskBuilder.getExecuter().submit(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam param) throws Exception {
                return deleteRecordInBackground(param);
            }

            @Override
            protected void onResult(ProcessParam param, Object result) {
                onRecordDeleted(param,(Boolean) result);
            }

            protected Boolean deleteRecordInBackground(ProcessParam param) throws Exception{
                if(offlineItem!=null){
                    NewOfflineItemService.instance().deleteByFileid(item.getItemId());
                    if(!TextUtils.isEmpty(offlineItem.fileSaveIn)){
                        SystemHelper.deleteFile(offlineItem.fileSaveIn);
                    }
                }
                return true;
            }

            protected void onRecordDeleted(ProcessParam param,final Boolean result) {
                if(result==null){
                    throw new NullPointerException("result");
                }else page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onOfflineCancelled(offlineItem);
                    }
                });
            }
        });

    }

    private void stopOfflineDownload(FileItem item) {
        OfflineHelper.INSTANCE.cancel(item);
    }


    public void makeOffline(FileItem item,boolean isForUpdate){
        if(item.getPreview_category().equals(PreviewType.Category.other.name())){
            getPage().getBaseActivity().showToast(getString2(R.string.unsupported_preview_type), ToastType.info);
            return;
        }
        Context context=getContext2();
        if(OfflineHelper.INSTANCE.isDownloading(item)||OfflineHelper.INSTANCE.isWaitingForNet(item)){
            MessageToast.showText(context, context.getString(R.string.file_offline_going_and_wait));
            return;
        }
        boolean itemOffline=NewOfflineItemService.instance().isItemOffline(item.id);
        if(isForUpdate){
            OfflineHelper.INSTANCE.download(item, true);
        }else{
            OfflineHelper.INSTANCE.download(item);
        }
        if(!itemOffline&&!isForUpdate){
            MessageToast.showText(context,
                    context.getString(R.string.has_add_to_offline_list));
        }
    }

    public boolean makeItemsOffline(List<BaseItem> items){
        Context context=getContext2();
        //collect ids and check whether any item is a folder
        boolean isFolder=false;
        final Long[] itemIds=new Long[items.size()];
        for(int i=0;i<items.size();i++){
            BaseItem item=items.get(i);
            isFolder=item.isFolder()?true:isFolder;
            itemIds[i]=item.getItemId();
        }
        for(BaseItem item:items){
            if(item instanceof FileItem&&((FileItem) item).getPreview_category().equals(PreviewType.Category.other.name())){
                MessageToast.showText(context, getString2(R.string.unsupported_preview_type));
                return false;
            }
        }
        if(isFolder){
            MessageToast.showText(context, getString2(R.string.contain_object_cant_offline));
            return false;
        }
        if(!PermissionsManager.allPreviewable(items)){
            MessageToast.showText(getContext2(),getString2(R.string.permission_not_allow_operate_tip));
            return false;
        }else if(!PermissionsManager.canDownloadAll(items)){
            MessageToast.showText(getContext2(),getString2(R.string.permission_not_allow_operate_tip));
            return false;
        }
        else if(!PermissionsManager.allPreviewableByType(items)){
            MessageToast.showText(getContext2(),getString2(R.string.contain_object_cant_offline));
            return false;
        }
        if(NewOfflineItemService.instance().isItemOffline(itemIds)){
            MessageToast.showText(context, getString2(R.string.not_support_offline_file_that_offlined));
            return false;
        }
        for(BaseItem item:items){
            if(item instanceof FileItem){
                makeOffline((FileItem) item,false);
            }
        }
        return true;
    }

    public void confirmUpdate(final FileItem item) {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_to_update_to_latest_version))
                .setCancelText(getString2(R.string.ask_next))
                .setOkText(getString2(R.string.update))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            final NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
                            ItemOperatorHelper.getInstance(getContext2()).getFile(item.getItemId(), new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
                                @Override
                                public void onSuccess(FileItem latestItem) {
                                    if ((offlineItem != null && !offlineItem.file_version_key.equals(latestItem.getFile_version_key())) || !item.getFile_version_key().equals(latestItem.getFile_version_key())) {
                                        page.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageToast.showText(getContext2(), getString2(R.string.already_added_offline_queue));
                                            }
                                        });
                                        makeOffline(latestItem, true);
                                    } else {
                                        page.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageToast.showText(getContext2(), getString2(R.string.has_been_latest_version));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    }
                })
                .build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "update_dialog");

    }


    /**
     * 离线错误处理，目前只做了File too large
     */
    public boolean handleOfflineError(Exception exception){
        if(exception instanceof NetworkException){
            NetworkException networkException=(NetworkException)exception;
            if(NetworkException.NetExcep.too_large.equals(networkException.getExceptionType())){
                getPage().getBaseActivity().showToast(getString2(R.string.too_large_to_offline),ToastType.info);
                return true;
            }
        }
        return false;
    }
}

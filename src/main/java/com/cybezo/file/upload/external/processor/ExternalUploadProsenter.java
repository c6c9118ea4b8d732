package com.cybezo.file.upload.external.processor;

import android.support.annotation.Nullable;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ExternalUploadProsenter extends BaseEventPresenter {
    private ExtersionHistoryProcessor historyProcessor;
    final IExternalUploadView view;

    public ExternalUploadProsenter(BasePageInterface pageInterface, IExternalUploadView view) {
        super(pageInterface);
        this.view = view;
        historyProcessor = new ExtersionHistoryProcessor(getContext2());
    }

    public void uploadToLocation(@Nullable final SpaceLocation location, final ArrayList<UploadFileBeen> files) {
        if (location != null) {
            if (location.spaceType.type.equals(SpaceType.Type.personal_space.name())) {
                uploadFiles(location, files);
            } else {
                ItemOperatorHelper.getInstance(getContext2()).getFolder(location.getFolderId(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                    @Override
                    public void onSuccess(@Nullable FolderItem folderItem) {
                        if (folderItem != null) {
                            uploadFiles(new SpaceLocation(folderItem), files);
                        }
                    }

                    @Override
                    public void onError(@Nullable Exception e) {
                        ExtersionHistoryProcessor.removeRecentLocation(getContext2(), location);
                        view.onUploadFailed(location, e);
                    }
                });
            }
        }
    }

    final void uploadFiles(SpaceLocation location, ArrayList<UploadFileBeen> files) {
        ExtersionHistoryProcessor.addRecentLocation(getContext2(), location);
        FileUploadPresenter.startUploadForResult(getPage(), location, files, UploadType.external_multiple);
        view.onUploadStarted(location);
    }

    public void uploadExistingFile(final FileItem item, final UploadFileBeen been) {
        // a file at the root of the personal space needs no parent folder lookup
        if (item.getFull_space().isType(SpaceType.Type.personal_space) && (item.getPath() == null || item.getPath().isEmpty())) {
            been.setTarget_file_id(item.getItemId());
            FileUploadPresenter.startUploadSingle(getPage(), new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), been, UploadType.external_single);
        } else {
            ItemOperatorHelper.getInstance(getContext2()).fetchFolder(item.parent_folder_id).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ExtersionHistoryProcessor.removeRecentFile(getContext2(), item);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<FolderItem>() {
                @Override
                public void onNext(FolderItem folderItem) {
                    super.onNext(folderItem);
                    been.setTarget_file_id(item.getItemId());
                    FileUploadPresenter.startUploadSingle(getPage(), new SpaceLocation(folderItem), been, UploadType.external_single);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof Exception) {
                        view.onUploadFailed(null, (Exception) e);
                    }
                }
            });
        }
    }
}

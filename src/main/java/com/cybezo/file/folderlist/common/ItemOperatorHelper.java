/*
 * Wraps the file and folder server calls behind one lazily created shared helper, and keeps local
 * stores in step with the server's answers. Most methods build a request from FileFolderApi,
 * ApprovalApi or FollowApi and enqueue it through NetEngine. On success, returned items are
 * written to FileFolderService, and deletions also clear NewOfflineItemService, before the
 * caller's callback runs. Each NetCallBack failure is forwarded unchanged to the caller.
 * fetchFolder is the one method that returns an RxJava Observable instead of taking a callback.
 */
package com.cybezo.file.folderlist.common;

import android.content.Context;

import com.cybezo.api.ApprovalApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.FollowApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ItemOperatorHelper {
    private Context context;
    /**
     * Lazily created on the first getInstance call and shared by every later caller.
     */
    private static ItemOperatorHelper instance;

    private ItemOperatorHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used, stored as its application context so the static
     * instance does not hold the caller's own Context. Context arguments on later calls are
     * ignored.
     */
    public static ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ItemOperatorHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends typed ids from toItemIds. On success it drops each item from FileFolderService (as a
     * folder or file, by isFolder), then drops offline records by numeric id, and only then calls
     * back, so the caller sees stores already cleaned. For example, folder 5 and file 9 are sent
     * as "folder_5" and "file_9" and cleared locally as ids 5 and 9.
     */
    public void deleteItems(final ArrayList<BaseItem> items, final OnItemOperatorCallback<DataTypes.SimpleResponse> callback) {
        String[] ids = toItemIds(items);
        NetEngine.request(FileFolderApi.deleteItems(ids)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                // Holds raw numeric ids, not typed ids, because deleteOfflineItemByIds takes a
                // list of longs.
                ArrayList<Long> iidList = new ArrayList<>();
                for (BaseItem item : items) {
                    iidList.add(item.id);
                    if (item.isFolder()) {
                        FileFolderService.getInstance().deleteFolder(item.id);
                    } else {
                        FileFolderService.getInstance().deleteFile(item.id);
                    }
                }
                NewOfflineItemService.instance().deleteOfflineItemByIds(iidList);
                callback.onSuccess(simpleResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * isFolder picks the request: updateFile for false, updateFolder for true, each sent with the
     * id and new name. Either returned item goes to updateItemCache before it reaches the callback
     * as a BaseItem.
     */
    public void createFolder(long id, String name, boolean isFolder, final OnItemOperatorCallback<BaseItem> callback) {
        if (!isFolder) {
            NetEngine.request(FileFolderApi.updateFile(id, name)).enqueue(new NetCallBack<FileItem>() {
                @Override
                public void onSuccess(FileItem data) {
                    FileFolderService.getInstance().updateItemCache(data);
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onError(e);
                }
            });
        } else {
            NetEngine.request(FileFolderApi.updateFolder(id, name)).enqueue(new NetCallBack<FolderItem>() {
                @Override
                public void onSuccess(FolderItem data) {
                    FileFolderService.getInstance().updateItemCache(data);
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onError(e);
                }
            });
        }
    }


    /**
     * Fetches file info by id alone and caches the result before handing it back.
     */
    public void getFile(long id, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.request(FileFolderApi.getFileInfo(id)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(FileItem data) {
                FileFolderService.getInstance().updateItemCache(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same flow as getFile, but isBackground is also passed to getFileInfo.
     */
    public void getFileDetail(long id, boolean isBackground, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.request(FileFolderApi.getFileInfo(id, isBackground)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(FileItem data) {
                FileFolderService.getInstance().updateItemCache(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Fetches folder info and passes the result to updateItemCache before the callback.
     */
    public void getFolder(long id, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.request(FileFolderApi.getFolderInfo(id)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem data) {
                FileFolderService.getInstance().updateItemCache(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Nothing is requested until the Observable is subscribed. doOnNext caches each emitted folder
     * before it reaches downstream subscribers, and errors go to the subscriber with no caching.
     */
    public Observable<FolderItem> fetchFolder(long id) {
        return NetEngine.request(FileFolderApi.getFolderInfo(id)).observe().doOnNext(new Consumer<FolderItem>() {
            @Override
            public void accept(FolderItem folderItem) throws Exception {
                // A null emission skips the cache write but is still passed downstream.
                if (folderItem != null) {
                    FileFolderService.getInstance().updateItemCache(folderItem);
                }
            }
        });
    }

    /**
     * Same flow as getFolder, with isBackground passed through to getFolderInfo.
     */
    public void getFolderDetail(long id, boolean isBackground, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.request(FileFolderApi.getFolderInfo(id, isBackground)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem data) {
                FileFolderService.getInstance().updateItemCache(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }


    /**
     * rootId goes in the first id slot of createFolder, with 0 in the second. createSubFolder
     * swaps these positions. The new folder is stored with replace, not updateItemCache.
     */
    public void createFolderIn(long rootId, final String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.request(FileFolderApi.createFolder(rootId, 0, name, null)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem data) {
                FileFolderService.getInstance().replace(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void createSubFolder(long rootId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.request(FileFolderApi.createFolder(0, rootId, name, null)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem data) {
                // The flag is set before replace so that the stored copy carries it as well as the
                // one given to the callback.
                data.setNewInsert(true);
                FileFolderService.getInstance().replace(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends a createYiqixieDocument request with id, name and suffix. Only the bundle's file field
     * is stored and returned; the rest of the bundle is dropped.
     */
    public void renameFile(long id, String name, String suffix, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.request(FileFolderApi.createYiqixieDocument(id, name, suffix)).enqueue(new NetCallBack<DataTypes.YiqixieFileBundle>() {
            @Override
            public void onSuccess(DataTypes.YiqixieFileBundle data) {
                FileFolderService.getInstance().replace(data.file);
                callback.onSuccess(data.file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends a createCollabEditDocument request. As in renameFile, the bundle's file field is
     * stored with replace and then returned.
     */
    public void copyFile(long id, String suffix, String relativePath, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.request(FileFolderApi.createCollabEditDocument(id, suffix, relativePath)).enqueue(new NetCallBack<DataTypes.YiqixieFileBundle>() {
            @Override
            public void onSuccess(DataTypes.YiqixieFileBundle data) {
                FileFolderService.getInstance().replace(data.file);
                callback.onSuccess(data.file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The server response is passed through without touching FileFolderService, unlike moveItems.
     */
    public void copyItems(long to_id, long from_id, String[] ids, final OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        NetEngine.request(FileFolderApi.copyItems(ids, to_id, from_id)).enqueue(new NetCallBack<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse itemMoveResponse) {
                callback.onSuccess(itemMoveResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void moveItems(long to_id, long from_id, String[] ids, final OnItemOperatorCallback<DataTypes.ItemMoveResponse> callback) {
        NetEngine.request(FileFolderApi.moveItems(ids, to_id, from_id)).enqueue(new NetCallBack<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse itemMoveResponse) {
                // The moved items are written back only when both the response and its list are
                // present. The callback still runs either way, possibly with null.
                if (itemMoveResponse != null && itemMoveResponse.files_and_folders != null) {
                    FileFolderService.getInstance().replaceBaseItemList(itemMoveResponse.files_and_folders);
                }
                callback.onSuccess(itemMoveResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }


    /**
     * Sends startBehaviorType1 with the ids and both folder ids, and passes the response back
     * without any local store change.
     */
    public void submitForApproval(long to_id, long from_id, String[] ids, final OnItemOperatorCallback<DataTypes.SimpleResponse> callback) {
        NetEngine.request(ApprovalApi.startBehaviorType1(ids, to_id, from_id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                callback.onSuccess(simpleResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same shape as submitForApproval, but sends startBehaviorType2.
     */
    public void cancelApproval(long to_id, long from_id, String[] ids, final OnItemOperatorCallback<DataTypes.SimpleResponse> callback) {
        NetEngine.request(ApprovalApi.startBehaviorType2(ids, to_id, from_id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                callback.onSuccess(simpleResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends startFileBehavior for a single numeric id, with no cache change.
     */
    public void withdrawApproval(long id, final OnItemOperatorCallback<DataTypes.SimpleResponse> callback) {
        NetEngine.request(ApprovalApi.startFileBehavior(id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                callback.onSuccess(simpleResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Uses a NetCallBack instead of OnItemOperatorCallback. Success reports only the response's
     * success flag, so a returned false still arrives through onSuccess.
     */
    public void followItem(BaseItem item, final NetCallBack<Boolean> back) {
        NetEngine.request(FollowApi.follow(item.getItemTypedId())).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                back.onSuccess(simpleResponse.success);
            }

            @Override
            public void onFailure(Exception e) {
                back.onFailure(e);
            }
        });
    }

    /**
     * Mirrors followItem with FollowApi.unfollow and the same success-flag reporting.
     */
    public void unfollowItem(BaseItem item, final NetCallBack<Boolean> back) {
        NetEngine.request(FollowApi.unfollow(item.getItemTypedId())).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                back.onSuccess(simpleResponse.success);
            }

            @Override
            public void onFailure(Exception e) {
                back.onFailure(e);
            }
        });
    }

    /**
     * Every method taking this interface routes NetCallBack.onFailure to onError with the same
     * exception.
     */
    public interface OnItemOperatorCallback<T> {
        void onSuccess(T data);

        void onError(Exception exception);
    }


    // Builds typed ids of the form "folder_<id>" or "file_<id>".
    public static String[] toItemIds(List<BaseItem> list) {
        // An empty list gives an empty array. Output order matches list order, so ids[i] always
        // describes list.get(i); for example, a folder with id 12 becomes "folder_12".
        int count = list.size();
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            BaseItem item = list.get(i);
            ids[i] = (item.isFolder() ? "folder_" : "file_") + item.id;
        }
        return ids;
    }

    /**
     * Sends the file's numeric id and passes the resulting bundle back; a null bundle reaches the
     * callback as null.
     */
    public void getFileVersions(BaseItem file, final OnItemOperatorCallback<DataTypes.FileVersionBundle> callback) {
        NetEngine.request(FileFolderApi.getFileVersions(file.id)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(DataTypes.FileVersionBundle bundle) {
                if (bundle != null) {
                    // size is filled here from the count of file_versions, so a bundle with three
                    // versions arrives with size 3.
                    bundle.size = bundle.file_versions.size();
                }
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }
}

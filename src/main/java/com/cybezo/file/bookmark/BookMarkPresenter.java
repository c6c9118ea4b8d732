/*
 * Handles the "common use" bookmark actions: marking, unmarking, pinning to top and opening a
 * bookmarked target. Menu labels are matched against localized strings and sent to the request
 * methods. Each request goes through NetEngine, and on success it updates the bean, the local
 * caches (BookMarkService, DepartmentService, FileFolderService) and the view. Mark and unmark
 * show a loading indicator under a string tag, and every callback path either replaces it with a
 * result or dismisses it. Opening sends files to the preview service and every other type to the
 * folder list, both looked up through ARouter.
 */
package com.cybezo.file.bookmark;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.BookmarkApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.view.IBookMarkListView;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.preview.IPreviewService;

public class BookMarkPresenter extends BaseEventPresenter {
    /**
     * Receives every result; toggleTop only pushes its change when this view is also an
     * IBookMarkListView.
     */
    IBookMarkView view;

    public BookMarkPresenter(BasePageInterface page, IBookMarkView view) {
        super(page);
        this.view = view;
    }

    /**
     * Returns true whenever the action equals one of the four recognized labels, even if nothing
     * was sent; false tells the caller the action is not a bookmark action.
     */
    public boolean handleMenuAction(IBookMarkBean bookMarkBean, String action) {
        if (getString2(R.string.set_as_common_use).equals(action)) {
            markBookMark(bookMarkBean.getBookMarkType(), bookMarkBean.getItemId(), bookMarkBean);
        } else if (getString2(R.string.delete_common_use).equals(action)) {
            unmarkBookMark(bookMarkBean.getBookMarkType(), bookMarkBean.getItemId(), bookMarkBean);
        } else if (getString2(R.string.cancel_from_top).equals(action)
                || getString2(R.string.set_to_top).equals(action)) {
            // Only BookMarkItem carries top state, so a top label on any other bean is consumed
            // without a request.
            if (bookMarkBean instanceof BookMarkItem) {
                toggleTop((BookMarkItem) bookMarkBean);
            }
        } else {
            return false;
        }
        return true;
    }

    public void markBookMark(BookMarkType bookMarkType, long id, final IBookMarkBean bookMarkBean) {
        // The "bookmark_loading" tag must match the one passed to showResult or dismissLoading in
        // the callbacks, or the indicator stays up.
        showLoading(getString2(R.string.please_wait_with_ending), "bookmark_loading");
        AnalysisManager.logEvent(getContext2(), EventType.Send_Request_mark);
        NetEngine.request(BookmarkApi.addBookmark(bookMarkType, id)).enqueue(new NetCallBack<DataTypes.BookMarkAddResponse>() {
            @Override
            public void onSuccess(DataTypes.BookMarkAddResponse result) {
                // A null or unsuccessful response only dismisses the indicator; no message is
                // shown and the bean keeps its old marked state.
                if (result != null && result.success) {
                    bookMarkBean.setMarked(true);
                    // The server-returned item is linked to the bean before caching, so the cached
                    // bookmark holds the target object, e.g. the Department that was marked.
                    if (result.new_frequently_used_item != null) {
                        bindBookMarkTarget(result.new_frequently_used_item, bookMarkBean);
                        updateBookMarkCache(result.new_frequently_used_item);
                    }
                    view.showBookMark(bookMarkBean, true);
                    showResult(true, getString2(R.string.set_marked_success), "bookmark_loading");
                } else {
                    dismissLoading("bookmark_loading");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The error is reported before the indicator is dismissed; the bean is left
                // untouched.
                handleError(e);
                dismissLoading("bookmark_loading");
            }
        });
    }

    public void unmarkBookMark(BookMarkType bookMarkType, long id, final IBookMarkBean bookMarkBean) {
        // Uses its own "bookmark_delete" tag, separate from the mark tag.
        showLoading(getString2(R.string.please_wait_with_ending), "bookmark_delete");
        AnalysisManager.logEvent(getContext2(), EventType.Send_Request_unMark);
        NetEngine.request(BookmarkApi.deleteBookmark(bookMarkType, id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                if (simpleResponse != null && simpleResponse.success) {
                    bookMarkBean.setMarked(false);
                    // Drops the bookmark from the cache and refreshes the target's cached copy,
                    // which now has marked set to false.
                    removeBookMark(bookMarkBean);
                    view.showBookMark(bookMarkBean, false);
                    showResult(true, getString2(R.string.remove_marked_success), "bookmark_delete");
                } else {
                    dismissLoading("bookmark_delete");
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
                dismissLoading("bookmark_delete");
            }
        });
    }

    public void toggleTop(final BookMarkItem bookMarkItem) {
        // The requested state is the inverse of the current one, so a pinned item is unpinned and
        // vice versa.
        final boolean isTop = !bookMarkItem.isTop();
        NetEngine.request(BookmarkApi.setBookmarkTop(bookMarkItem.getId(), isTop)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                if (result != null && result.success) {
                    if (isTop) {
                        // Top is stored as a seconds timestamp and 0 means not pinned; e.g. 5,000
                        // ms gives 5.
                        bookMarkItem.setTop(System.currentTimeMillis() / 1000);
                    } else {
                        bookMarkItem.setTop(0);
                    }
                    // The item and its cache change only after server success; on failure the
                    // local item keeps its previous top value.
                    BookMarkService.getInstance().replace(bookMarkItem);
                    if (view instanceof IBookMarkListView) {
                        ((IBookMarkListView) view).showBookMarkItem(bookMarkItem, isTop);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    public void openBookMark(BookMarkItem bookMarkItem) {
        if (bookMarkItem == null) {
            return;
        }

        // Files are previewed; every other type is resolved to a SpaceLocation and opened as a
        // folder list.
        BookMarkType type = bookMarkItem.getBookMarkType();

        if (type == BookMarkType.file) {
            IPreviewService previewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            // The cast assumes a file bookmark's item is a FileItem.
            previewService.previewFileListWithOptions(getPage().getBaseActivity(), (FileItem) bookMarkItem.getItem(), false, null, false);
        } else {
            SpaceLocation spaceLocation = null;
            // Types with no case here leave spaceLocation null, and nothing is opened.
            switch (type) {
                case collab:
                    spaceLocation = new SpaceLocation(new SpaceType(SpaceType.Type.collab_space));
                    break;
                case own:
                    spaceLocation = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
                    break;
                case enterprise:
                    spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getEnterprise()));
                    break;
                case user:
                    spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getUser()));
                    break;
                case department:
                    spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getDepartment()));
                    break;
                case folder:
                    spaceLocation = new SpaceLocation((FolderItem) bookMarkItem.getItem());
                    break;
            }
            if (spaceLocation != null) {
                IFolderListService folderListService = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                folderListService.gotoFolderList(page.getBaseActivity(), spaceLocation, "");
            }
        }
    }

    /**
     * Copies the bean into the matching field of the server item by runtime class; the first
     * matching branch wins, and a SpaceType that is neither personal nor collab sets nothing.
     */
    public void bindBookMarkTarget(BookMarkItem bookMarkItem, IBookMarkBean bookMarkBean) {
        if (bookMarkBean instanceof Department) {
            bookMarkItem.setDepartment((Department) bookMarkBean);
        } else if (bookMarkBean instanceof User) {
            bookMarkItem.setUser((User) bookMarkBean);
        } else if (bookMarkBean instanceof Enterprise) {
            bookMarkItem.setEnterprise((Enterprise) bookMarkBean);
        } else if (bookMarkBean instanceof BaseItem) {
            bookMarkItem.setItem((BaseItem) bookMarkBean);
        } else if (bookMarkBean instanceof SpaceType) {
            SpaceType spaceType = (SpaceType) bookMarkBean;
            if (spaceType.isType(SpaceType.Type.personal_space)) {
                // For personal and collab spaces only the item count is kept, wrapped in
                // BookMarkItem.Data.
                bookMarkItem.setOwn(new BookMarkItem.Data(spaceType.getItemCount()));
            } else if (spaceType.isType(SpaceType.Type.collab_space)) {
                bookMarkItem.setCollab(new BookMarkItem.Data(spaceType.getItemCount()));
            }
        }
    }

    /**
     * Replaces the bookmark, then for department or file/folder bookmarks also replaces the cached
     * target, so other lists see its new state.
     */
    final void updateBookMarkCache(BookMarkItem item) {
        BookMarkService.getInstance().replace(item);
        if (BookMarkType.department.equals(item.getBookMarkType())) {
            if (item.getDepartment() != null) {
                DepartmentService.getInstance(getContext2()).replace(item.getDepartment());
            }
        } else if ((BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType()))
                && item.getItem() != null) {
            // Runs only when the item is present; a file or folder bookmark without one updates
            // just the bookmark cache.
            FileFolderService.getInstance().replace(item.getItem());
        }
    }

    /**
     * Deletes by item id and type, then refreshes the cached target, which is either the bean
     * itself or the target held inside a BookMarkItem.
     */
    private void removeBookMark(IBookMarkBean bookMarkBean){
        BookMarkService.getInstance().delete(bookMarkBean.getItemId(),bookMarkBean.getBookMarkType());
        if (bookMarkBean instanceof Department) {
            // A Department or BaseItem bean is the target itself, so its own object replaces the
            // cached copy.
            DepartmentService.getInstance(getContext2()).replace((Department) bookMarkBean);
        } else if (bookMarkBean instanceof BaseItem) {
            FileFolderService.getInstance().replace((BaseItem) bookMarkBean);
        } else if (bookMarkBean instanceof BookMarkItem){
            BookMarkItem item = (BookMarkItem)bookMarkBean;
            if (BookMarkType.department.equals(item.getBookMarkType())) {
                if (item.getDepartment() != null) {
                    DepartmentService.getInstance(getContext2()).replace(item.getDepartment());
                }
            } else if (BookMarkType.file.equals(item.getBookMarkType()) || BookMarkType.folder.equals(item.getBookMarkType())) {
                if (item.getItem() != null){
                    FileFolderService.getInstance().replace(item.getItem());
                }
            }
        }
    }

}

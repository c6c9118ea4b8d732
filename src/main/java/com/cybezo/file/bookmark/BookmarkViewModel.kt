/*
 * Keeps the displayed bookmark list in an RxData and refreshes it from the local BookMarkService
 * store, the server bookmark API or both, sorting each result before it is published.
 * BookMarkPresenter opens and unmarks bookmarks and reports back through the IBookMarkListView
 * methods. RedirectorItemEventPresenter runs the file menus and reports changes through an
 * IItemEventUpdate that edits the list, and OfflineEventPresenter reports offline progress for
 * single items. Changes to the whole list are emitted on bookMarks, and changes to one entry on
 * changedItem. Kotlin runs property initializers and init blocks in textual order, so the three
 * presenters already exist when init wires them into the redirector.
 */
package com.cybezo.file.bookmark

import android.arch.lifecycle.Lifecycle
import android.content.DialogInterface
import android.content.Intent

import com.cybezo.api.BookmarkApi
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.ext.SimpleObserver
import com.cybezo.file.R
import com.cybezo.file.bookmark.view.IBookMarkListView
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor
import com.cybezo.file.folderlist.callback.IItemEventUpdate
import com.cybezo.file.folderlist.common.ItemEventProcesser
import com.cybezo.file.folderlist.offline.IOfflineEventView
import com.cybezo.file.folderlist.offline.OfflineEventPresenter
import com.cybezo.file.search.RedirectorItemEventPresenter
import com.cybezo.model.DataTypes
import com.cybezo.model.bookmark.BookMarkItem
import com.cybezo.model.bookmark.BookMarkType
import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.coredata.BookMarkService
import com.cybezo.model.item.BaseItem
import com.cybezo.model.transfer.NewOfflineItem
import com.cybezo.net.scene.NetEngine

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import rxdata.RxData

class BookmarkViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface), IBookMarkListView {
    /**
     * Holds the list shown on the page. Code here changes it in place and then assigns it back so
     * that observers get notified.
     */
    val bookMarks = RxData<MutableList<BookMarkItem>>()
    /**
     * Emits one bookmark whose item changed, so the view can update one row instead of taking the
     * whole list again.
     */
    val changedItem = RxData<BookMarkItem>()

    private val bookMarkPresenter = BookMarkPresenter(pageInterface, this)
    private val redirectorPresenter = RedirectorItemEventPresenter(pageInterface, object : IItemEventUpdate {
        // Each updated item is matched to a bookmark by equality, stored in that bookmark, saved
        // through BookMarkService.replace and emitted on changedItem. Updates that match no
        // bookmark are ignored.
        override fun addItems(vararg updates: BaseItem?) {
            for(update in updates) {
                val bookItem = findBookMarkByItem(update)
                // The non-null check stops a null update, which findBookMarkByItem can match to a
                // bookmark without an item, from being saved.
                if(bookItem?.item != null) {
                    bookItem.item = update
                    BookMarkService.getInstance().replace(bookItem)
                    changedItem.value = bookItem
                }
            }
        }

        override fun updateItems(vararg inserts: BaseItem?) {
        }

        // Matches are gathered first and removed with one removeAll, so observers get one
        // emission, or none when no deleted item was bookmarked.
        override fun deleteItems(vararg deletes: BaseItem?) {
            val data = bookMarks.value
            if (data != null) {
                val removedData = ArrayList<BookMarkItem>()
                for (delete in deletes) {
                    findBookMarkByItem(delete)?.run { removedData.add(this) }
                }
                if(!removedData.isEmpty()) {
                    data.removeAll(removedData)
                    bookMarks.value = data
                }
            }
        }
    })
    private val offlinePresenter = OfflineEventPresenter(pageInterface, object : IOfflineEventView {
        // On failure the error is shown through the redirector first. Then, as in every other
        // offline callback, the item's new state is pushed into its bookmark.
        override fun onOfflineFailed(item: NewOfflineItem, ex: Exception) {
            redirectorPresenter.handleOfflineError(ex)
            applyItemToBookMark(item.fileItem)
        }

        override fun onOfflineCompleted(item: NewOfflineItem) {
            applyItemToBookMark(item.fileItem)
        }

        override fun onOfflineStarted(item: NewOfflineItem) {
            applyItemToBookMark(item.fileItem)
        }

        override fun onOfflineCancelled(item: NewOfflineItem) {
            applyItemToBookMark(item.fileItem)
        }
    })

    init {
        redirectorPresenter.setBookMarkPresenter(bookMarkPresenter)
        redirectorPresenter.setOfflinePresenter(offlinePresenter)
        redirectorPresenter.setCopyMoveProcessor(ItemCopyMoveEventProcessor(pageInterface))
    }

    /**
     * Starts as true, and finishRefresh is the only code here that sets it to false.
     */
    val refreshEnabled = RxData(true)

    fun attachOfflineTag(offlineTag: String) {
        offlinePresenter.addOfflineListener(offlineTag)
    }

    fun detachOfflineTag(offlineTag: String) {
        offlinePresenter.cancelOfflineTask(offlineTag)
    }

    /**
     * The local source emits one snapshot from queryByAll. The server source clears the store on
     * success and saves the returned items. It then emits those items or, when they are null,
     * whatever the store holds after that step.
     */
    fun refreshPage(refreshLocal: Boolean, refreshServer: Boolean) {
        var flowable: Observable<MutableList<BookMarkItem>> = Observable.create<MutableList<BookMarkItem>>(ObservableOnSubscribe { e ->
            e.onNext(BookMarkService.getInstance().queryByAll())
            e.onComplete()
        })
        val flowable2 = NetEngine.request(BookmarkApi.getBookmarkList(100)).observe().doOnNext(Consumer { bookMarkListResponse ->
            if (bookMarkListResponse.success) {
                val bean = BookMarkService.getInstance()
                bean.clean()
                if (bookMarkListResponse.frequent_used_items != null) {
                    bean.replace(bookMarkListResponse.frequent_used_items)
                }
            }
        }).map(Function<DataTypes.BookMarkListResponse, MutableList<BookMarkItem>> { bookMarkListResponse -> bookMarkListResponse.frequent_used_items ?: BookMarkService.getInstance().queryByAll() })
        // With both flags, the local list is emitted first and the server list second.
        // concatArrayDelayError holds back an error from the first source until the second has
        // run. With neither flag, the method returns without subscribing and without changing
        // refreshEnabled.
        if (refreshLocal && refreshServer) {
            flowable = Observable.concatArrayDelayError(flowable, flowable2)
        } else {
            if (refreshLocal) {
                // only the local source is loaded
            } else if (refreshServer) {
                flowable = flowable2
            } else {
                return
            }
        }
        // subscribeOn moves the store query and the request subscription to the IO scheduler. No
        // observeOn is applied here, so the later steps run on whichever thread emits.
        flowable.subscribeOn(Schedulers.io())
                .map {
                    // Sorts the emitted list in place and passes on the same list instance.
                    it.sortWith(BookMarkSort())
                    it
                }
                .doFinally {
                    finishRefresh()
                }
                .subscribe(object : SimpleObserver<Any>() {
                    override fun onNext(value: Any) {
                        onBookMarksLoaded(value as MutableList<BookMarkItem>)
                    }

                    fun onBookMarksLoaded(bookMarkBeen: MutableList<BookMarkItem>) {
                        // A non-empty result ends the refresh at once. When both sources are used,
                        // a non-empty local list disables refresh before the server answers.
                        if (!bookMarkBeen.isEmpty()) {
                            finishRefresh()
                        }
                        bookMarks.value = bookMarkBeen
                    }

                    override fun onError(e: Throwable) {
                        // Every error goes to pageInterface.canHandle, and its result is not used
                        // here.
                        pageInterface.canHandle(e)
                    }
                })
    }

    /**
     * The permission check runs only when the bookmark has an item and the page is at least
     * RESUMED. When it returns true, the click is consumed.
     */
    fun onItemClick(value: BookMarkItem, position: Int) {
        val item = value.item
        if (item != null && pageInterface.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (ItemEventProcesser.checkItemPermission(context, pageInterface.supportFragmentManager, item)) {
                return
            }
        }
        // A forbidden bookmark shows a tips dialog and is never opened.
        if (value.isForbidden) {
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(getString(R.string.know))
                    .build().show(pageInterface.supportFragmentManager, "tips_no_permission")
            return
        }
        bookMarkPresenter.openBookMark(value)
    }

    /**
     * Only file and folder bookmarks with an item get a menu. Each action is first offered to the
     * bookmark handlers and then to the redirector.
     */
    fun onItemMoreClick(value: BookMarkItem, position: Int) {
        if (value.isType(BookMarkType.folder, BookMarkType.file)) {
            val fileItem = value.item
            if (fileItem != null) {
                redirectorPresenter.showOperateMenu(fileItem, MenuItemClickListener { bean, view, position ->
                    var action = bean.text
                    if (handleMenuAction(value, action))
                        return@MenuItemClickListener
                    action = bean.text
                    if (redirectorPresenter.handleItemMenuAction(fileItem, action)) return@MenuItemClickListener
                })
            }
        }
    }

    fun onMenuAction(value: BookMarkItem, text: String) {
        if (handleMenuAction(value, text)) {

        }
    }

    /**
     * The delete action is found by comparing the tapped text with the localized string, so the
     * menu must use that exact resource text.
     */
    fun handleMenuAction(bookMarkBean: IBookMarkBean, text: String): Boolean {
        if (getString(R.string.delete_common_use) == text) {
            showDeleteDialog(bookMarkBean)
            return true
        }
        if (bookMarkPresenter.handleMenuAction(bookMarkBean, text)) return true
        return false
    }

    private fun showDeleteDialog(bean: IBookMarkBean) {
        // Outside the RESUMED state, no dialog is shown and the request is dropped.
        if (pageInterface.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.sure_remove_book_mark))
                    .setOkText(getString(R.string.delete_common_use))
                    .setCancelText(getString(R.string.ask_next))
                    .setActionButtonClick(DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Only the positive button unmarks the bookmark, and the dialog is
                        // dismissed for every button.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            bookMarkPresenter.unmarkBookMark(bean.bookMarkType, bean.itemId, bean)
                        }
                    })
                    .build().show(pageInterface.supportFragmentManager, "bookmark_delete_dialog")
    }

    fun finishRefresh() {
        refreshEnabled.value = false
    }

    /**
     * The whole list is sorted again with the same comparator and emitted again, and then the
     * bookmark itself goes out on changedItem.
     */
    override fun showBookMarkItem(bookMarkBean: IBookMarkBean, refreshLocal: Boolean) {
        val data = bookMarks.value
        if (data != null) {
            Collections.sort(data, BookMarkSort().comparator)
            bookMarks.value = data
        }
        if (bookMarkBean is BookMarkItem)
            changedItem.value = bookMarkBean
    }

    override fun showBookMark(bookMarkBean: IBookMarkBean, refreshLocal: Boolean) {
        // Takes effect only when refreshLocal is false. The bookmark is removed by equality, and
        // the list is emitted again only if it actually contained the bookmark.
        if (!refreshLocal && bookMarkBean is BookMarkItem) {
            val list = bookMarks.value ?: return
            if(list.remove(bookMarkBean))
                bookMarks.value = list
        }
    }

    /**
     * Does nothing until a list has been loaded, and nothing when no file or folder bookmark holds
     * an equal item.
     */
    private fun applyItemToBookMark(item: BaseItem) {
        if (bookMarks.value != null) {
            val bookMarkItem = findBookMarkByItem(item)
            if (bookMarkItem != null) {
                bookMarkItem.item = item
                changedItem.value = bookMarkItem
            }
        }
    }

    /**
     * Scans the list in order and returns the first file or folder bookmark whose item equals the
     * argument. It returns null when the list is unset or nothing matches. A null argument matches
     * a bookmark whose item is null.
     */
    private fun findBookMarkByItem(item: BaseItem?): BookMarkItem? {
        val data = bookMarks.value
        if (data != null) {
            for (i in 0..data.size - 1) {
                data[i]?.run {
                    if (isType(BookMarkType.file, BookMarkType.folder)) {
                        if (this.item == item) {
                            return this
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Results are passed only to the redirector presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (redirectorPresenter.onActivityResult(requestCode, resultCode, data)) {
            return
        }
    }
}

/*
 * Edits an existing review and resubmits it. onCreate reads a ReviewProcess and a file list from
 * the intent or from saved state, fills the inherited title, remark, file, node and visitor lists,
 * sets aside the first node definition, and snapshots the loaded values. The reviewer and visitor
 * fragments and the file delegate then write edits back into those shared lists, and each edit
 * re-evaluates canSubmit to enable or disable the confirm button. On recommit, a
 * ReviewSubmitRequest carries only the fields that differ from the snapshot. The presenter's
 * success callback, setCancelEnabled, hides the loading indicator, sets RESULT_OK and finishes.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.process.review.widget.AddReviewerFragment
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

class ReviewEditActivity : AbsReviewSettingActivity(), IReviewOperatorView {
    /**
     * Process as loaded; it is written back in onSaveInstanceState and read again on recreation,
     * so every value derived in onCreate comes from it.
     */
    private lateinit var originProcess: ReviewProcess

    /**
     * First entry built from the definition history; it is removed from the editable list and
     * reinserted at index 0 both before submitting and when comparing against the snapshot.
     */
    private lateinit var firstDefinitionNode: ReviewNodeDefinition

    // 修改审批需要的数据
    private val reviewerFragment = AddReviewerFragment()

    /**
     * Only gets "original_list" arguments when visitors already exist; it is attached to its
     * container either way.
     */
    private val visitorFragment = AddReviewVisitorFragment()

    // 用于判断名字是否修改过
    private var originalName = ""

    // 用于判断描述是否修改过
    private var originalDescription = ""

    // 用于判断处理人是否有修改过。
    private val originalNodeDefinitions = ArrayList<ReviewNodeDefinition>()

    // 用于判断文件是否有变化
    private val originalFileItems = ArrayList<ReviewFileItem>()

    /**
     * Created in onCreate, registered under the page name there and unregistered in onDestroy, so
     * it cannot be used before onCreate runs.
     */
    private lateinit var operatorPresenter: ReviewOperatorPresenter

    /**
     * Both ids stay -1 until onCreate; processId comes from review.id and reviewId from
     * ReviewUtils.getRecentReviewInfo.
     */
    private var processId = -1L

    private var reviewId = -1L

    /**
     * The back text reads cancel and routes through onBackPressed, so leaving this way also plays
     * the slide-out animation.
     */
    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.review_edit))
                .backText(getString(R.string.cancel))
                .backClick(View.OnClickListener { onBackPressed() })
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }

    override fun getPageName(): String = ReviewEditActivity::class.java.simpleName

    /**
     * Needs processId, so onCreate calls it only after the id has been read.
     */
    override fun initDelegate() {
        val fileAdapter = ReviewFileItemDelegate(context!!, processId, true)
        adapter.addDelegate(fileAdapter)
        fileAdapter.setOnMoreClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View?, value: ReviewFileItem, position: Int) {
                // The chosen action is found by comparing the menu text with string resources, so
                // each branch depends on those texts matching the menu labels exactly.
                val dialog = SlidingMenuFactory(context).createFileActionDialog(true, true, true, false)
                dialog.setOnMenuItemClickListener(object : MenuItemClickListener {
                    override fun onMenuItemClick(bean: MenuItemBean, view: View?, position: Int) {
                        val text = bean.text
                        if (text == getString(R.string.view_origin_file)) {
                            // 查看原始文件
                            reviewFilePresenter.gotoPreviewOriginFile(value.convertToOriginFileItem().id)
                        } else if (text == getString(R.string.update_to_newest)) {
                            // 更新新版本
                            reviewFilePresenter.updateFileVersion(value)
                        } else if (text == getString(R.string.delete_file)) {
                            // A confirmation step: only the positive button removes the file, and
                            // any other button just closes the dialog.
                            val dialog = SimpleDialogBuilder.builder()
                                    .setContent(getString(R.string.are_you_sure_to_delete_this_file))
                                    .setOkText(getString(com.cybezo.nwafu.R.string.delete)).setCancelText(getString(com.cybezo.base.R.string.ask_next))
                                    .setActionButtonClick(object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // Removes by equality, so only the first item equal
                                                // to the tapped value is dropped; onFileItemsChanged
                                                // then re-checks canSubmit before the list is
                                                // redrawn.
                                                fileItems.remove(value)
                                                onFileItemsChanged(fileItems)
                                                refreshFileList()
                                            }
                                        }
                                    }).build()
                            dialog.show(baseActivity.supportFragmentManager, "file_delete_dialog")
                        }
                    }
                })
                dialog.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
            }
        })

        // Opens the tapped file in the simple browser. For a picture, every picture in fileItems
        // goes along as the gallery list, so with three files of which two are images, tapping an
        // image passes those two images; tapping a non-picture passes null.
        fileAdapter.setOnCloseClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View?, value: ReviewFileItem, position: Int) {
                val reviewItem = value.convertToReviewFileItem()
                var itemList: ArrayList<FileItem>? = null
                if (CybezoFileCache.isPictureItem(reviewItem)) {
                    itemList = ArrayList()
                    fileItems.forEach {
                        val reviewFileItem = it.convertToReviewFileItem()
                        if (CybezoFileCache.isPictureItem(reviewFileItem)) {
                            itemList.add(reviewFileItem)
                        }
                    }
                }
                CybezoRedirector.openSimpleBrowserForReview(baseActivity, reviewItem, itemList, processId)
            }
        })
    }

    /**
     * Called once from onCreate, after the title, remark, node, file and contact lists have been
     * filled.
     */
    fun initView() {
        tvConfirm.text = getString(R.string.recommit)
        // 点击重新提交
        flConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order (title, then files, then nodes), and only the first failing
                // check shows its toast; submission happens only when all three pass.
                when {
                    titleText.isEmpty() -> {
                        showToast(getString(R.string.please_enter_review_title), ToastType.info)
                    }
                // 重新提交限制如下：
                    fileItems.isEmpty() -> {
                        showToast(getString(R.string.please_add_at_least_one_file_to_review), ToastType.info)
                    }
                    nodeDefinitions.isEmpty() -> {
                        showToast(getString(R.string.please_add_at_least_one_node), ToastType.info)
                    }
                    else -> {
                        // 点击重新提交，直接提交
                        ReviewUtils.showLoading(this@ReviewEditActivity, getPageName())
                        // 提交时一定不要忘了设置 first node 到 toSubmit 的 node
                        if (nodeDefinitions.firstOrNull() !== firstDefinitionNode) nodeDefinitions.add(0, firstDefinitionNode)
                        // Read just before building so that hasDescriptionChanged compares the
                        // text as edited.
                        remark = tvDesc.text.toString()
                        // Name, description, files and tasks are sent only when changed and are
                        // null otherwise; visitors are always sent.
                        val request = ReviewSubmitRequest.Builder()
                                .reviewId(reviewId)
                                .name(if (hasNameChanged) titleText else null)
                                .description(if (hasDescriptionChanged) this@ReviewEditActivity.remark else null)
                                .itemVersions(if (hasFileListChanged) this@ReviewEditActivity.fileItems else null)
                                .tasks(if (hasNodeListChanged) nodeDefinitions else null)
                                .visitors(contacts)
                                .build()
                        // Success is reported back through setCancelEnabled.
                        operatorPresenter.recommitReview(request)
                    }
                }
            }
        })

        // The fragment hands over its whole list, so the inherited node list is replaced rather
        // than merged.
        reviewerFragment.setListener(object : AddReviewerFragment.OnAddReviewerListener {
            override fun onReviewersChanged(definitions: List<ReviewNodeDefinition>) {
                this@ReviewEditActivity.nodeDefinitions.clear()
                this@ReviewEditActivity.nodeDefinitions.addAll(definitions)
                if (canSubmit()) {
                    setConfirmEnabled(true)
                } else {
                    setConfirmEnabled(false)
                }
            }

        })
        // The reviewer fragment is attached only when there are editable nodes, yet its listener
        // is set in every case.
        if (!nodeDefinitions.isEmpty()) {
            // 设置初始状态
            val bundle = Bundle()
            bundle.putSerializable("REVIEW_NODE_DEFINITIONS", nodeDefinitions)
            reviewerFragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(R.id.reviewer_container, reviewerFragment).commit()
        }

        if (!contacts.isEmpty()) {
            val bundle = Bundle()
            bundle.putSerializable("original_list", contacts)
            visitorFragment.arguments = bundle
        }
        visitorFragment.setListener(object : AddReviewVisitorFragment.OnVisitorSelectedChangedListener {
            override fun onVisitorsChanged(visitors: List<Contact>) {
                contacts.clear()
                contacts.addAll(visitors)
            }

        })
        supportFragmentManager.beginTransaction().replace(R.id.visitor_container, visitorFragment).commit()

        // Fills the fields from the values loaded in onCreate; a description is shown only if one
        // exists.
        etTitle.setText(titleText)
        if (!TextUtils.isEmpty(remark)) {
            // 设置备注，如果存在
            tvDesc.setText(remark)
        }
        // Sets the initial confirm state from canSubmit, the same rule every later edit uses.
        refreshFileList()
        if (canSubmit()) {
            setConfirmEnabled(true)
        } else {
            setConfirmEnabled(false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.unregisterView(getPageName())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    /**
     * A saved state takes priority over the intent, so a file list edited before recreation is
     * kept; the remaining values are rebuilt from the process.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val reviewProcess: ReviewProcess
        val fileList: ArrayList<ReviewFileItem>?
        if (savedInstanceState == null) {
            reviewProcess = intent.getSerializableExtra("process") as ReviewProcess
            fileList = intent.getSerializableExtra("fileList") as ArrayList<ReviewFileItem>?
        } else {
            reviewProcess = savedInstanceState.getSerializable("process") as ReviewProcess
            fileList = savedInstanceState.getSerializable("fileList") as ArrayList<ReviewFileItem>?
        }
        // 存好初始数据，用于数据修改判断
        originProcess = reviewProcess

        if (fileList != null) {
            fileItems.addAll(fileList)
        }

        processId = reviewProcess.review.id
        reviewId = ReviewUtils.getRecentReviewInfo(originProcess).id

        titleText = originProcess.name
        // An empty description leaves remark at its inherited value.
        if (!TextUtils.isEmpty(originProcess.description)) {
            remark = originProcess.description
        }
        // 构造 definitions，里面的顺序与显示的顺序一致，注意，definitions还包括审批人列表，重设时只需在原来基础上修改相关数据即可。
        nodeDefinitions.clear()
        nodeDefinitions.addAll(buildNodeDefinitions(originProcess))
        // The history must yield at least one definition, because index 0 is read unconditionally.
        firstDefinitionNode = nodeDefinitions[0]
        // 第一个节点不用于显示与设置
        nodeDefinitions.removeAt(0)

        // Visitors are copied only when the process has a non-null list.
        if (originProcess.visitors != null) {
            contacts.clear()
            contacts.addAll(originProcess.visitors!!)
        }

        // Must run after every list is filled and before the views can change them, so that the
        // snapshot matches the loaded state.
        takeSnapshot()

        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(pageName, this)
        // The delegate is registered before initView calls refreshFileList.
        initDelegate()
        initView()
    }

    /**
     * Only the process and the current file list are saved.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("process", originProcess)
        outState?.putSerializable("fileList", fileItems)
    }

    override fun onFileItemsChanged(items: ArrayList<ReviewFileItem>) {
        if (canSubmit()) {
            setConfirmEnabled(true)
        } else {
            setConfirmEnabled(false)
        }
    }

    /**
     * A newer version replaces the old entry at its own index, which keeps the file order. If the
     * old item is not found, the list is left as it was, but it is still refreshed and the success
     * toast still shows.
     */
    override fun showFileVersionDiff(hasNewestVersion: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {
        if (hasNewestVersion) {
            val index = fileItems.indexOf(oldVersionFile)
            if (index >= 0) {
                // update old item to new item
                fileItems[index] = newVersionFile
            }
            refreshFileList()
            showToast(getString(R.string.update_to_newest_successful), ToastType.info)
        } else {
            showToast(getString(R.string.file_is_newest), ToastType.info)
        }
    }

    /**
     * Used as the presenter's success callback: it ignores its argument, closes the loading
     * indicator shown on recommit, and returns RESULT_OK to the caller.
     */
    override fun setCancelEnabled(enabled: Boolean) {
        ReviewUtils.hideLoading(baseActivity, pageName)
        showToast(getString(R.string.review_recommit_success), ToastType.info)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Keeps the history order; ReviewNodeInfo entries are converted, ReviewNodeDefinition entries
     * are used as they are, and any other type is skipped.
     */
    private fun buildNodeDefinitions(process: ReviewProcess): ArrayList<ReviewNodeDefinition> {
        val result = ArrayList<ReviewNodeDefinition>()
        process.review.process_definition_history.forEach {
            if (it is ReviewNodeInfo) {
                result.add(it.convertToDefinition())
            } else if (it is ReviewNodeDefinition) {
                result.add(it)
            }
        }
        return result
    }

    // 以下为修改前数据快照，用于重新设置时判断是否有数据修改

    // take snapshot for future calc
    private fun takeSnapshot() {
        // Strings are copied by value, while nodes and files are deep-copied so that edits to the
        // shared objects cannot alter the snapshot.
        originalDescription = remark
        originalName = titleText
        nodeDefinitions.forEach {
            originalNodeDefinitions.add(ReviewUtils.deepCopy(it)!!)
        }
        fileItems.forEach {
            originalFileItems.add(ReviewUtils.deepCopy(it)!!)
        }
    }

    /**
     * Plain string equality, so clearing and retyping the same text counts as unchanged.
     */
    private val hasDescriptionChanged
        get() = originalDescription != remark

    private val hasNameChanged
        get() = originalName != titleText

    /**
     * First reinserts firstDefinitionNode into the originals, mirroring the submit path, so that
     * both lists are full. For example, with two editable nodes originally, the originals become
     * three, and an unchanged list of three is then compared position by position using equals.
     */
    private val hasNodeListChanged: Boolean
        get() {
            if (originalNodeDefinitions.firstOrNull() !== firstDefinitionNode) originalNodeDefinitions.add(0, firstDefinitionNode)
            if (originalNodeDefinitions.size != nodeDefinitions.size) {
                return true
            } else {
                nodeDefinitions.forEachIndexed { index, t ->
                    if (t != originalNodeDefinitions[index]) {
                        return true
                    }
                }
                return false
            }
        }

    private val hasFileListChanged: Boolean
        get() {
            // A size difference is reported at once; otherwise items are compared by position, so
            // turning [A, B] into [B, A] counts as changed even though the set of files is the
            // same.
            if (originalFileItems.size != fileItems.size) {
                return true
            } else {
                fileItems.forEachIndexed { index, reviewFileItem ->
                    if (reviewFileItem != originalFileItems[index]) {
                        return true
                    }
                }
            }
            return false
        }
}

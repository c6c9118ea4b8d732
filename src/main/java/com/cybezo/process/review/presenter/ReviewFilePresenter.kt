package com.cybezo.process.review.presenter

import com.cybezo.CybezoRedirector
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes.FileVersionListResponse
import com.cybezo.model.DataTypes.ReviewFileHistoryListResponse
import com.cybezo.model.DataTypes.ReviewFileListResponse
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.model.ReviewFileModelImpl
import com.cybezo.process.review.model.ReviewFileModelManager
import com.cybezo.process.review.view.IReviewFileView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ReviewFilePresenter constructor(private val iReviewFileView: IReviewFileView, pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {

    val modelManager = ReviewFileModelManager(ReviewFileModelImpl())

    /**
     * load the review file items
     */
    fun loadReviewFileList(fileId: Long) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<ReviewFileListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<ReviewFileListResponse> =
                    modelManager.loadFileList(fileId)

            override fun onResult(param: ProcessParam?, result: ResultBundle<ReviewFileListResponse>) {
                runWhenStarted {
                    if (result.isSuccess) {
                        val data = result.data
                        iReviewFileView.showFileItems(data.items)
                    } else {
                        handleError(result.exception)
                    }
                }
            }
        })
    }

    /**
     * load the review file history
     *
     *
     * @param fileId
     * @param historyId
     */
    fun loadReviewFileHistoryList(fileId: Long, historyId: Long) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<ReviewFileHistoryListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<ReviewFileHistoryListResponse> =
                    modelManager.loadFileHistory(fileId, historyId)

            override fun onResult(param: ProcessParam?, result: ResultBundle<ReviewFileHistoryListResponse>) {
                runWhenStarted {
                    if (result.isSuccess) {
                        val data = result.data
                        iReviewFileView.showFiles(data.items, data.is_end)
                    } else {
                        handleError(result.exception)
                    }
                }
            }
        })
    }

    /**
     * goto preview the origin file
     */
    fun gotoPreviewOriginFile(fileId: Long) {
        runWhenStarted { ReviewUtils.showLoading(page.baseActivity, "gotoPreviewOriginFile") }
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<FileItem>>() {
            override fun process(param: ProcessParam?): ResultBundle<FileItem> =
                    modelManager.loadFileItem(fileId)

            override fun onResult(param: ProcessParam?, result: ResultBundle<FileItem>) {
                runWhenStarted {
                    ReviewUtils.hideLoading(page.baseActivity, "gotoPreviewOriginFile")
                    if (result.isSuccess) {
                        val data = result.data
                        CybezoRedirector.openPreview(page.baseActivity, data, false, null, null)
                    } else {
                        handleError(result.exception)
                    }
                }
            }
        })
    }

    /**
     * load the origin file's version list
     */
    fun loadOriginFileVersionList(items: List<ReviewFileItem>) {
        if (items.isEmpty())
            return
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<FileVersionListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<FileVersionListResponse> =
                    modelManager.loadFileVersions(items)

            override fun onResult(param: ProcessParam?, result: ResultBundle<FileVersionListResponse>) {
                runWhenStarted {
                    if (result.isSuccess) {
                        val data = result.data
                        val tinyFiles = data.items
                        iReviewFileView.showTinyFiles(tinyFiles)
                    } else {
                        handleError(result.exception)
                    }
                }
            }
        })
    }

    /**
     * update the origin file version
     */
    fun updateFileVersion(item: ReviewFileItem) {
        val items = ArrayList<ReviewFileItem>()
        items.add(item);
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<FileVersionListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<FileVersionListResponse> =
                    modelManager.loadFileVersions(items)

            override fun onResult(param: ProcessParam?, result: ResultBundle<FileVersionListResponse>) {
                runWhenStarted {
                    if (result.isSuccess) {
                        val data = result.data
                        if (data.items != null
                                && data.items.isNotEmpty()
                                && item.version < data.items?.get(0)!!.current_version) {

                            val tinyFileModels: List<TinyFileItem> = data.items!!

                            //yiqixie
                            if (tinyFileModels.get(0).isYiqixie) {
                                val realTinyFileModel = ReviewFileItem.from(tinyFileModels[0])
                                realTinyFileModel.version_time = System.currentTimeMillis() / 1000
                                iReviewFileView.showFileVersionDiff(true, item, realTinyFileModel);
                            }
                            //common file
                            else {
                                val realTinyFileModel = ReviewFileItem.from(tinyFileModels!!.get(0))
                                iReviewFileView.showFileVersionDiff(true, item, realTinyFileModel);
                            }
                        } else {
                            iReviewFileView.showFileVersionDiff(false, item, item);

                        }
                    } else {
                        handleError(result.exception)
                    }
                }
            }
        })
    }
}

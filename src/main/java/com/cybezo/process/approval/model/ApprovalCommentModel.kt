/*
 * Holds the comments of one review and turns them into display rows: a title row followed by the
 * comments, or an empty placeholder when there are none. getItems fetches comments on a worker,
 * replaces the held list back on the UI thread and hands the shared items list to the callback,
 * while addComment appends locally without any fetch. saveState and restoreState carry the raw
 * comments through a Bundle under the "comments" key, and rows are rebuilt from them after
 * restoring.
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.Comment
import com.cybezo.model.DataTypes
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import java.io.Serializable
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ApprovalCommentModel(private val context: Context, private val pageInterface: BasePageInterface) {
    private val titleElement = TitleElement(ContextCompat.getColor(context, R.color.page_background_default),
            ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.behavior_review_comment),
            false, SystemHelper.dpToPx(context, 15f))
    private val emptyElement = VerticalEmptyDelegate.Element()
    /**
     * The source the rows are built from; it is a var because restoreState swaps in the list read
     * from the bundle.
     */
    private var comments = ArrayList<Comment>()
    /**
     * This same instance is returned by getSerializableItems and passed to callbacks, so each
     * rebuild changes what callers already hold.
     */
    private val items = ArrayList<Serializable>()

    init {
        emptyElement.setContent(context.getString(R.string.empty_comment))
    }

    fun getSerializableItems(): List<Serializable> {
        return items
    }

    fun getItems(reviewId: Long, callback: ICallback<List<Serializable>>) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoComments>>() {
            // Runs on the executor; only NetworkException is caught and stored in the bundle, and
            // other exceptions are not handled here.
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoComments> {
                val bundle = ResultBundle<DataTypes.ReviewInfoComments>()
                try {
                    bundle.data = NetEngine.request(ApprovalApi.getReviewComments(reviewId)).fetch()
                } catch (e: NetworkException) {
                    bundle.exception = e
                }
                return bundle
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoComments>) {
                // Results are applied through runOnUiThread, so the shared lists change on the UI
                // thread.
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess()) {
                        comments.clear()
                        comments.addAll(result.getData().review_comments)
                        rebuildItems()
                        callback.onSuccess(items)
                    } else {
                        callback.onError(result.getException())
                    }
                })
            }
        })
    }

    /**
     * Nothing is notified here; a caller sees the new row only by reading the items again.
     */
    fun addComment(comment: Comment) {
        comments.add(comment)
        rebuildItems()
    }

    // Title first, then either the comments or the empty placeholder
    private fun rebuildItems() {
        items.clear()
        items.add(titleElement)
        if (comments.isEmpty()) {
            items.add(emptyElement)
        } else {
            items.addAll(comments)
        }
    }

    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            val serializable = bundle.getSerializable("comments")
            if (serializable != null) {
                comments = serializable as ArrayList<Comment>
                rebuildItems()
            }
        }

    }

    fun saveState(bundle: Bundle?) {
        // An empty list is not saved, so a later restoreState finds no key and leaves the model as
        // it is.
        if (!comments.isEmpty() && bundle != null) {
            bundle.putSerializable("comments", this@ApprovalCommentModel.comments)
        }

    }
}

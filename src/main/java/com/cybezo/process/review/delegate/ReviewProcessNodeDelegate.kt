/*
 * Turns review-process nodes into RecyclerView rows. Each row holds a NestedLinearLayout that is
 * rebuilt on every bind. It is filled with one ReviewProcessSortDelegate header for the node's
 * sort and type name, followed by that node's reviewers. The action string decides whether the
 * actor and sort delegates are built with an extra true argument. In the view action, it also
 * decides whether a history node's header records who returned it. Element pairs a node with a
 * checked state, which bind copies onto the header just before the layout rebuilds.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.view.NestedLinearLayout
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.process.review.ReviewProcessActivity
import com.cybezo.process.review.common.ReviewUtils
import java.io.Serializable

class ReviewProcessNodeDelegate(
        private val context: Context,
        private val reviewProcess: ReviewProcess,
        private val action: String
) : ListAdapterDelegate<ReviewProcessNodeDelegate.Element>() {

    /**
     * This delegate only claims Element items, so any other item type in the same list has to be
     * handled by another delegate.
     */
    override fun isForViewType(item: Any): Boolean = item is Element

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_process_node, group, false))

    /**
     * Payloads are ignored, so even a partial update rebinds the row and rebuilds its whole nested
     * layout.
     */
    override fun onBindViewHolder(item: Element, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }


    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nestedLayout = view.findViewById<NestedLinearLayout>(R.id.nested_linear_layout)
        /**
         * This list is reused for every bind of this holder and is cleared first, so a recycled
         * row never keeps items from an earlier node.
         */
        private val elements: ArrayList<Serializable> = ArrayList()

        fun bind(nodeElement: Element) {
            val node = nodeElement.node
            //设置delegate
            if (action == ReviewProcessActivity.getViewAction()) {
                val actorDelegate = ReviewProcessActorDelegate(context)
                actorDelegate.node = node
                actorDelegate.process = reviewProcess
                nestedLayout.addDelegate(actorDelegate)
                val nameDelegate = ReviewProcessSortDelegate(context)
                nestedLayout.addDelegate(nameDelegate)
            } else {
                val actorDelegate = ReviewProcessActorDelegate(context, true)
                actorDelegate.process = reviewProcess
                actorDelegate.node = node
                nestedLayout.addDelegate(actorDelegate)
                val nameDelegate = ReviewProcessSortDelegate(context, true)
                nestedLayout.addDelegate(nameDelegate)
            }

            //设置数据
            elements.clear()
            if (action == ReviewProcessActivity.getViewAction()) {
                if (node is ReviewNodeInfo) {
                    val element: ReviewProcessSortDelegate.Element
                    // The header's last argument is false only for the node at index 0 of
                    // process_definition_history. For example, index 0 gives false, index 2 gives
                    // true, and a node not found there (-1) also gives true.
                    if (reviewProcess.review!!.process_definition_history!!.indexOf(node) == 0) {
                        element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), false)
                    } else {
                        element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), true)
                    }
                    if (node.return_review_info != null) {
                        // Only the first returning reviewer whose action is 3 sets backFrom. If
                        // there is none, backFrom keeps its default.
                        val returnFrom = node.return_review_info.review_users!!.firstOrNull { it.action == 3 }
                        if (returnFrom != null) {
                            element.backFrom = returnFrom.user.name
                        }
                    }
                    elements.add(element)
                    // The header goes into the list first and the node's reviewers follow it.
                    elements.addAll(node.review_users!!)
                } else if (node is ReviewNodeDefinition) {

                    // Definition nodes always get true as the last argument, and their users are
                    // converted with ReviewActor.from before being added after the header.
                    val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), true)
                    elements.add(element)
                    elements.addAll(ReviewActor.from(node.users))
                }
            } else {
                if (node is ReviewNodeInfo) {
                    // This non-view branch builds the same header as the view branch but never
                    // sets backFrom.
                    val element: Serializable
                    if (reviewProcess.review!!.process_definition_history!!.indexOf(node) == 0) {
                        element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), false)
                    } else {
                        element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), true)
                    }
                    elements.add(element)
                    elements.addAll(node.review_users!!)
                } else if (node is ReviewNodeDefinition) {

                    val element = ReviewProcessSortDelegate.Element(node.definition_sort, ReviewUtils.Companion.getNodeTypeName(context, ReviewUtils.Companion.nodeTypeFromValue(node.type)), true)
                    elements.add(element)
                    elements.addAll(ReviewActor.from(node.users))
                }
            }

            // This has to run after the list is filled and before setItems, so the header already
            // carries the row's checked state when the views are rebuilt.
            updateChecked(nodeElement)

            nestedLayout.setItems(elements)
            nestedLayout.rebuildViews()
        }

        /**
         * Copies the row's checked value onto every sort header in the list and leaves reviewer
         * items untouched.
         */
        fun updateChecked(nodeElement: Element) {
            for (any in elements) {
                if (any is ReviewProcessSortDelegate.Element) {
                    any.checked = nodeElement.checked
                }
            }
        }
    }

    /**
     * Wraps one node for this adapter. The checked state starts false and can be changed, and the
     * next bind picks it up.
     */
    class Element(val node: BaseReviewNode) {
        var checked = false

        companion object {
            /**
             * Keeps the input order, one Element per node. An empty list gives an empty result.
             */
            fun toElements(nodes: List<BaseReviewNode>): List<Element> {
                val list = ArrayList<Element>()
                nodes.map {
                    list.add(create(it))
                }
                return list
            }

            fun create(node: BaseReviewNode): Element {
                return Element(node)
            }
        }
    }
}

/*
 * Read-only screen listing the nodes of a review process and each node's reviewers in one
 * non-scrolling list. The process object comes from the intent on first creation and from the
 * saved state after recreation. It is saved again on every save-state call. The nodes and their
 * reviewers are flattened into one list, and the adapter's registered delegates render the items.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.delegate.ApprovalProcessActorDelegate
import com.cybezo.process.approval.delegate.ApprovalProcessSortDelegate
import java.io.Serializable

class ApprovalProcessActivity : BaseActionBarActivity() {

    override fun getPageName(): String {
        return ApprovalProcessActivity::class.java.simpleName
    }
    /**
     * Holds both node and reviewer items, so its type is Serializable.
     */
    private lateinit var processAdapter: ListDelegationAdapter<Serializable>
    private lateinit var processView: RecyclerView
    private lateinit var process: ApprovalProcess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_process)
        if (savedInstanceState == null) {
            // The cast throws if the "process" extra is missing or has another type.
            process = intent.getSerializableExtra("process") as ApprovalProcess
        } else {
            process = savedInstanceState.getSerializable("process") as ApprovalProcess
        }
        processView = findViewById(R.id.recycler_view_process) as RecyclerView
        // Both scroll directions are turned off. The list does not scroll on its own, so any
        // scrolling is left to the layout around it.
        processView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        processAdapter = ListDelegationAdapter()
        processView.adapter = processAdapter
        // Both delegates share one adapter, and each item is drawn by whichever delegate accepts
        // it.
        processAdapter.addDelegate(ApprovalProcessSortDelegate(this))
        processAdapter.addDelegate(ApprovalProcessActorDelegate(this, process))

        // Each node is followed by its reviewers in the flat list
        val list = ArrayList<Serializable>()
        // map is used only for its side effects. Nodes A (reviewers a1, a2) and B (b1) give [A,
        // a1, a2, B, b1].
        process.review.process_definition_history.map {
            list.add(it)
            list.addAll(it.review_users)
        }
        processAdapter.setItems(list)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Kept so a recreated screen rebuilds the list from the same process without the intent.
        outState?.putSerializable("process", process)
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.behavior_review_process))
                .backVisible(true)
                .backClick(View.OnClickListener { onBackPressed() })
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }
}

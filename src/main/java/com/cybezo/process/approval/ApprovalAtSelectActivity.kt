/*
 * Activity for picking colleagues to add to one review, found by router path, with the review id
 * taken from the launching intent. The base selection activity drives the flow and calls the
 * overrides here. refreshList opens the selected-colleague tab fragment for the review. openSearch
 * lays a search fragment over the content. showSelectionStatus rebuilds the bottom bar each time
 * the selection counts change. The review id must be read before base creation runs, since the
 * fragment and search setup both pass it on.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.contacts.addcontact.BaseColleagueSelectActivityV2
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout
import com.cybezo.model.AppDataCache
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.search.common.IColleagueSearchManageView
import com.cybezo.search.contact.ContactSearchParams
import com.cybezo.search.contact.ContactSearchTabFragment
import com.cybezo.search.contact.ContactType

@Route(path = "/contacts/activity/ApprovalAtSelectActivity")
class ApprovalAtSelectActivity : BaseColleagueSelectActivityV2(), IColleagueSearchManageView {

    override fun getPageName(): String {
        return ApprovalAtSelectActivity::class.java.simpleName
    }
    /**
     * Stays 0 when the intent carries no "review_id" extra.
     */
    private var reviewId: Long = 0

    /**
     * Writes department visibility into the shared select params before they are bundled. The `!!`
     * throws if no user info is cached.
     */
    override fun refreshList() {
        val params: ContactSelectParams = selectParams
        val userInfo = AppDataCache.getUserInfo()
        params.departmentVisible = userInfo!!.isDepartmentVisible()
        val intent = FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createReviewArgs(reviewId, false, selectParams))
                .mode(1)
        stackManager.openFragment(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id is ready when base setup calls back into this class.
        reviewId = intent.getLongExtra("review_id", 0)
        super.onCreate(savedInstanceState)
    }

    /**
     * Example with members=2, groups=1, roles=0: the text is the "already selected" label, the
     * member count and label, "、", then the department count. The done button reads the done label
     * plus "(3)".
     */
    override fun showSelectionStatus(countMember: Int, countGroup: Int, countRole: Int) {
        val isSelected = countMember > 0 || countGroup > 0 || countRole > 0
        val statusText = StringBuilder(getString(R.string.already_selected))
        if (countMember > 0) {
            statusText.append(String.format(getString(R.string.number_of), countMember))
            statusText.append(getString(R.string.behavior_review_member1))
        }
        // When only colleagues can be picked, group and role counts never appear in the text, but
        // they still count toward the enabled state and the done total.
        if (!isOnlyColleague()) {
            if (countGroup > 0) {
                if (countMember > 0) {
                    statusText.append("、")
                }
                statusText.append(String.format(getString(R.string.number_of_department), countGroup))
            }
            if (countRole > 0) {
                if (countMember > 0 || countGroup > 0) {
                    statusText.append("、")
                }
                statusText.append(String.format(getString(R.string.number_of_group), countRole))
            }
        }
        // The listener is replaced on every status update. It opens the removal editor with the
        // current selection cast to ArrayList<User>.
        bottomHolder.setSelectedCountClickListener(View.OnClickListener {
            EditMemberPresenter.startRemoveSelected(this, selectManager.getSelectedItems(true) as ArrayList<User>,
                    null, getString(R.string.empty_behavior_reviewer))
        })
        // With nothing selected, a prompt replaces the count text, and both the action and done
        // buttons are disabled.
        if (isSelected) {
            bottomHolder.setSelectedCountText(statusText.toString())
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_behavior_reviewer))
        }
        bottomHolder.setActionEnabled(isSelected)
        bottomHolder.setDoneText(getString(R.string.done) + (if (isSelected)
            String.format("(%1\$d)", countGroup + countMember + countRole)
        else
            ""))
        bottomHolder.setDoneEnabled(isSelected)
    }

    /**
     * The search fragment slides up over android.R.id.content and is added to the back stack, so
     * back removes it and the picker stays underneath.
     */
    override fun openSearch(type: ContactType) {
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R
                .anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim
                .slide_bottom_out)
                .add(android.R.id.content, ContactSearchTabFragment.newInstance(ContactSearchParams.buildByType(type).setSelectable(true).setReviewId(reviewId).setSearchHintText(getString(R.string.search_behavior_review_memeber)), selectParams))
                .addToBackStack(null)
                .commit()
    }

    /**
     * Cancel finishes the activity outright rather than going through back handling.
     */
    override fun initActionBar(): Boolean {
        actionLayoutManager!!.applyParams(
                ActionLayoutManager.Params.builder()
                        .backText(getString(R.string.cancel))
                        .backClick(View.OnClickListener { finish() })
                        .title(getString(R.string.select) + getString(R.string.behavior_review_member1))
                        .build())
        return true
    }
}

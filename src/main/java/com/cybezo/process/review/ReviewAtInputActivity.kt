/*
 * Hosts a text screen for approving, rejecting, sending back or commenting on a review, picked by
 * the "action" extra. onCreate reads the extras, wires a length counter and an @-mention watcher
 * to the input, and builds the two presenters. initActionBar turns the action into a title and a
 * confirm button that hands the typed text to a presenter. Presenter callbacks such as
 * setTransferEnabled or onCommentAdded record whether there is a result and close the screen
 * through onBackPressed, which sets RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.comments.AtTextWatcher
import com.cybezo.file.comments.TextReplaceSpan
import com.cybezo.model.Comment
import com.cybezo.model.DataTypes
import com.cybezo.model.department.Department
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.review.ReviewCommentPresenter
import com.cybezo.review.view.IReviewCommentView
import java.io.Serializable
import java.util.regex.Pattern

class ReviewAtInputActivity : BaseActionBarActivity(), IReviewOperatorView, IReviewCommentView {

    /**
     * Registered under pageName at the end of onCreate and unregistered in onDestroy, so each
     * registration is matched by one removal.
     */
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    internal lateinit var commentPresenter: ReviewCommentPresenter

    internal lateinit var etContent: EditText
    internal lateinit var tvLimit: TextView
    private lateinit var tvAt: TextView

    /**
     * Set only when the launching intent carried a "contact" extra, which only createAtIntent
     * adds.
     */
    internal var fromContact = false

    /**
     * Holds one of the four companion action strings. Any other value leaves the input with no
     * hint and the action bar with only its back button.
     */
    private lateinit var action: String
    /**
     * Stays -1 when the launching intent has no "reviewId" extra. That value is then passed to the
     * presenters unchanged.
     */
    internal var reviewId: Long = -1
    internal var targetId: Long = -1
    /**
     * Writes the values under the same keys used for the intent extras. onCreate reads them back
     * only from the intent, not from the saved bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("action", action)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("targetId", targetId)
    }

    private var comment: Comment? = null
    /**
     * Read by onBackPressed. Every presenter callback below sets it before calling onBackPressed,
     * because the result code depends on it.
     */
    private var hasResult = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_at_input)
        val contact = intent.getSerializableExtra("contact") as Contact?
        action = intent.getStringExtra("action")
        reviewId = intent.getLongExtra("reviewId", -1)
        targetId = intent.getLongExtra("targetId", -1)
        etContent = findViewById<EditText>(R.id.et_content)
        tvLimit = findViewById<TextView>(R.id.tv_limit)
        tvAt = findViewById<TextView>(R.id.tv_at)
        // Typing that the watcher treats as an @ trigger opens the selector through
        // commentPresenter. The outcome returns through onActivityResult, which is forwarded to
        // the same presenter.
        atTextWatcher = object : AtTextWatcher(this, etContent) {
            override fun onAtTriggered(bundle: Bundle) {
                commentPresenter.openAtSelector(this@ReviewAtInputActivity, reviewId)
            }
        }
        tvLimit.setText("0/${maxLength}")
        // The filter caps input at maxLength, so the counter peaks at 500/500 and never goes above
        // it.
        etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        etContent.addTextChangedListener(mWatcher)
        etContent.addTextChangedListener(atTextWatcher)
        if (action == actionPass) {
            etContent.hint = getString(R.string.review_pass_hint)
        } else if (action == actionReject) {
            etContent.hint = getString(R.string.review_reject_hint)
        } else if (action == actionBack) {
            etContent.hint = getString(R.string.review_back_hint)
        } else if (action == actionComment) {
            etContent.hint = "${getString(R.string.report_comment)}"
        }
        tvAt.setOnClickListener {
            AtTextWatcher.insertAtSymbol(etContent)
        }
        // A contact extra makes the hint read as a reply to that person (see showAtHint).
        if (contact != null) {
            fromContact = true
            showAtHint(etContent, contact)
        }
        // The presenters are created after the listeners are attached. This is safe only because
        // those listeners reach the presenters on user action, not during setup.
        commentPresenter = ReviewCommentPresenter(this, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(pageName, this)
    }

    private lateinit var atTextWatcher: AtTextWatcher

    override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.unregisterView(pageName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        commentPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    /**
     * Keeps the counter in step with the text and greys the confirm button while the input is
     * empty. For example, deleting the last character shows "0/500" and calls
     * setConfirmGray(true).
     */
    private val mWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            val length = editable.length
            tvLimit.text = "${length}/${maxLength}"
            val manager = actionLayoutManager
            if (editable.isNotEmpty()) {
                manager?.setConfirmGray(false)
            } else {
                manager?.setConfirmGray(true)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
    }

    /**
     * A null comment leaves hasResult false, so the screen still closes but reports
     * RESULT_CANCELED.
     */
    override fun onCommentAdded(comment: Comment?) {
        this.comment = comment
        hasResult = comment != null
        onBackPressed()
    }

    /**
     * This and the next two callbacks pass the presenter's flag straight into hasResult and close
     * the screen. The caller therefore sees RESULT_OK only when enabled is true.
     */
    override fun setTransferEnabled(enabled: Boolean) {
        hasResult = enabled
        onBackPressed()
    }

    override fun setFinishEnabled(enabled: Boolean) {
        hasResult = enabled
        onBackPressed()
    }

    override fun setCommentEnabled(enabled: Boolean) {
        hasResult = enabled
        onBackPressed()
    }

    override fun getPageName(): String =
            ReviewAtInputActivity::class.java.simpleName

    override fun onReviewLoaded(data: DataTypes.ReviewInfoBundle?, list: MutableList<Comment>?) {
    }

    override fun onCommentRemoved(data: Comment?) {
    }

    override fun hideLoading() {
        ReviewUtils.hideLoading(this, pageName)
    }

    /**
     * Splices the chosen users into the text at the cursor; a null or empty list changes nothing.
     * With "hi |there" (cursor at |), a user 5 "Bo" and a Department with group_id 3 "Ops", the
     * text becomes "hi [5:Bo] @[g-3:Ops] there".
     */
    override fun showAtUsers(userList: List<User>?) {
        if (userList?.isEmpty() == false) {
            val curString = etContent.text.toString()
            val curPosition = etContent.selectionStart
            val curStringBeforeCursor = curString.substring(0, curPosition)
            val curStringAfterCursor = if (curPosition < curString.length) {
                curString.substring(curPosition)
            } else {
                ""
            }
            val newString = StringBuilder(curStringBeforeCursor)
            // The first entry gets no "@" of its own. Each later entry is prefixed with "@", and
            // every entry is followed by a space.
            userList.forEachIndexed { index, user ->
                if (index > 0) {
                    newString.append("@")
                }
                // Departments are keyed by group_id, other groups by id, and both get the "g-"
                // prefix. Plain users get only their id.
                if (user is Department) {
                    newString.append("[g-").append(user.group_id).append(":").append(user.name).append("]")
                } else if (user.is_group()) {
                    newString.append("[g-").append(user.id).append(":").append(user.name).append("]")
                } else {
                    newString.append("[").append(user.id).append(":").append(user.name).append("]")
                }
                newString.append(" ")
            }
            newString.append(curStringAfterCursor)
            atTextWatcher.setText(newString.toString())
            // After the splice the cursor moves to the end of the whole text, not to the end of
            // the inserted mentions.
            etContent.setSelection(etContent.text.length)
        }
    }

    override fun setApproveEnabled(enabled: Boolean) {
        super<IReviewOperatorView>.setApproveEnabled(enabled)
    }

    override fun setCancelEnabled(enabled: Boolean) {
        super<IReviewOperatorView>.setCancelEnabled(enabled)
    }

    override fun showProcess(show: Boolean, reviewProcess: ReviewProcess) {
        super<IReviewOperatorView>.showProcess(show, reviewProcess)
    }

    override fun showVisitors(show: Boolean, visitors: ArrayList<Contact>) {
        super<IReviewOperatorView>.showVisitors(show, visitors)
    }

    /**
     * Hides the keyboard first, then sets the result before the base handler finishes the
     * activity. When a comment exists, it is attached as a Serializable under "comment".
     */
    override fun onBackPressed() {
        SystemHelper.hideSoftInput(etContent)
        if (hasResult) {
            val intent = Intent()
            if (comment != null) {
                intent.putExtra("comment", comment as Serializable)
                setResult(Activity.RESULT_OK, intent)
            }
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressed()
    }

    private fun showAtHint(view: TextView, user: User) {
        val hintBuilder = StringBuilder("${context.getString(R.string.report)}@")
        hintBuilder.append("[").append(user.id).append(":").append(user.name).append("]")
        hintBuilder.append("：")
        val atHint = hintBuilder.toString()
        val spannable = SpannableString(atHint)
        try {
            val p = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE)
            val m = p.matcher(atHint)
            while (m.find()) {
                val match = m.group()
                // Splitting "@[12:Ann]" on ":" gives ["@[12", "Ann]"], and index 1 then loses its
                // "]". A name that contains ':' keeps only the part before its first colon.
                val name = match.split(":".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                val replace = "@" + name.replace("]", "")
                spannable.setSpan(TextReplaceSpan(replace), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.hint = spannable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads action and etContent, so it needs onCreate to have assigned both. The back button
     * always gets the cancel text, and the confirm button's label and handler depend on the
     * action.
     */
    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder().backText("${getString(R.string.cancel)}").backClick(ReviewAtInputActivityUpdateActionBarBuilderClosure(this))
        if (action == actionPass) {
            builder.title(getString(R.string.comment_of_review)).rightConfirmText(getString(R.string.agreed)).rightConfirmClick(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A null text is sent as an empty string, so the presenter always receives a
                    // non-null comment.
                    if (etContent.text != null) {
                        operatorPresenter.passReview(reviewId, etContent.text.toString())
                    } else {
                        operatorPresenter.passReview(reviewId, "")
                    }
                }
            })
        } else if (action == actionReject) {
            builder.title(getString(R.string.comment_of_review)).rightConfirmText(getString(R.string.reject)).rightConfirmClick(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (etContent.text != null) {
                        operatorPresenter.rejectReview(reviewId, etContent.text.toString())
                    } else {
                        operatorPresenter.rejectReview(reviewId, "")
                    }
                }
            })
        } else if (action == actionBack) {
            builder.title(getString(R.string.comment_of_review)).rightConfirmText(getString(R.string.back)).rightConfirmClick(ReviewAtInputActivityBackReviewClickListener(this))
        } else if (action == actionComment) {
            builder.title(getString(R.string.comment)).rightConfirmText(getString(R.string.announce)).rightConfirmClick(ReviewAtInputActivitySendCommentClickListener(this))
            // Only the comment action sets the starting grey state here. For the other actions,
            // the button is greyed by mWatcher on the first text change.
            if (TextUtils.isEmpty(etContent.text)) {
                builder.rightConfirmGray(true)
            } else {
                builder.rightConfirmGray(false)
            }
        }
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }

    companion object {

        private val actionPass = "ACTION_PASS"
        private val actionReject = "ACTION_REJECT"
        private val actionBack = "ACTION_BACK"
        private val actionComment = "ACTION_COMMENT"

        fun getPassAction() = actionPass

        fun getRejectAction() = actionReject

        fun getBackAction() = actionBack

        fun getCommentAction() = actionComment

        /**
         * Shared by the input filter and the counter text, so changing it updates both.
         */
        private val maxLength = 500

        fun createActionIntent(context: Context, action: String, reviewId: Long): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", action)
            intent.putExtra("reviewId", reviewId)
            return intent
        }

        /**
         * Launches with the back action, not the comment action, and is the only factory that adds
         * "targetId".
         */
        fun createCommentIntent(context: Context, reviewId: Long, targetId: Long): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", getBackAction())
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("targetId", targetId)
            return intent
        }

        /**
         * Launches in comment mode with the contact attached, which makes onCreate set fromContact
         * and show the reply hint.
         */
        fun createAtIntent(context: Context, reviewId: Long, contact: Contact): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", getCommentAction())
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("contact", contact as Serializable)
            return intent
        }
    }

}

/*
 * Hosts a single text editor where the user writes the note for passing, rejecting or sending back
 * a review, or writes a comment, with @ mentions and a 500-character cap. The "action" extra picks
 * the hint, the bar title and what the confirm button does. Pass and reject go to
 * operatorPresenter, and comment sending goes to a separate click listener. Typing or tapping @
 * makes commentPresenter open a selection screen. Its picks return through showUsers as bracketed
 * tokens. Presenter callbacks set hasResult and then call onBackPressed, which turns that flag
 * into the activity result and closes the screen.
 */
package com.cybezo.process.approval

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
import com.cybezo.model.department.Department
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.approval.presenter.ApprovalCommentPresenter
import com.cybezo.process.approval.view.IApprovalCommentView
import com.cybezo.process.review.ReviewAtInputActivity
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import java.util.regex.Matcher
import java.util.regex.Pattern

class ApprovalAtInputActivity : BaseActionBarActivity(), IApprovalCommentView, IReviewOperatorView {
    private lateinit var action: String
    /**
     * Stays -1 when the intent lacks the extra. It is passed unchanged to both presenters.
     */
    internal var reviewId: Long = -1
    /**
     * It is read from the intent and written to the saved bundle. Neither newIntent nor
     * newContactIntent puts it, so from those it stays -1.
     */
    private var targetId: Long = -1

    internal lateinit var etContent: EditText
    internal lateinit var tvLimit: TextView
    private lateinit var tvAt: TextView
    internal lateinit var commentPresenter: ApprovalCommentPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter

    private lateinit var atTextWatcher: AtTextWatcher
    private var comment: Comment? = null
    /**
     * onBackPressed reports RESULT_OK when this is true and RESULT_CANCELED otherwise.
     */
    private var hasResult = false
    /**
     * Set only when the intent carried a contact, that is, when the screen was opened through
     * newContactIntent.
     */
    internal var isFromContact = false

    override fun getPageName(): String {
        return ApprovalAtInputActivity::class.java.simpleName
    }

    /**
     * Each of these four overrides runs IReviewOperatorView's default body through the qualified
     * super call, so this activity adds no behaviour of its own for them.
     */
    override fun showProcess(show: Boolean, reviewProcess: ReviewProcess) {
        super<IReviewOperatorView>.showProcess(show, reviewProcess)
    }

    override fun showVisitors(valid: Boolean, visitors: ArrayList<Contact>) {
        super<IReviewOperatorView>.showVisitors(valid, visitors)
    }

    override fun setApproveEnabled(valid: Boolean) {
        super<IReviewOperatorView>.setApproveEnabled(valid)
    }

    override fun setCancelEnabled(enable: Boolean) {
        super<IReviewOperatorView>.setCancelEnabled(enable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_at_input)
        // Present only for newContactIntent; newIntent never adds it.
        val contact: Contact? = intent.getSerializableExtra("contact") as Contact?
        action = intent.getStringExtra("action")
        reviewId = intent.getLongExtra("reviewId", -1)
        targetId = intent.getLongExtra("targetId", -1)
        etContent = findViewById(R.id.et_content)
        tvLimit = findViewById(R.id.tv_limit)
        tvAt = findViewById(R.id.tv_at)
        // The callback reads commentPresenter, which is assigned only later in onCreate. It works
        // because @ can only be triggered by edits made after onCreate returns.
        atTextWatcher = object : AtTextWatcher(this, etContent) {
            override fun onAtTriggered(bundle: Bundle) {
                commentPresenter.openAtSelect(this@ApprovalAtInputActivity, reviewId)
            }
        }
        // The counter starts at 0/500, and the LengthFilter below stops input beyond maxLength, so
        // the counter never shows more than 500.
        tvLimit.text = "0/${maxLength}"
        etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        etContent.addTextChangedListener(mWatcher)
        etContent.addTextChangedListener(atTextWatcher)
        // An action matching none of the branches keeps the layout's default hint. The back action
        // gets a hint here but has no branch in initActionBar.
        when (action) {
            actionPass -> {
                etContent.hint = getString(R.string.review_pass_hint)
            }
            actionReject -> {
                etContent.hint = getString(R.string.review_reject_hint)
            }
            ReviewAtInputActivity.getBackAction() -> {
                etContent.hint = getString(R.string.review_back_hint)
            }
            actionComment -> {
                etContent.hint = getString(R.string.report_comment)
            }
        }
        tvAt.setOnClickListener { AtTextWatcher.insertAtSymbol(etContent) }
        if (contact != null) {
            isFromContact = true
            // The mention goes into the hint only, so the text field stays empty and the @ watcher
            // is not triggered.
            setAtHint(etContent, contact)
        }
        commentPresenter = ApprovalCommentPresenter(this, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        // Registration is keyed by pageName and is undone with the same key in onDestroy.
        operatorPresenter.registerView(pageName, this)
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder().backText(getString(R.string.cancel)).backClick(ApprovalAtInputActivityUpdateActionBarBuilderClosure(this))
        when (action) {
            actionPass -> {
                builder.title(getString(R.string.comment_of_behavior_review)).rightConfirmText(getString(R.string.agreed))
                        .rightConfirmClick(View.OnClickListener {
                            // A null text falls back to an empty note instead of passing "null".
                            if(etContent.text!=null){
                                operatorPresenter.passReview(reviewId, etContent.text.toString())
                            }else{
                                operatorPresenter.passReview(reviewId, "")
                            }

                        })
            }
            actionReject -> {
                builder.title(getString(R.string.comment_of_behavior_review)).rightConfirmText(getString(R.string.reject))
                        .rightConfirmClick(View.OnClickListener {

                            if(etContent.text!=null){
                                operatorPresenter.rejectReview(reviewId, etContent.text.toString())
                            }else{
                                operatorPresenter.rejectReview(reviewId, "")
                            }
                        })
            }
            actionComment -> {
                builder.title(getString(R.string.comment)).rightConfirmText(getString(R.string.announce)).rightConfirmClick(ApprovalAtInputActivitySendCommentClickListener(this))
                // This sets only the initial gray state. After that, mWatcher toggles it on every
                // edit.
                if (TextUtils.isEmpty(etContent.text)) {
                    builder.rightConfirmGray(true)
                } else {
                    builder.rightConfirmGray(false)
                }
            }
        }
        // The !! throws if the base class has no action layout manager at this point.
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }

    /**
     * onCreate reads these three values from the intent, not from the saved bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("action", action)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("targetId", targetId)
    }

    override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.unregisterView(pageName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is forwarded to commentPresenter without filtering.
        commentPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // The slide-out transition is applied after super.finish().
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    override fun onCommentAdded(comment: Comment?) {
        this.comment = comment
        // A null comment leaves hasResult false, so the caller receives RESULT_CANCELED.
        hasResult = comment != null
        onBackPressed()
    }

    override fun setTransferEnabled(enabled: Boolean) {
        // The enabled flag doubles as the result flag before the screen closes.
        hasResult = enabled
        onBackPressed()
    }

    override fun setFinishEnabled(enabled: Boolean) {
        hasResult = enabled
        onBackPressed()
    }

    /**
     * Rebuilds the whole text as the part before the cursor, then one token per pick, then the
     * rest. For example, with "ab@cd" and the cursor at 3, picking user 7 "Li" and department
     * group 2 "Ops" gives "ab@[7:Li] @[g-2:Ops] cd". The first token gets no @ of its own, and
     * every token is followed by a space.
     */
    override fun showUsers(list: List<User>?) {
        if (list != null && !list.isEmpty()) {
            val text = etContent.text.toString()
            val index = etContent.selectionStart
            val sb = StringBuilder(text.substring(0, index))
            list.forEachIndexed { i, user ->
                if (i > 0) {
                    sb.append("@")
                }
                when (user) {
                    is Department -> {
                        sb.append("[g-").append(user.group_id).append(":").append(user.name).append("]")
                    }
                    else -> {
                        if (!user.is_group()) {
                            sb.append("[").append(user.id).append(":").append(user.name).append("]")
                        } else {
                            sb.append("[g-").append(user.id).append(":").append(user.name).append("]")
                        }
                    }
                }
                sb.append(" ")
            }
            // When the cursor is at the end, there is no remainder to append.
            if (index < text.length) {
                sb.append(text.substring(index))
            }
            atTextWatcher.setText(sb.toString())
            // The cursor goes to the end of the whole text, not to just after the inserted tokens.
            etContent.setSelection(etContent.text.length)
        }
    }

    override fun onBackPressed() {
        SystemHelper.hideSoftInput(etContent)
        // With hasResult set, the result is always RESULT_OK, and the comment extra is added only
        // when a comment exists.
        if (hasResult) {
            val data = Intent()
            if (comment != null) {
                data.putExtra("comment", comment)
                setResult(Activity.RESULT_OK, data)
            }
            setResult(Activity.RESULT_OK, data)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        super.onBackPressed()
    }

    private fun setAtHint(view: TextView, user: User) {
        // For user 5 "Wang" the hint ends with "@[5:Wang]：". The regex below matches "@[5:Wang]",
        // the split on ":" gives "Wang]" as the second part, and the span shows "@Wang" over the
        // matched range.
        val hint = "${context.getString(R.string.report)}@" + "[" + user.id + ":" + user.name + "]" + "：";
        val working = SpannableString(hint)
        try {
            // The lazy "(.+?)" needs at least one character between "[" and ":", so an id must be
            // present for a span to be added.
            val pattern = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pattern.matcher(hint)
            while (matcher.find()) {
                val originText = matcher.group()
                val nameStr = originText.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val name = "@" + nameStr[1].replace("]", "")
                working.setSpan(TextReplaceSpan(name), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.hint = working
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCommentUpdated(comment: Comment?) {
    }

    override fun setSubmitEnabled(enabled: Boolean) {
    }

    companion object {
        /**
         * This single limit drives both the LengthFilter and the counter text.
         */
        internal val maxLength = 500
        /**
         * These strings are compared with the "action" extra in onCreate and initActionBar.
         */
        val actionPass = "ACTION_PASS"
        val actionReject = "ACTION_REJECT"
        val actionComment = "ACTION_COMMENT"
        /**
         * Puts no targetId and no contact, so the screen opens with an empty field and no hint
         * mention.
         */
        fun newIntent(context: Context, action: String, reviewId: Long): Intent {
            val intent = Intent(context, ApprovalAtInputActivity::class.java);
            intent.putExtra("action", action)
            intent.putExtra("reviewId", reviewId)
            return intent
        }
        /**
         * Always opens in comment mode, with the contact used for the @ hint.
         */
        fun newContactIntent(context: Context, reviewId: Long, contact: Contact): Intent {
            val intent = Intent(context, ApprovalAtInputActivity::class.java);
            intent.putExtra("action", actionComment)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("contact", contact)
            return intent
        }
    }

    /**
     * This is a property initializer, so it exists before onCreate registers it on etContent.
     */
    private val mWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            val limit = editable.length
            tvLimit.text = "$limit/$maxLength"
            val layoutManager = actionLayoutManager
            // Empty text grays the confirm button whatever the action is, pass and reject
            // included. The safe call skips the toggle when there is no layout manager.
            if (editable.length > 0) {
                layoutManager?.setConfirmGray(false)
            } else {
                layoutManager?.setConfirmGray(true)
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

    }
}

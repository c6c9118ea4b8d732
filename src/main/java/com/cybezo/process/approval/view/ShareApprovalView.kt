/*
 * Renders one approval-list entry for a share request: the shared file or folder, its version, an
 * optional description, a slash-joined summary of the share settings, and the share type with
 * clickable recipient names. The class acts as a one-row section of a mixed list. attachTo stores
 * the list, reload asks the file presenter to fetch items for the review id, and onFilesLoaded
 * reports back to that list. The row is visible only once the info presenter holds an approval
 * process and the file presenter has items. Binding reads the first approval item and the
 * process's share_params.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.Utils
import com.cybezo.model.AppDataCache
import com.cybezo.model.access.Access
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.process.approval.ApprovalShareParams
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.service.permission.PermissionsManager
import com.cybezo.widget.clickspan.CybezoClickableSpan
import com.cybezo.widget.clickspan.SpanClickListener
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface
import com.cybezo.widget.view.ExpandTextView

import java.io.Serializable

internal class ShareApprovalView(
        private val context: Context, private val modelRepository: ApprovalModelRepository) : IApprovalFileView, IApprovalInfoView, MixedListItemInterface {

    private val infoPresenter: ApprovalInfoPresenter
    internal val redirectorPresenter: ApprovalRedirectorPresenter
    private val filePresenter: ApprovalFilePresenter
    private var listInterface: MixedListInterface? = null

    init {
        // The casts throw ClassCastException unless the context implements BasePageInterface. Both
        // presenters report back to this object through the view interfaces.
        infoPresenter = ApprovalInfoPresenter(context as BasePageInterface, this)
        redirectorPresenter = ApprovalRedirectorPresenter()
        filePresenter = ApprovalFilePresenter(context as BasePageInterface, this)

        // The file presenter is wired to the repository's firstFileModel, so approvalItems, which
        // is read at bind and click time, comes from that model.
        infoPresenter.setModel(modelRepository.infoModel)
        filePresenter.setModel(modelRepository.firstFileModel)
    }


    /**
     * These overrides only forward to the interface defaults and add no behaviour.
     */
    override fun onMoved(isLoading: Boolean) {
        super.onMoved(isLoading)
    }

    override fun updateApprovalProcess(approvalProcess: ApprovalProcess) {
        super.updateApprovalProcess(approvalProcess)
    }

    override fun onCopied(refreshing: Boolean) {
        super.onCopied(refreshing)
    }

    /**
     * The section always contributes exactly one row, and getItemType always reports type 0 for
     * it.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getVisibleCount(): Int {
        // Returning 0 keeps the row hidden until both the process and the items exist. getItem,
        // bind and the click handler rely on this, because they use !! and index 0.
        return if (infoPresenter.approvalProcess == null || filePresenter.approvalItems.isEmpty()) 0 else 1
    }

    override fun getItem(position: Int): Any {
        // This is only valid while the row is visible. With a null process the !! throws.
        return infoPresenter.approvalProcess!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val parentView = LayoutInflater.from(context).inflate(R.layout.layout_approval_share, parent, false)
        return ViewHolder(parentView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, items: List<Any>) {
        (holder as ViewHolder).bind(infoPresenter.approvalProcess!!)
    }

    override fun attachTo(listInterface: MixedListInterface) {
        // attachTo must run before onFilesLoaded, or the !! there throws.
        this.listInterface = listInterface
    }

    override fun reload() {
        // The fetch goes through the presenter, and its result arrives later in onFilesLoaded.
        filePresenter.getItems(modelRepository.reviewId)
    }

    override fun onFilesLoaded(items: List<Serializable>) {
        // The delivered list is not used here. bind reads filePresenter.approvalItems instead.
        listInterface!!.finishItemLoading(this, true)
    }

    /**
     * Builds the summary for share_category 1 as three parts joined by "/": rights, validity,
     * password. The WeChat-applet rights wording applies only when the user flag and
     * isFromWxApplet are both set, and disable_forward takes precedence there. For example, with
     * the applet enabled, disable_forward false and disable_download true, the rights part is
     * can_forward.
     */
    private fun buildShareSummary(context: Context, shareParams: ApprovalShareParams): String {
        val shareRightMsg = StringBuilder()
        if (AppDataCache.getUserInfo().is_wechat_app_share_enabled && shareParams.isFromWxApplet) {
            val builder = StringBuilder()
            when {
                shareParams.disable_forward -> {
                    builder.append(context.getString(R.string.can_not_forward))
                }
                !shareParams.disable_forward && shareParams.disable_download -> {
                    builder.append(context.getString(R.string.can_forward))
                }
                else -> {
                    builder.append(context.getString(R.string.can_forward_and_save))
                }
            }
            shareRightMsg.append(builder)
        } else if (!shareParams.disable_download) {
            shareRightMsg.append(context.getString(R.string.downloadable))
        } else {
            shareRightMsg.append(context.getString(R.string.disabledownload))
        }

        // due_time is in seconds and is converted to milliseconds before comparing. A value of 0
        // means no expiry, so due_time 0 gives "…/valid_forever".
        if (shareParams.due_time == 0L) {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.valid_forever))
        } else if (!Utils.isTimePassed(Utils.secondsToMillis(shareParams.due_time))) {
            val left_text = TimeUtils.formatRemainingTime(context.resources, Utils.secondsToMillis(shareParams.due_time))
            shareRightMsg.append("/")
            // trim with it <= ' ' strips leading and trailing spaces and control characters from
            // the formatted remaining time before it is inserted.
            shareRightMsg.append(context.getString(R.string.expire_by_days, left_text.trim { it <= ' ' }))
        } else {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.expired))
        }

        // A password part is appended in both branches. With downloads allowed, no expiry and no
        // password, the result is downloadable/valid_forever/has_not_set_pwd.
        if (shareParams.password_protected) {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.has_set_pwd))
        } else {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.has_not_set_pwd))
        }
        return shareRightMsg.toString()
    }


    /**
     * Builds the summary for internal shares. There is an audience part (only for non-personal
     * users), then preview/download rights, validity and password, all joined by "/".
     */
    private fun buildAccessSummary(context: Context, shareParams: ApprovalShareParams): String {
        val userInfo = AppDataCache.getUserInfo()
        val shareRightMsg = StringBuilder()
        if (!userInfo.isPersonal_user) {
            val access = shareParams.access
            if (Access.collaborators.value == access) {
                shareRightMsg.append(context.getString(R.string.only_specific_company_member))
            } else if (Access.company.value == access) {
                shareRightMsg.append(context.getString(R.string.only_company_member))
            } else {
                shareRightMsg.append(context.getString(R.string.anyone))
            }
            shareRightMsg.append("/")
        }
        // For collaborator access no counts are shown, and previewable_and_downloadable is filled
        // with two empty arguments.
        if (Access.collaborators.value == shareParams.access) {
            if (!shareParams.disable_download) {
                shareRightMsg.append(context.getString(R.string.previewable_and_downloadable, "", ""))
            } else {
                shareRightMsg.append(context.getString(R.string.previewable))
            }
        } else {
            if (shareParams.disable_download) {
                // A limit is rendered as "(" + count + times + ")" when is_preview_limit is set,
                // otherwise as "(" + infinite_times + ")". For example, preview_limit 3 gives "(3"
                // followed by the times string and ")".
                shareRightMsg.append(context.getString(R.string.can_only_preview, if (shareParams.is_preview_limit) "(" + shareParams.preview_limit + context.getString(R.string.times) + ")" else "(" + context.getString(R.string.infinite_times) + ")"))
            } else {
                // The download count uses is_download_limited_v2 and download_limit_v2. The
                // preview count follows the same rule as above.
                shareRightMsg.append(context.getString(R.string.previewable_and_downloadable, if (shareParams.is_preview_limit) "(" + shareParams.preview_limit + context.getString(R.string.times) + ")" else "(" + context.getString(R.string.infinite_times) + ")", if (shareParams.is_download_limited_v2) "(" + shareParams.download_limit_v2 + context.getString(R.string.times) + ")" else "(" + context.getString(R.string.infinite_times) + ")"))
            }
        }

        // The validity logic is the same as in buildShareSummary: seconds are converted to
        // milliseconds, and 0 means forever.
        if (shareParams.due_time == 0L) {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.valid_forever))
        } else {
            val dueTime = Utils.secondsToMillis(shareParams.due_time)
            if (!Utils.isTimePassed(dueTime!!)) {
                val left_text = TimeUtils.formatRemainingTime(context.resources, Utils.secondsToMillis(shareParams.due_time))
                shareRightMsg.append("/")
                shareRightMsg.append(context.getString(R.string.expire_by_days, left_text.trim { it <= ' ' }))
            } else {
                shareRightMsg.append("/")
                shareRightMsg.append(context.getString(R.string.expired))
            }
        }

        if (shareParams.password_protected) {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.has_set_pwd))
        } else {
            shareRightMsg.append("/")
            shareRightMsg.append(context.getString(R.string.has_not_set_pwd))
        }
        return shareRightMsg.toString()
    }


    /**
     * Renders recipients as clickable names that open contact details. Each contact is cast to
     * User on click, which throws for any other Contact type. A single contact is shown
     * untruncated and set immediately. An empty list yields empty text. Several contacts are
     * truncated, comma-joined, and handed to a posted runnable without setting tv.text here.
     */
    fun showShareUsers(context: Context, tv: TextView, contacts: List<Contact>) {
        val ssb = SpannableStringBuilder()
        if (contacts.size == 1) {
            val name = contacts[0].name
            val sp = SpannableString(name)
            val myClickableSpan = CybezoClickableSpan<Contact>(contacts[0])
            myClickableSpan.setSpanClickListener(object : SpanClickListener<Contact> {
                override fun onSpanClick(view: View, t: Contact) {
                    CybezoRedirector.openContactDetail(context, t as User)
                }
            })
            sp.setSpan(myClickableSpan, 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(sp)
            tv.text = ssb
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.highlightColor = Color.TRANSPARENT
            return
        }
        if (contacts.isEmpty()) {
            tv.text = ssb
            return
        }
        // itv[k] holds the offset in ssb where the k-th name starts. With names "Ann" and "Bob"
        // and a one-character comma, itv becomes [0, 4].
        val itv = IntArray(contacts.size)
        itv[0] = 0
        var i = 0
        for (contact in contacts) {
            val name = contact.name
            val tempName = truncateName(name)
            val sp = SpannableString(tempName)
            val myClickableSpan = CybezoClickableSpan<Contact>(contact)
            myClickableSpan.setSpanClickListener(object : SpanClickListener<Contact> {
                override fun onSpanClick(view: View, t: Contact) {
                    CybezoRedirector.openContactDetail(context, t as User)
                }
            })
            sp.setSpan(myClickableSpan, 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // No comma follows the last name, so itv gets no entry past the final name.
            if (i == contacts.size - 1) {
                ssb.append(sp)
            } else {
                ssb.append(sp).append(context.getString(R.string.comma))
                itv[i + 1] = ssb.length
            }
            i++
        }
        // The work is deferred to the TextView's message queue. The runnable receives the spanned
        // text, the contacts and the name offsets.
        tv.post(ShareApprovalViewShareUsersEllipsizer(this, tv, ssb, context, contacts, itv))
    }

    /**
     * 截断分享用户的名字
     */
    private fun truncateName(name: String): String {
        // Width budget of 8: each cased letter, digit or space costs 1, and any other character
        // costs 2. The first character that pushes the total past 8 is replaced by "..." and the
        // loop stops. For example, "Alexander" becomes "Alexande...", and five CJK characters keep
        // four plus "...". Names within budget come back unchanged.
        val sb = StringBuilder()
        var length = 0
        var i = 0
        val len = name.length
        while (i < len) {
            val tempChar = name[i]
            if (Character.isLowerCase(tempChar)
                    || Character.isUpperCase(tempChar)
                    || Character.isDigit(tempChar)
                    || tempChar == ' ') {
                length++
            } else {
                length += 2
            }
            if (length <= 8) {
                sb.append(tempChar)
            } else {
                if (i < name.length) {
                    sb.append("...")
                    break
                }
            }
            i++
        }
        return sb.toString()
    }

    /**
     * These presenter callbacks trigger nothing here. Visibility depends on getVisibleCount, and
     * refresh depends on onFilesLoaded.
     */
    override fun onLoadComplete() {

    }

    override fun showApprovalProcess(approvalProcess: ApprovalProcess) {
    }

    override fun onLoadFailed() {

    }

    /**
     * Declared inner so it can read filePresenter, modelRepository and the outer context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gotoView: View
        private val thumbView: ImageView
        private val nameView: TextView
        private val sizeView: TextView
        private val versionView: TextView
        private val settingView: TextView
        private val typeView: TextView
        private val usersView: TextView
        private val shareMsgLayout: View
        private val shareMsgView: ExpandTextView


        init {
            gotoView = itemView.findViewById(R.id.ll_goto)
            thumbView = itemView.findViewById(R.id.iv_thumb)
            nameView = itemView.findViewById(R.id.tv_name)
            versionView = itemView.findViewById(R.id.tv_version)
            sizeView = itemView.findViewById(R.id.tv_size)
            shareMsgLayout = itemView.findViewById(R.id.ll_share_msg)
            shareMsgView = itemView.findViewById(R.id.tv_share_msg)
            settingView = itemView.findViewById(R.id.tv_share_setting)
            typeView = itemView.findViewById(R.id.tv_share_type)
            usersView = itemView.findViewById(R.id.tv_share_users)
            // Opens the first approval item. A folder opens in the no-permission folder browser at
            // that folder. A file opens in the review browser, which requires the context to be a
            // BaseActivity. Both carry the review id.
            gotoView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val info = filePresenter.approvalItems[0] as ApprovalItem
                    if (info.item.isFolder) {
                        CybezoRedirector.openNoPermissionFolderBrowser(context, SpaceLocation(info.item as FolderItem), modelRepository.reviewId)
                    } else {
                        CybezoRedirector.openSimpleBrowserForReview(context as BaseActivity, info.item as FileItem, null, modelRepository.reviewId)
                    }
                }
            }
            )
        }

        internal fun bind(approvalProcess: ApprovalProcess) {
            // The cast assumes the first item is an ApprovalItem. The index is safe only because
            // the row is hidden while the list is empty.
            val info = filePresenter.approvalItems[0] as ApprovalItem
            ItemHolderTools.setItemIcon(context, info.item, thumbView, PermissionsManager.isMissingPermissions(info.item))
            ItemHolderTools.setItemName(context, info.item, nameView)
            ItemHolderTools.setItemDescription(context, info.item, sizeView, PermissionsManager.isMissingPermissions(info.item))
            // Folders always show newest. A file shows newest for version 0 or below, otherwise
            // "V" plus the number, so version 3 shows "V3".
            if (info.item.isFolder) {
                versionView.text = context.getString(R.string.newest)
            } else {
                if (info.version <= 0) {
                    versionView.text = context.getString(R.string.newest)
                } else {
                    versionView.text = "V" + info.version
                }
            }
            val params = approvalProcess.review.behavior_params.share_params
            // A null or empty description hides the whole message layout. Otherwise it is shown
            // and filled in.
            if (TextUtils.isEmpty(params.description)) {
                shareMsgLayout.visibility = View.GONE
            } else {
                shareMsgLayout.visibility = View.VISIBLE
                shareMsgView.setText(params.description)
            }
            // Only share_category 1 uses the share summary. Every other value uses the access
            // summary.
            if (params.share_category == 1) {  //分享属性
                settingView.text = buildShareSummary(context, params)
            } else {  //内部分享 访问权限
                settingView.text = buildAccessSummary(context, params)
            }
            // Collaborator shares list the invited users. Any other access shows the WeChat or
            // link share type from isFromWxApplet and hides the users view.
            if (params.access == Access.collaborators.value) {
                typeView.text = context.getString(R.string.share_to_colleague)
                usersView.visibility = View.VISIBLE
                val contacts = approvalProcess.review.behavior_params.share_invited_users
                showShareUsers(context, usersView, contacts)
            } else {
                if (params.isFromWxApplet) {
                    typeView.text = context.getString(R.string.share_by_wx)
                } else {
                    typeView.text = context.getString(R.string.share_by_link)
                }
                usersView.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Holds the simple class name, "ShareApprovalView".
         */
        val tag = ShareApprovalView::class.java.simpleName
    }
}

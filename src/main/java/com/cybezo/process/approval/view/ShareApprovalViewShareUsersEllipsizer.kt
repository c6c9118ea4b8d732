/*
 * Runnable that keeps a list of share users on one line of a text view. It lays the prepared text
 * out at the view's content width. If the text wraps, it cuts at a user boundary near the end of
 * the first line and appends a clickable count suffix. usersPos is read as ascending character
 * offsets of user boundaries inside builder.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.widget.clickspan.CybezoClickableSpan
import com.cybezo.widget.clickspan.SpanClickListener

internal class ShareApprovalViewShareUsersEllipsizer(private val shareApprovalView: ShareApprovalView, private val textView: TextView, private val builder: SpannableStringBuilder, private val context: Context, private val users: List<Contact>, private val usersPos: IntArray) : Runnable {
    override fun run() {
        // Padding is subtracted so the measurement matches the width the text view actually draws
        // text in.
        val width = textView.width - textView.paddingLeft - textView.paddingRight
        // Normal spacing and no extra padding; this layout is used only to count lines.
        val layout = StaticLayout(builder, textView.paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (layout.lineCount > 1) {
            val omit = " " + context.getString(R.string.omit_someone, users.size)
            val spannableString = SpannableString(omit)
            // The span carries the whole users list as its value, which the click listener passes
            // on to openUserList.
            val span = CybezoClickableSpan<List<Contact>>(users, Color.parseColor("#69a0ff"))
            span.setSpanClickListener(SpanClickListener<List<Contact>> { _, value ->
                shareApprovalView.redirectorPresenter.openUserList(context, value)
            })
            spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            //第一行末尾预留省略文本后的截断位置，再对齐到用户分隔处
            var lastLineEnd = layout.getLineEnd(0) - spannableString.length - 2
            // Example: the first line ends at 40 and the suffix is 8 chars, so the target is 30.
            // With boundaries at 25 and 33, the cut moves back to 25, so no name is split. If no
            // pair brackets the target, the raw target stays.
            for ((index, pos) in usersPos.withIndex()) {
                if (index < usersPos.size - 2 && pos < lastLineEnd && lastLineEnd < usersPos[index + 1]) {
                    lastLineEnd = pos
                    break
                }
            }
            // This mutates the caller's builder in place, replacing everything from the cut onward
            // with the suffix.
            builder.delete(lastLineEnd, builder.length).append(spannableString)
        }
        textView.text = builder
        // LinkMovementMethod lets the clickable span receive taps; the transparent highlight
        // avoids a coloured flash on press.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setHighlightColor(Color.TRANSPARENT)
    }

}

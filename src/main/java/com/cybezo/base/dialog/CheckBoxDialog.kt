/*
 * Shows a modal dialog with an optional title, optional content text, one checkbox and two
 * optional text buttons, all configured through a serializable Builder. build() stores the Builder
 * in the fragment's arguments. onCreate reads it back, from saved state after recreation and
 * otherwise from the arguments, and onSaveInstanceState writes it out again. onCreateView then
 * applies each setting to the inflated views and wires the buttons to listeners that receive the
 * clicked view, the dialog and the checkbox's state at that moment.
 */
package com.cybezo.base.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.cybezo.base.R
import java.io.Serializable

class CheckBoxDialog : DialogFragment() {
    /**
     * Assigned in onCreate, which runs before onCreateView reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var builder: Builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is preferred, so a recreated dialog uses the Builder it last saved. If there
        // is no saved state and no arguments, the !! throws, so the fragment has to come from
        // Builder.build().
        builder = if (savedInstanceState != null) {
            savedInstanceState.getSerializable(ARGUMENTS) as Builder
        } else {
            arguments!!.getSerializable(ARGUMENTS) as Builder
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ARGUMENTS, builder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container the layout's own root is returned. Otherwise the layout is
        // attached to the container and the container is returned, which is why the result is cast
        // to ViewGroup.
        val view = inflater.inflate(R.layout.dialog_check_box, container) as ViewGroup

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val cb = view.findViewById<CheckBox>(R.id.cb)

        val tvLeft = view.findViewById<TextView>(R.id.tv_left)
        val tvRight = view.findViewById<TextView>(R.id.tv_right)

        tvTitle.visibility = if (builder.showTitle) View.VISIBLE else View.GONE
        tvTitle.text = builder.title
        // Sizes are in scaled pixels, so the default titleSize of 16 becomes 16sp and follows the
        // user's font scale.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize.toFloat())
        tvTitle.setTextColor(builder.titleColor)

        tvContent.visibility = if (builder.showContent) View.VISIBLE else View.GONE
        tvContent.text = builder.content
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize.toFloat())
        tvContent.setTextColor(builder.contentColor)

        // The initial state is set before any listener is attached, so it never triggers a
        // checked-change callback.
        cb.isChecked = builder.checked
        if (null != builder.checkedChangeListener) {
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                if (null != builder.checkedChangeListener) {
                    // dialog is the Dialog owned by this fragment, passed as a DialogInterface so
                    // the callback can dismiss it.
                    builder.checkedChangeListener!!.onCheckedChanged(buttonView, dialog, isChecked)
                }
            }
        }

        tvLeft.visibility = if (builder.showLeftButton) View.VISIBLE else View.GONE
        tvLeft.text = builder.leftButtonText
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.leftButtonSize.toFloat())
        tvLeft.setTextColor(builder.leftButtonColor)
        tvLeft.isClickable = true
        // The checkbox state is read at click time, so the listener sees whatever the user last
        // toggled.
        tvLeft.setOnClickListener { v -> builder.leftButtonListener.onClick(v, dialog, cb.isChecked) }

        tvRight.visibility = if (builder.showRightButton) View.VISIBLE else View.GONE
        tvRight.text = builder.rightButtonText
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.rightButtonSize.toFloat())
        tvRight.setTextColor(builder.rightButtonColor)
        tvRight.isClickable = true
        tvRight.setOnClickListener { v -> builder.rightButtonListener.onClick(v, dialog, cb.isChecked) }

        // The fragment's Dialog already exists when onCreateView runs, so this setting can be
        // applied here.
        dialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside)

        return view

    }

    /**
     * Holds every display setting plus the listeners, and is Serializable so the whole
     * configuration can go into a Bundle. Each setter returns this so calls can be chained.
     */
    class Builder : Serializable {
        /**
         * Transient so the fragment is left out of serialization; a Builder restored from a Bundle
         * has this as null.
         */
        internal @Transient var dialog: CheckBoxDialog? = null

        internal var showTitle = true
        internal var title: String = ""
        internal var titleSize = 16
        /**
         * Colours are ARGB ints; this parses to opaque black.
         */
        internal var titleColor = Color.parseColor("#000000")

        internal var showContent = true
        internal var content: String = ""
        internal var contentSize = 16
        internal var contentColor = Color.parseColor("#000000")

        internal var checked: Boolean = false
        /**
         * When this is null, checkbox changes are not reported at all.
         */
        internal var checkedChangeListener: CheckedChangeListener? = null

        internal var showLeftButton = true
        internal var leftButtonText = ""
        internal var leftButtonSize = 16
        internal var leftButtonColor = Color.parseColor("#000000")
        /**
         * By default the button dismisses the dialog and ignores the checkbox state.
         */
        internal var leftButtonListener: ButtonClickListener = object : ButtonClickListener {
            override fun onClick(view: View, dialog: DialogInterface, checked: Boolean) {
                dialog.dismiss()
            }
        }

        internal var showRightButton = true
        internal var rightButtonText = ""
        internal var rightButtonSize = 16
        internal var rightButtonColor = Color.parseColor("#6ca2ff")
        internal var rightButtonListener: ButtonClickListener = object : ButtonClickListener {
            override fun onClick(view: View, dialog: DialogInterface, checked: Boolean) {
                dialog.dismiss()
            }
        }

        internal var cancelOnTouchOutside = true

        fun showTitle(showTitle: Boolean): Builder {
            this.showTitle = showTitle
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun titleSize(titleSize: Int): Builder {
            this.titleSize = titleSize
            return this
        }

        fun titleColor(titleColor: Int): Builder {
            this.titleColor = titleColor
            return this
        }

        fun showContent(showContent: Boolean): Builder {
            this.showContent = showContent
            return this
        }

        fun content(content: String): Builder {
            this.content = content
            return this
        }

        fun contentSize(contentSize: Int): Builder {
            this.contentSize = contentSize
            return this
        }

        fun contentColor(contentColor: Int): Builder {
            this.contentColor = contentColor
            return this
        }

        fun checked(checked: Boolean): Builder {
            this.checked = checked
            return this
        }

        fun checkedChangeListener(checkedChangeListener: CheckedChangeListener): Builder {
            this.checkedChangeListener = checkedChangeListener
            return this
        }

        fun showLeftButton(showLeftButton: Boolean): Builder {
            this.showLeftButton = showLeftButton
            return this
        }

        fun leftButtonText(leftButtonText: String): Builder {
            this.leftButtonText = leftButtonText
            return this
        }

        fun leftButtonSize(leftButtonSize: Int): Builder {
            this.leftButtonSize = leftButtonSize
            return this
        }

        fun leftButtonColor(leftButtonColor: Int): Builder {
            this.leftButtonColor = leftButtonColor
            return this
        }

        fun leftButtonListener(leftButtonListener: ButtonClickListener): Builder {
            this.leftButtonListener = leftButtonListener
            return this
        }

        fun showRightButton(showRightButton: Boolean): Builder {
            this.showRightButton = showRightButton
            return this
        }

        fun rightButtonText(rightButtonText: String): Builder {
            this.rightButtonText = rightButtonText
            return this
        }

        fun rightButtonSize(rightButtonSize: Int): Builder {
            this.rightButtonSize = rightButtonSize
            return this
        }

        fun rightButtonColor(rightButtonColor: Int): Builder {
            this.rightButtonColor = rightButtonColor
            return this
        }

        fun rightButtonListener(rightButtonListener: ButtonClickListener): Builder {
            this.rightButtonListener = rightButtonListener
            return this
        }

        fun cancelOnTouchOutside(cancelOnTouchOutside: Boolean): Builder {
            this.cancelOnTouchOutside = cancelOnTouchOutside
            return this
        }

        /**
         * Each call creates a new fragment carrying this Builder and replaces the remembered
         * dialog, so dismiss() afterwards targets only the latest one.
         */
        fun build(): CheckBoxDialog {
            val dialog = CheckBoxDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARGUMENTS, this)
            dialog.arguments = bundle
            this.dialog = dialog

            return dialog
        }

        /**
         * Builds only when no dialog has been built yet; otherwise it shows the same fragment
         * instance again under the given tag.
         */
        fun show(manager: FragmentManager, tag: String): CheckBoxDialog? {
            if (dialog == null) build()
            dialog?.show(manager, tag)
            return dialog
        }

        fun dismiss() {
            // Unlike dismiss(), this does not throw when called after the host has saved its
            // state. It does nothing if build() was never called.
            dialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * Serializable so an implementation can be stored with the Builder in the fragment's Bundle.
     */
    interface ButtonClickListener : Serializable {
        fun onClick(view: View, dialog: DialogInterface, checked: Boolean)
    }

    interface CheckedChangeListener : Serializable {
        fun onCheckedChanged(view: View, dialog: DialogInterface, isChecked: Boolean)
    }

    companion object {
        /**
         * Bundle key used for both the arguments and the saved instance state.
         */
        private const val ARGUMENTS = "ARGUMENTS"
    }
}

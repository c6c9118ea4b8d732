package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.file.upload.FileUploadPresenter
import com.cybezo.file.upload.listener.FileUploadHandleInterface
import com.cybezo.model.UploadFileBeen
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ImageTextDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView

import java.io.Serializable
import java.util.ArrayList

abstract class AbsReviewSettingActivity : BaseActionBarActivity(), IReviewFileView {

    private lateinit var fileUploadPresenter: FileUploadPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    protected lateinit var reviewFilePresenter: ReviewFilePresenter
    protected val adapter = ListDelegationAdapter<Serializable>()
    protected lateinit var fileAddElement: ImageTextDelegate.Element
    protected val expandElement = ExpandElement(false, 0)
    protected val fileItems = arrayListOf<ReviewFileItem>()
    protected val nodeDefinitions = arrayListOf<ReviewNodeDefinition>()
    protected val contacts = arrayListOf<Contact>()
    private val displayItems = arrayListOf<Serializable>()
    protected var titleText: String = ""
    protected var remark: String = ""
    private val textWatcher = TitleTextWatcher(this)
    protected lateinit var etTitle: EditText
    protected lateinit var fileList: RecyclerView
    protected lateinit var flConfirm: View
    protected lateinit var tvConfirm: TextView
    protected lateinit var llDesc: View
    protected lateinit var tvDesc: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_review_setting)
        fileAddElement = ImageTextDelegate.Element(R.drawable.list_add_file, getString(R.string.add_file), ContextCompat.getColor(this, R.color.color_1), 16f)
        fileUploadPresenter = FileUploadPresenter(this, object : FileUploadHandleInterface {
            override fun onFilesSelected(fileItems: ArrayList<FileItem>?) {
                reviewFilePresenter.loadOriginFileVersionList(ReviewFileItem.from(fileItems).filterNot { it.isYiqixie })
                this@AbsReviewSettingActivity.fileItems.addAll(ReviewFileItem.from(fileItems))
                onFileItemsChanged(this@AbsReviewSettingActivity.fileItems)
                refreshFileList()
            }

            override fun onLocationSelected(location: SpaceLocation?) = Unit

            override fun onCameraCaptured(error: String?) = Unit

            override fun onUploadFilesSelected(uploadFileBeens: ArrayList<UploadFileBeen>?) = Unit
        })
        reviewFilePresenter = ReviewFilePresenter(this, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        etTitle = findViewById(R.id.et_title) as EditText
        fileList = findViewById(R.id.file_list) as RecyclerView
        flConfirm = findViewById(R.id.fl_confirm)
        tvConfirm = findViewById(R.id.tv_confirm) as TextView
        llDesc = findViewById(R.id.ll_description)
        tvDesc = findViewById(R.id.tv_description) as TextView
        ViewCompat.setElevation(flConfirm, resources.getDimension(R.dimen.bottom_btn_elevation))
        expandElement.setTextColor(ContextCompat.getColor(context!!, R.color.color_4))
        etTitle.addTextChangedListener(textWatcher)
        etTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTitleLength))
        etTitle.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if (!hasFocus) SystemHelper.hideSoftInput(v) }
        llDesc.setOnClickListener {
            redirectorPresenter.startReviewInput(this, 500, tvDesc.text.toString(), getString(R.string.please_input_remarks))
        }
        // The file list is laid out in full inside the page and does not scroll by itself
        fileList.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        fileList.adapter = adapter
        adapter.addDelegate(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                if (element!!.expand) {
                    expandElement.expand = false
                    refreshFileList()
                } else {
                    expandElement.expand = true
                    refreshFileList()
                }
            }
        })
        adapter.addDelegate(ImageTextDelegate(context!!).apply {
            setOnItemClickListener(object : ItemClickListener<ImageTextDelegate.Element> {
                override fun onItemClick(view: View?, element: ImageTextDelegate.Element?, position: Int) {
                    val list = arrayListOf<BaseItem>()
                    fileItems.forEach { list.add(it.convertToOriginFileItem()) }
                    FileUploadPresenter.openFileSelect(this@AbsReviewSettingActivity, null, list, true)
                }
            })
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 43) {
            val text = data?.getStringExtra("string")?.trim()
            tvDesc.text = text
            resources
        } else {
            fileUploadPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun canHandle(error: Throwable): Boolean {
        ReviewUtils.hideLoading(this, pageName)
        return super.canHandle(error)
    }

    protected fun canSubmit() = titleText.isNotEmpty() && nodeDefinitions.isNotEmpty() && fileItems.isNotEmpty()

    protected fun setConfirmEnabled(enable: Boolean) {
        if (enable)
            tvConfirm.setTextColor(ContextCompat.getColor(this@AbsReviewSettingActivity, R.color.color_9))
        else
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"))

    }

    override fun showTinyFiles(fileItems: List<TinyFileItem>) {
        this@AbsReviewSettingActivity.fileItems.forEach {
            fileItems.forEach { item ->
                if (it.source_item_id == item.id) {
                    it.version = item.current_version
                }
            }
        }
        refreshFileList()
    }

    protected fun refreshFileList() {
        displayItems.clear()
        displayItems.add(fileAddElement)
        val list = arrayListOf<ReviewFileItem>()
        // While collapsed only the first three files are shown
        if (fileItems.size > 3 && !expandElement.expand) list.addAll(fileItems.subList(0, 3)) else list.addAll(fileItems)
        displayItems.addAll(list)
        if (fileItems.size > 3) {
            expandElement.count = fileItems.size
            displayItems.add(expandElement)
        }
        adapter.setItems(displayItems)
    }

    protected abstract fun initDelegate()

    protected abstract fun onFileItemsChanged(fileItems: ArrayList<ReviewFileItem>)

    private class TitleTextWatcher internal constructor(private val activity: AbsReviewSettingActivity) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            activity.titleText = s.toString()
            if (!activity.canSubmit()) {
                activity.setConfirmEnabled(false)
            } else
                activity.setConfirmEnabled(true)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    companion object {

        private val maxTitleLength = 30
    }
}

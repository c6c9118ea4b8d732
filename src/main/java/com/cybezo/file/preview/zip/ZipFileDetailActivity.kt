/*
 * Shows the entries of a zip preview by hosting a ZipFileListFragment that fills the whole content
 * view. createIntent stores the preview params and an optional directory item as extras, and
 * onCreate reads them back under the same keys to build the fragment.
 */
package com.cybezo.file.preview.zip

import android.content.Intent
import android.os.Bundle

import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

class ZipFileDetailActivity : BaseActivity() {
    override fun shouldApplyStatusBar() = false

    companion object {
        fun createIntent(params: ZipPreviewParams,dirItem: ZipInnerItem?): Intent {
            val intent = Intent()
            intent.putExtra("dirItem",dirItem)
            intent.putExtra("zipPreviewParams", params)
            return intent
        }
    }

    override fun getPageName() = javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is added only on first creation, so after recreation the fragment restored
        // by the fragment manager is kept rather than replaced.
        if(savedInstanceState==null){
            // The directory item may be null and is passed to the fragment unchanged.
            val dirItem=intent.getSerializableExtra("dirItem") as ZipInnerItem?
            val params=intent.getSerializableExtra("zipPreviewParams") as ZipPreviewParams
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ZipFileListFragment.newInstance(params,dirItem)).commit()
        }
    }
}

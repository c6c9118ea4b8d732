/*
 * Bind filter for external-collaborator search results that replaces a row's name with its
 * highlighted search name. It acts only when the holder is a swipe holder whose content holder is
 * the external-collaborator item holder.
 */
package com.cybezo.file.search

import android.text.TextUtils
import android.support.v7.widget.RecyclerView
import com.cybezo.base.baseutils.SpannableHelper
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.difflist.DelegateViewBindFilter
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2
import com.cybezo.model.DataTypes

internal object SpaceSearchFragmentExternalCoactorBindFilter : DelegateViewBindFilter<DataTypes.ExternalCoactor> {
    override fun onViewBind(item: DataTypes.ExternalCoactor, viewType: Int, holder: RecyclerView.ViewHolder) {
        if (holder is SwipeViewHolder) {
            val contentHolder = holder.contentHolder
            if (contentHolder is ExternalCoactorItemHolderV2) {
                // An enterprise entry takes precedence: when it is present the user's name is
                // never consulted, even if the enterprise highlight name is empty.
                if (item.enterprise != null) {
                    // With an empty highlight name the existing name text is left unchanged.
                    if (!TextUtils.isEmpty(item.enterprise.hightlight_name)) {
                        contentHolder.setName(SpannableHelper.highlightKeywords(item.enterprise.hightlight_name))
                    }
                } else if (item.user != null) {
                    if (!TextUtils.isEmpty(item.user.hightlight_name)) {
                        contentHolder.setName(SpannableHelper.highlightKeywords(item.user.hightlight_name))
                    }
                }
            }
        }
    }
}

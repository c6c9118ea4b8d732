/*
 * List adapter delegate that draws each ProcessActor as a user row with an avatar and a name. The
 * adapter asks isForViewType to claim an item, onCreateViewHolder inflates the row with the stored
 * context, and binding hands the actor's user to the shared head-image helper.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;

import java.util.List;

public class ShareUserInfoDelegate extends ListAdapterDelegate<ProcessActor> {
    private Context context;

    public ShareUserInfoDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof ProcessActor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_share_user_info, parent, false));
    }

    /**
     * The cast holds as long as this delegate only receives holders it created in
     * onCreateViewHolder.
     */
    @Override
    protected void onBindViewHolder(ProcessActor item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ViewHolder) holder).bind(item);
    }

    /**
     * The fields are filled by ViewBinder from their ViewBind ids in the constructor, before bind
     * can run.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.image)
        private ImageView icon;
        @ViewBind(id = R.id.image_text)
        private TextView iconText;
        @ViewBind(id = R.id.tv_user_name)
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        /**
         * actor.actor must be non-null, since both the image and the name are read from it.
         */
        public void bind(ProcessActor actor) {
            UserItemHolderTools.setUserHeadImage(icon, iconText, actor.actor);
            tvName.setText(actor.actor.getName());
        }
    }
}

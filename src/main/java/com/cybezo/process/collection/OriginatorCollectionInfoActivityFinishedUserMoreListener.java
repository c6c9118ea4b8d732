/*
 * More-button handler for finished-actor rows. It opens a remove-user bottom menu and gives that
 * menu a remove listener that holds this listener, and through it the activity, plus the tapped
 * actor. That remove listener then asks the operate presenter for confirmation with a true flag.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.process.ProcessActor;

class OriginatorCollectionInfoActivityFinishedUserMoreListener
    implements ItemClickListener<ProcessActor>
{
    final OriginatorCollectionInfoActivity activity;

    OriginatorCollectionInfoActivityFinishedUserMoreListener(OriginatorCollectionInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, ProcessActor actor, int i)
    {
        // Offers the "remove user" menu for the clicked actor
        BottomSlidingNewDialog dialog = (new SlidingMenuFactory(activity)).createRemoveUserDialog();
        dialog.setOnMenuItemClickListener(new OriginatorCollectionInfoActivityFinishedUserRemoveListener(this, actor));
        // The same dialog tag is used by the unfinished-actor menu.
        dialog.show(activity, "CollectionUserMoreMenuDialog");
    }
}

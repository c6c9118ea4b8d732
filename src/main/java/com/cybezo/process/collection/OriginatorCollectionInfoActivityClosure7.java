/*
 * Handles a click on a process actor by opening a bottom sliding menu from SlidingMenuFactory for
 * removing a user. The clicked actor is handed to that menu's click listener.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.process.ProcessActor;

class OriginatorCollectionInfoActivityClosure7
    implements ItemClickListener<ProcessActor>
{
    /**
     * Host activity; it supplies the context for the menu factory and for showing the dialog.
     */
    final OriginatorCollectionInfoActivity activity;

    OriginatorCollectionInfoActivityClosure7(OriginatorCollectionInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, ProcessActor actor, int i)
    {
        // Offers the "remove user" menu for the clicked actor
        BottomSlidingNewDialog dialog = (new SlidingMenuFactory(activity)).createRemoveUserDialog();
        // The listener gets this handler and the clicked actor, so a later menu choice knows which
        // actor it applies to.
        dialog.setOnMenuItemClickListener(new OriginatorCollectionInfoActivityClosure7x1(this, actor));
        // The tag names this dialog instance when it is shown.
        dialog.show(activity, "CollectionUserMoreMenuDialog");
    }
}

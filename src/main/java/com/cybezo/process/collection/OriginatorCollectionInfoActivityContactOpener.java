/*
 * Item click handler that the activity sets on finished-actor rows. It opens the tapped actor's
 * contact detail through CybezoRedirector, passing the actor's user and true; the view and
 * position are unused.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.process.ProcessActor;

class OriginatorCollectionInfoActivityContactOpener
    implements ItemClickListener<ProcessActor>
{
    final OriginatorCollectionInfoActivity activity;

    OriginatorCollectionInfoActivityContactOpener(OriginatorCollectionInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, ProcessActor actor, int i)
    {
        CybezoRedirector.openContactDetailFromCollection(activity, actor.actor, true);
    }
}

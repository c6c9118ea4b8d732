/*
 * Menu listener for one finished actor. Only the remove-user entry, matched by its displayed text,
 * leads on to confirmRemoveActor with the current process id, the actor and true. It reaches the
 * activity through the outer listener.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;

class OriginatorCollectionInfoActivityFinishedUserRemoveListener
    implements MenuItemClickListener
{
    final OriginatorCollectionInfoActivityFinishedUserMoreListener outer;
    final ProcessActor actor;

    OriginatorCollectionInfoActivityFinishedUserRemoveListener(OriginatorCollectionInfoActivityFinishedUserMoreListener outer, ProcessActor actor)
    {
        this.outer = outer;
        this.actor = actor;
    }

    @Override
    public void onMenuItemClick(MenuItemBean bean, View view, int i)
    {
        // Requires the adapter to hold a process, since its id is read directly.
        if(bean.text.equals(outer.activity.getString(R.string.remove_user)))
            outer.activity.operatePresenter.confirmRemoveActor(outer.activity.adapter.getProcess().id, actor, true);
    }
}

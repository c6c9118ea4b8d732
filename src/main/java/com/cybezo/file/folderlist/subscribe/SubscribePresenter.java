/*
 * Turns subscribe and unsubscribe menu actions into follow or unfollow requests for one item.
 * handleMenuAction matches the action text, and subscribe sends the request through
 * ItemOperatorHelper. On a confirmed result, the callback updates the item, stores it, shows a
 * toast and notifies the optional view.
 */
package com.cybezo.file.folderlist.subscribe;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetCallBack;

public class SubscribePresenter extends BaseEventPresenter {
    private ISubscribeView subscribeView;

    public SubscribePresenter(BasePageInterface page) {
        super(page);
    }

    public void setSubscribeView(ISubscribeView subscribeView) {
        this.subscribeView = subscribeView;
    }

    /**
     * Compares against the localized menu labels, so callers must pass the displayed text. Any
     * other action returns false so it can be handled elsewhere.
     */
    public boolean handleMenuAction(BaseItem item, String action) {
        if (getString2(R.string.subscribe).equals(action)) {
            subscribe(item, true);
            return true;
        } else if (getString2(R.string.unSubscribe).equals(action)) {
            subscribe(item, false);
            return true;
        }
        return false;
    }

    private void subscribe(final BaseItem item, final boolean follow) {
        NetCallBack<Boolean> callBack = new NetCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // A null or false result is ignored: the item keeps its old follow flag and no
                // toast is shown.
                if (success == null || !success) {
                    return;
                }
                // The flag is set on the passed item, which is then persisted and handed to the
                // view, so all three see the same state.
                item.set_follow(follow);
                FileFolderService.getInstance().replace(item);
                MessageToast.showText(getContext2(), getString2(follow ? R.string.has_subscribed : R.string.has_unsubscribed));
                if (subscribeView != null) {
                    subscribeView.showFollowState(item, follow);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures go to the base presenter's error handling and leave the item unchanged.
                handleError(e);
            }
        };
        ItemOperatorHelper helper = ItemOperatorHelper.getInstance(getContext2());
        if (follow) {
            helper.followItem(item, callBack);
        } else {
            helper.unfollowItem(item, callBack);
        }
    }
}

/*
 * Routes an incoming link to a share, collaboration or folder screen by matching it against
 * prefixes built from the server config. handleUri tries the share prefix first, then host plus
 * "collab", then host plus "folder", and returns true as soon as one matches, even though the
 * folder case finishes later in a network callback. A folder key must be all digits; its folder
 * info is fetched and the folder list service, found by route path, opens that folder. Unmatched
 * links return false.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.router.IRouterService;

@Route(path = "/router/service/FileRouterService")
public class FileRouterService implements IRouterService {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean handleUri(final Activity activity, Uri uri) {
        String link = uri.toString();
        // All three keys are computed up front, but the if-chain below sets the precedence, so a
        // link that yields both a share key and another key is opened as a share.
        String share = key(link, ServiceConfig.getShareUrl());
        String collab = key(link, new NetUrl(ServiceConfig.getServerHost()).append("collab").build());
        String folder = key(link, new NetUrl(ServiceConfig.getServerHost()).append("folder").build());
        if (share != null) {
            CybezoRedirector.openReceiverShare(activity, share);
        } else if (collab != null) {
            CybezoRedirector.openCollabInfo(activity, collab, false);
        } else if (folder != null && TextUtils.isDigitsOnly(folder)) {
            // The request is asynchronous, so true is returned before the folder info arrives; a
            // failure only shows the exception message as an error toast.
            NetEngine.request(FileFolderApi.getFolderInfo(Long.parseLong(folder))).enqueue(new NetCallBack<FolderItem>() {
                @Override
                public void onSuccess(FolderItem item) {
                    ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                            .gotoFolderList(activity, new SpaceLocation(item), "");
                }

                @Override
                public void onFailure(Exception e) {
                    MessageToast.showByType(activity, e.getMessage(), ToastType.error);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the single path segment right after prefix plus "/", or null. For prefix P, "P/42"
     * gives "42"; "P/42/x", "P/42?a=1" and "P/" give null; "P42" gives null because the slash is
     * required.
     */
    private static String key(String link, String prefix) {
        if (!link.startsWith(prefix + "/")) return null;
        String key = link.substring(prefix.length() + 1);
        return key.isEmpty() || key.contains("/") || key.contains("?") ? null : key;
    }
}

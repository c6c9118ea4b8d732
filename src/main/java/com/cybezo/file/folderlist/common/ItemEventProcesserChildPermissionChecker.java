/*
 * Emission source for an Observable that asks the server whether the children of the selected
 * folders grant the required permissions. It sends every item's typed id with the permission
 * names. Completion with no value means the check passed or was not needed, and a single false
 * means it failed. A null response becomes a thrown NetworkException, which RxJava's create
 * delivers as an error.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.api.FileFolderApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class ItemEventProcesserChildPermissionChecker implements ObservableOnSubscribe<Boolean> {
    final List<BaseItem> items;
    final Permissions[] requiredPermissions;

    ItemEventProcesserChildPermissionChecker(List list, Permissions[] permissionsArr) {
        this.items = list;
        this.requiredPermissions = permissionsArr;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        List typeIdList = new ArrayList();
        // Any folder among the items clears this flag, so a list of only files, or an empty list,
        // ends the stream at once.
        boolean noChild = true;
        for (BaseItem item : this.items) {
            typeIdList.add(item.getItemTypedId());
            if (item.isFolder()) {
                noChild = false;
            }
        }
        // Only folders have children whose permissions must be checked
        if (noChild) {
            emitter.onComplete();
            return;
        }
        ArrayList<String> permissions = new ArrayList();
        for (Permissions p : this.requiredPermissions) {
            // Permissions are sent by their enum constant names.
            permissions.add(p.name());
        }
        DataTypes.ItemChildPermissionResponse response = (DataTypes.ItemChildPermissionResponse) NetEngine.request(FileFolderApi.checkChildrenPermissions(typeIdList, permissions)).fetch();
        if (response == null) {
            throw new NetworkException();
        } else if (response.permission_validate) {
            emitter.onComplete();
        } else {
            // No onComplete follows the false, and true is never emitted.
            emitter.onNext(Boolean.valueOf(false));
        }
    }
}

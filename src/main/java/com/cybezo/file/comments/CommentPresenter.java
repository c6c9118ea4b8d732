/*
 * Presenter for comment pages, built on BaseEventPresenter. showNoPermissionDialog gathers the
 * names of users, then groups, joins them with the localized comma and shows them in a one-button
 * dialog. It builds the message on the calling thread and posts only the dialog to the UI thread.
 * Network exceptions go to the base handleError.
 */
package com.cybezo.file.comments;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends BaseEventPresenter {

    public CommentPresenter(BasePageInterface page) {
        super(page);
    }

    public void showNoPermissionDialog(List<? extends User> users, List<? extends User> groups) {
        List<String> names = new ArrayList<>();
        // Either list may be null; a null list adds no names.
        if (users != null) {
            for (User user : users) {
                names.add(user.getName());
            }
        }
        if (groups != null) {
            for (User group : groups) {
                names.add(group.getName());
            }
        }
        // No names means no dialog.
        if (names.isEmpty()) {
            return;
        }
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            // The separator goes before every name except the first: ["Ann", "Bob"] becomes "Ann"
            // + comma + "Bob".
            if (joined.length() > 0) {
                joined.append(getString(R.string.comma));
            }
            joined.append(name);
        }
        final String message = getString(R.string.comment_receivers_without_access, joined.toString());
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is shown under a fixed tag in the page's fragment manager.
                SimpleDialogBuilder.builder()
                        .setContent(message)
                        .setOkText(getString(R.string.know))
                        .build()
                        .show(getPage().getSupportFragmentManager(), "comment_receivers_without_access");
            }
        });
    }

    public void onNetworkException(NetworkException e) {
        handleError(e);
    }
}

/*
 * Parameters of an approval behavior: source and target folders, a file id, share settings and the
 * users invited to a share.
 */
package com.cybezo.model.process.approval;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

public class ApprovalParams implements Serializable {
    public BaseItem target_folder;
    public BaseItem source_folder;
    public long file_id;
    public ApprovalShareParams share_params;
    public List<Contact> share_invited_users;
}

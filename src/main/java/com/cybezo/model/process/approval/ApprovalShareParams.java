/*
 * Settings for a share made through approval: invited users, password, expiry, preview and
 * download limits, and flags for download, forwarding and watermark.
 */
package com.cybezo.model.process.approval;

import java.io.Serializable;

public class ApprovalShareParams implements Serializable {
    public int share_type;

    public long[] invited_user_ids;
    public String password;
    public String description;
    public long due_time;
    public int share_category = 1;
    public String access;
    public int preview_limit;
    public int download_limit_v2;
    public boolean is_watermark_customize_content;
    public boolean is_preview_limit;
    public boolean password_protected;
    public boolean is_download_limited_v2;
    public boolean disable_download;
    public boolean disable_forward;
    public boolean current_version;
    public String item_typed_id;

    /**
     * True only when share_type equals 1; any other value, including the default 0, gives false.
     */
    public boolean isFromWxApplet() {
        return share_type == 1;
    }
}

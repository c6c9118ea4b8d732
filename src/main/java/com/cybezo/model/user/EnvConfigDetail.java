package com.cybezo.model.user;

import java.io.Serializable;

public class EnvConfigDetail implements Serializable {

    public boolean is_sensitive_info_detect_enabled;
    public boolean is_unzip_enabled;
    public boolean is_dlp_enabled;
    public boolean is_yiqixie_enabled;
    public boolean is_feed_enabled;
    public boolean is_wps_preview_enabled;
    public boolean is_wps_edit_enabled;

}

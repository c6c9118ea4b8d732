package com.cybezo.model.user;

import java.io.Serializable;

public class WxUserInfo implements Serializable {

    public long user_id;
    public String applet_user_id;
    public String location;
    public int gender;
    public String nickname;
    public String pic_path;
    public long root_folder_id;
    public boolean bind_status;
}

package com.cybezo.model;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String update;//是否升级
    public String target_size;
    public String update_log;//升级日志
    public String apk_url;//下载地址
    public String new_version;//新的版本字符串
    public String new_md5;//文件MD5
}

package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.Map;

/**
 * Comment object for server transfer data
 */
public class Comment implements Serializable {
    public Map<String, Object> review;
    public boolean is_voice;
    public int voice_length;
    public long id;
    public Contact user;
    public long created_at;
    public String content;
    public String[] permissions;
    public String item_type;
    public long item_id;
    public long review_id;
    public String voice_storage_path_ogg;
    public String voice_storage_path_mp3;
    private boolean unread;

    public boolean deleteAble() {
        if (permissions != null) {
            String delete = Permission.delete_comment.name();
            for (String p : permissions) {
                if (delete.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isUnread() {
        return unread;
    }

    enum Permission {
        delete_comment
    }

}

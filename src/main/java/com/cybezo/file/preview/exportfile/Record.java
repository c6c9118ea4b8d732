package com.cybezo.file.preview.exportfile;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.service.security.SecurityUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@Entity
public class Record implements Serializable {
    private static final long serialVersionUID = 3015785313133995162L;
    public long id;
    public String name;
    public String file_version_key;
    public long modify_time;
    public String save_name;
    public String url;

    public String getUniqueKey() {
        return generateUniqueKey(this.file_version_key, this.url);
    }

    public void setUniqueKey(String key) {
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeLong(id);
        out.writeObject(name);
        out.writeObject(file_version_key);
        out.writeLong(modify_time);
        out.writeObject(save_name);
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        this.id = in.readLong();
        this.name = (String) in.readObject();
        this.file_version_key = (String) in.readObject();
        this.modify_time = in.readLong();
        this.save_name = (String) in.readObject();
    }

    public static String generateUniqueKey(String fileVersionKey, String url) {
        return SecurityUtils.md5(TextUtils.isEmpty(url) ? fileVersionKey : fileVersionKey + url);
    }
}

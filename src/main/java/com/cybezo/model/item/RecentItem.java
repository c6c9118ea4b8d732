/*
 * Stored entry for a recently used file, keeping the file id, the last-used time and the full
 * FileItem. RecentItemJsonDeserializer builds it from one flat JSON object. The whole object is
 * parsed as a FileItem, its id becomes fileId, and last_used is read from the same object.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

@Entity
public class RecentItem implements Serializable {
    private static final long serialVersionUID = -4790329519531867519L;

    private long fileId;
    private long last_used;//最近使用的时间，秒
    private FileItem fileItem;

    public boolean is_frequently_used() {
        // False when no FileItem is attached. The flag is read from the file, not stored here.
        return fileItem != null && fileItem.is_frequently_used;
    }

    public long getFileId() {
        return fileId;
    }

    public long getLast_used() {
        return last_used;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setLast_used(long last_used) {
        this.last_used = last_used;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public static class RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {
        @Override
        public RecentItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            RecentItem item = new RecentItem();
            FileItem fileItem = context.deserialize(json, FileItem.class);
            item.setFileItem(fileItem);
            item.setFileId(fileItem.id);
            JsonObject jsonObject = json.getAsJsonObject();
            // A missing last_used leaves the field at 0. A present value goes through getAsLong,
            // so it must be a number or a numeric string.
            if (jsonObject.has("last_used")) {
                item.setLast_used(jsonObject.get("last_used").getAsLong());
            }
            return item;
        }
    }
}

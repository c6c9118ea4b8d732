/*
 * Holds one search hit: the matched item plus search-only extras such as highlighted text, hit
 * count and word, highlighted tags and the latest action on the item. SearchItemJsonDeserializer
 * fills it from a single JSON object, reading the item's own fields through Gson's context as a
 * BaseItem and the extras through the JSON helpers. The getters and setters then carry those
 * values.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.model.Tag;
import com.cybezo.model.json.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

public class SearchItem implements Serializable {
    public String highlighted_description;
    private BaseItem item;
    private String content;
    private String highlighted_name;
    private int hit_num;
    private String hit_word;

    private String action_user;
    private String action_type;
    /**
     * Stays null when the JSON has no highlighted_tags array; otherwise it holds only the entries
     * the deserializer's filter keeps.
     */
    public List<Tag> highlighted_tags;


    public void setItem(BaseItem item) {
        this.item = item;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighlighted_name(String highlighted_name) {
        this.highlighted_name = highlighted_name;
    }

    public void setHit_num(int hit_num) {
        this.hit_num = hit_num;
    }

    public void setHit_word(String hit_word) {
        this.hit_word = hit_word;
    }

    public void setAction_user(String action_user) {
        this.action_user = action_user;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public BaseItem getItem() {
        return item;
    }

    public String getContent() {
        return content;
    }

    public String getHighlighted_name() {
        return highlighted_name;
    }

    public int getHit_num() {
        return hit_num;
    }

    public String getHit_word() {
        return hit_word;
    }

    public String getAction_user() {
        return action_user;
    }

    public String getAction_type() {
        return action_type;
    }

    public static class SearchItemJsonDeserializer implements JsonDeserializer<SearchItem> {
        @Override
        public SearchItem deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            SearchItem item = new SearchItem();
            // The same JSON object is read twice: once whole as a BaseItem, then key by key below
            // for the search-only fields.
            BaseItem baseItem = context.deserialize(json, BaseItem.class);
            item.setItem(baseItem);
            JsonObject jsonObject = json.getAsJsonObject();
            item.content = JSON.getString(jsonObject, "content");
            item.highlighted_name = JSON.getString(jsonObject, "highlighted_name");
            item.hit_num = JSON.getInt(jsonObject, "hit_num");
            item.hit_word = JSON.getString(jsonObject, "hit_word");
            item.highlighted_description = JSON.getString(jsonObject, "highlighted_description");

            JsonArray highlighted_tags = JSON.getJsonArray(jsonObject, "highlighted_tags");
            if (highlighted_tags != null) {
                // The anonymous TypeToken subclass keeps the generic List<Tag> type at runtime, so
                // Gson can build each element as a Tag.
                item.highlighted_tags = context.deserialize(highlighted_tags, new TypeToken<List<Tag>>() {
                }.getType());
                if (item.highlighted_tags != null) {
                    // keep only non-null tags that are highlighted
                    ListIterator<Tag> it = item.highlighted_tags.listIterator();
                    while (it.hasNext()) {
                        Tag t = it.next();
                        if (t == null) {
                            it.remove();
                        } else {
                            if (!t.highlighted) {
                                it.remove();
                            }
                        }
                    }
                }
            }

            // action_type is copied whenever action_status exists, but action_user is set only
            // when action_by.highlighted_name is neither null nor empty, so otherwise it stays
            // null on this new item.
            JsonObject actionStatus = JSON.getJsonObject(jsonObject, "action_status");
            if (actionStatus != null) {
                String actionType = JSON.getString(actionStatus, "action_type");
                item.action_type = actionType;
                JsonObject actionBy = JSON.getJsonObject(actionStatus, "action_by");
                if (actionBy != null) {
                    String name = JSON.getString(actionBy, "highlighted_name");
                    if (!TextUtils.isEmpty(name))
                        item.action_user = name;
                }
            }
            return item;
        }
    }

}

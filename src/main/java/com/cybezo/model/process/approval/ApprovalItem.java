/*
 * Pairs an item with a version number and supplies a Gson deserializer that reads both from one
 * flat JSON object.
 */
package com.cybezo.model.process.approval;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ApprovalItem implements Serializable {
    public BaseItem item;
    public int version;

    public static class ApprovalItemJsonDeserializer implements JsonDeserializer<ApprovalItem> {
        @Override
        public ApprovalItem deserialize(JsonElement json, Type itemType, JsonDeserializationContext context) throws JsonParseException {
            ApprovalItem item = new ApprovalItem();
            // The whole JSON object, not a nested field, is passed back to the context as a
            // BaseItem. The same object then also supplies the version, so both values live at the
            // same level.
            item.item = context.deserialize(json, BaseItem.class);
            // Gson's getAsJsonObject throws when the element is not a JSON object.
            JsonObject jsonObject = json.getAsJsonObject();
            item.version = JSON.getInt(jsonObject, "version");
            return item;
        }
    }
}

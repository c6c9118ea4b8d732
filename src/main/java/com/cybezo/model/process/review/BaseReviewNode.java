/*
 * Holds the fields common to every review step, with a Gson deserializer that picks the concrete
 * subclass by inspecting the JSON.
 */
package com.cybezo.model.process.review;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

public abstract class BaseReviewNode implements Serializable {
    public int type;
    public long definition_id;
    public int definition_sort;

    public static class BaseReviewNodeJsonDeserializer implements JsonDeserializer<BaseReviewNode> {
        @Override
        public BaseReviewNode deserialize(JsonElement json, Type itemType, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // An object with an "id" key becomes a ReviewNodeInfo and any other becomes a
            // ReviewNodeDefinition. JSON meant as a definition must therefore not carry an id.
            if (jsonObject.has("id"))
                return context.deserialize(json, ReviewNodeInfo.class);
            else
                return context.deserialize(json, ReviewNodeDefinition.class);
        }
    }

}

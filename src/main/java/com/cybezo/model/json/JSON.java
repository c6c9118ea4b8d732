/*
 * Central Gson setup and JSON helpers for the models. One shared Gson, built once from
 * defaultGsonBuilder, serves toJSONString and the typed parse calls. The builder skips fields
 * marked JSONIgnore and reads any declared BaseItem as a FolderItem or FileItem based on its type
 * field. It also registers deserializers for search, approval, review and message models. The get
 * helpers read single keys from a parsed JsonObject and return null or 0 for missing keys.
 */
package com.cybezo.model.json;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.approval.ApprovalItem;
import com.cybezo.model.process.review.BaseReviewNode;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class JSON {

    /**
     * Gson instances are thread-safe, so this one instance serves all callers. It is built when
     * the class loads.
     */
    private static final Gson gson = defaultGsonBuilder().create();

    /**
     * Public so other code can start from the same adapters and add its own settings before
     * calling create.
     */
    public static GsonBuilder defaultGsonBuilder() {
        return new GsonBuilder()
                .setExclusionStrategies(new JSONIgnoreStrategy())
                .registerTypeAdapterFactory(new BaseItemAdapterFactory())
                .registerTypeAdapter(SearchItem.class, new SearchItem.SearchItemJsonDeserializer())
                .registerTypeAdapter(ApprovalItem.class, new ApprovalItem.ApprovalItemJsonDeserializer())
                .registerTypeAdapter(BaseReviewNode.class, new BaseReviewNode.BaseReviewNodeJsonDeserializer())
                .registerTypeAdapter(Message.class, new Message.ItemJsonDeserializer());
    }

    public static String toJSONString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Unlike the other parseObject overloads, this one bypasses the configured Gson, so exclusions
     * and custom adapters play no part. It throws if the text is not a JSON object.
     */
    public static JsonObject parseObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        // Primitives.wrap turns int.class into Integer.class so the element type is valid as a
        // List parameter. Other classes pass through unchanged.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, Primitives.wrap(clazz)).getType());
    }

    public static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // An absent key and an explicit JSON null both give null.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static int getInt(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // An absent key or a JSON null gives 0, which cannot be told apart from a real 0.
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Also returns null when the key exists but holds something other than an array.
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * setExclusionStrategies applies this strategy to both serialization and deserialization.
     */
    private static class JSONIgnoreStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(JSONIgnore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    private static class BaseItemAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Matches only the exact BaseItem type. FileItem, FolderItem and other subclasses fall
            // through to their own adapters, which keeps the file and folder adapters below from
            // re-entering this factory.
            if (type.getRawType() != BaseItem.class) {
                return null;
            }
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            // getDelegateAdapter returns the next adapter after this factory. It handles a value
            // that is neither a FolderItem nor a FileItem, where getAdapter would hand back this
            // adapter again.
            final TypeAdapter<BaseItem> baseAdapter = gson.getDelegateAdapter(this, TypeToken.get(BaseItem.class));
            final TypeAdapter<FileItem> fileAdapter = gson.getAdapter(FileItem.class);
            final TypeAdapter<FolderItem> folderAdapter = gson.getAdapter(FolderItem.class);
            // Wrapped with nullSafe, so a null value is written as JSON null and a JSON null reads
            // as null before the code below runs.
            return (TypeAdapter<T>) new TypeAdapter<BaseItem>() {
                @Override
                public void write(JsonWriter out, BaseItem value) throws IOException {
                    // FolderItem is tested first, then FileItem, so each subclass writes its own
                    // extra fields.
                    if (value instanceof FolderItem) {
                        folderAdapter.write(out, (FolderItem) value);
                    } else if (value instanceof FileItem) {
                        fileAdapter.write(out, (FileItem) value);
                    } else {
                        baseAdapter.write(out, value);
                    }
                }

                @Override
                public BaseItem read(JsonReader in) throws IOException {
                    // The value is read into a tree first so its type can be inspected before the
                    // concrete adapter is chosen. A value that is not an object makes
                    // getAsJsonObject throw.
                    JsonElement element = elementAdapter.read(in);
                    JsonElement itemType = element.getAsJsonObject().get("type");
                    // Only a primitive "folder" selects FolderItem. A missing, null or other type
                    // yields FileItem, so a BaseItem field is never read as a plain BaseItem.
                    if (itemType != null && itemType.isJsonPrimitive()
                            && BaseItem.ItemType.folder.name().equals(itemType.getAsString())) {
                        return folderAdapter.fromJsonTree(element);
                    }
                    return fileAdapter.fromJsonTree(element);
                }
            }.nullSafe();
        }
    }
}

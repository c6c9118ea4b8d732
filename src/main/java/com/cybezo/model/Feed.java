/*
 * Models one activity-feed entry and builds it from JSON through the nested FeedJsonDeserializer,
 * a Gson JsonDeserializer that fills each field only when its key is present, so a missing key
 * leaves the field null or zero. Actors are sorted by their "type" into Contact, Department or
 * Group objects. Objects become BaseItem instances. Each target is read twice: once as a FeedItem
 * for its version and time data, and once as a BaseItem. getTargetBaseItems later flattens the
 * targets back to their items.
 */
package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Feed implements Serializable {

    private List<User> actors;
    private String action;

    private List<BaseItem> objects;

    private List<FeedItem> targets;

    /**
     * Copies the item of each target in order. A null targets list gives an empty list. A target
     * whose item is null adds a null entry.
     */
    public List<BaseItem> getTargetBaseItems() {
        List<BaseItem> baseList = new ArrayList<>();
        if (targets != null) {
            for (FeedItem item : targets) {
                baseList.add(item.item);
            }
        }
        return baseList;
    }

    private long time;
    private User collection_user;
    /**
     * Transient, so Java serialization does not keep it. It starts false, changes only through
     * setFileItemExpand, and the deserializer never touches it.
     */
    private transient boolean fileItemExpand = false;

    public List<User> getActors() {
        return actors;
    }

    public String getAction() {
        return action;
    }

    public List<BaseItem> getObjects() {
        return objects;
    }

    public List<FeedItem> getTargets() {
        return targets;
    }

    public long getTime() {
        return time;
    }

    public User getCollection_user() {
        return collection_user;
    }

    public boolean isFileItemExpand() {
        return fileItemExpand;
    }

    public void setFileItemExpand(boolean fileItemExpand) {
        this.fileItemExpand = fileItemExpand;
    }

    /**
     * The deserializer keeps action as the raw JSON string and never converts it to this enum, so
     * an unknown action name still loads.
     */
    public enum Action {
        upload,//新增上传
        update,//内容变更
        create,//文件夹创建
        copy,//复制
        move,//移动
        save,//另存为
        collab,//添加协作人
        comment,//评论
        rename,//重命名
        delete,//删除
        restore,//恢复
        leave,//离开协作
        collection//请求协作
    }

    /**
     * The fields are filled by context.deserialize in parseTargets, and item is then reassigned
     * from the same JSON element.
     */
    public static class FeedItem implements Serializable {
        public BaseItem item;
        public String extension;
        public Long old_version_id;
        public Long new_version_id;
        public long time;
    }

    public static class FeedJsonDeserializer implements JsonDeserializer<Feed> {
        @Override
        public Feed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Feed feed = new Feed();
            JsonObject object = json.getAsJsonObject();
            if (object.has("actors")) {
                feed.actors = parseActors(context, object.getAsJsonArray("actors"));
            }
            if (object.has("action")) {
                feed.action = object.get("action").getAsString();
            }
            if (object.has("objects")) {
                feed.objects = parseObjects(context, object.getAsJsonArray("objects"));
            }
            if (object.has("targets")) {
                feed.targets = parseTargets(context, object.getAsJsonArray("targets"));
            }
            // When the key is absent, time stays 0.
            if (object.has("time")) {
                feed.time = object.get("time").getAsLong();
            }
            // This is the only key also checked for JSON null. Both a missing key and a null value
            // leave collection_user null.
            if (object.has("collection_user") && !object.get("collection_user").isJsonNull()) {
                feed.collection_user = context.deserialize(object.getAsJsonObject("collection_user"), User.class);
            }
            return feed;
        }

        /**
         * Dispatches on the "type" string. Elements with no type or an unrecognised one are
         * dropped silently. For example, [{"type":"user"},{"type":"team"},{}] yields a list
         * holding one Contact.
         */
        private List<User> parseActors(JsonDeserializationContext context, JsonArray jsonActors) {
            List<User> list = new ArrayList<>();
            if (jsonActors != null) {
                int count = jsonActors.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JsonElement jsonActor = jsonActors.get(i);
                        if (jsonActor != null) {
                            JsonObject actorObj = jsonActor.getAsJsonObject();
                            if (actorObj.has("type")) {
                                User user = null;
                                String type = actorObj.get("type").getAsString();
                                if ("user".equals(type)) {
                                    user = context.deserialize(jsonActor, Contact.class);
                                } else if ("department".equals(type)) {
                                    user = context.deserialize(jsonActor, Department.class);
                                } else if ("group".equals(type)) {
                                    user = context.deserialize(jsonActor, Group.class);
                                }
                                if (user != null) {
                                    list.add(user);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * Deserializes each element as BaseItem through the context, keeping the input order and
         * dropping results that come back null. A null or empty array gives an empty list.
         */
        private List<BaseItem> parseObjects(JsonDeserializationContext context, JsonArray jsonObjects) {
            List<BaseItem> list = new ArrayList<>();
            if (jsonObjects != null) {
                int count = jsonObjects.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JsonElement jsonObject = jsonObjects.get(i);
                        if (jsonObject != null) {
                            BaseItem baseItem = context.deserialize(jsonObject, BaseItem.class);
                            if (baseItem != null) {
                                list.add(baseItem);
                            }
                        }
                    }
                }
            }
            return list;
        }

        /**
         * Returns an empty list for a null or empty array, so getTargets is non-null whenever the
         * key was present.
         */
        private List<FeedItem> parseTargets(JsonDeserializationContext context, JsonArray jsonTargets) {
            List<FeedItem> list = new ArrayList<>();
            if (jsonTargets != null) {
                int count = jsonTargets.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        JsonElement jsonTarget = jsonTargets.get(i);
                        if (jsonTarget != null) {
                            FeedItem feedItem = context.deserialize(jsonTarget, FeedItem.class);
                            if (feedItem != null) {
                                // This second pass over the same element builds the BaseItem and
                                // replaces whatever the FeedItem pass left in item. For example,
                                // {"extension":"pdf","new_version_id":7,...} yields a FeedItem
                                // with extension "pdf" and new_version_id 7, and an item built
                                // from that same object.
                                feedItem.item = context.deserialize(jsonTarget, BaseItem.class);
                                list.add(feedItem);
                            }
                        }
                    }
                }
            }
            return list;
        }
    }
}

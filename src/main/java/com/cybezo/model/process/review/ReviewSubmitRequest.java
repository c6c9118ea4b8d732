/*
 * Body of a review submission, built only through Builder because the constructor is private.
 * Builder turns ReviewFileItem entries into version references, node definitions into a type plus
 * user ids, and visitor contacts into ids. build then copies across only non-empty strings,
 * non-null lists and a positive review id, so everything else keeps its default of null or 0.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewSubmitRequest {
    private ReviewSubmitRequest() {
    }
    public String name;
    public String description;
    public List<BaseItemVersion> item_versions;
    public List<ReviewInitNodeDefinition> tasks;
    public List<Long> visitors;
    public long review_id;

    /**
     * Common parent that holds only the file id; subclasses add either a numbered version or a
     * version time.
     */
    public static class BaseItemVersion implements Serializable {
        public long file_id;
    }

    public static class NormalItemVersion extends BaseItemVersion {
        public NormalItemVersion(long fileId, int version) {
            this.file_id = fileId;
            this.version = version;
        }

        /**
         * Field initializers run before the constructor body, so the version passed in always
         * replaces -1.
         */
        public int version = -1;
    }

    public static class WebItemVersion extends BaseItemVersion {

        public WebItemVersion(long fileId, long version_time) {
            this.file_id = fileId;
            this.version_time = version_time;
        }

        public long version_time = -1;

    }

    /**
     * One review step as sent: its type and its reviewer ids. The list is kept by reference, not
     * copied.
     */
    public static class ReviewInitNodeDefinition {
        public ReviewInitNodeDefinition(int type, List<Long> user_ids) {
            this.type = type;
            this.user_ids = user_ids;
        }

        public int type;
        public List<Long> user_ids;
    }

    public static class Builder {
        private String name;
        private String description;
        private List<BaseItemVersion> item_versions;
        private List<ReviewInitNodeDefinition> tasks;
        private List<Long> visitors;
        private long review_id;

        /**
         * A field is copied only when it is set. An empty or null string, a null list, or a review
         * id of 0 or below leaves the request's field null or 0.
         */
        public ReviewSubmitRequest build() {
            ReviewSubmitRequest submitRequest = new ReviewSubmitRequest();
            if (!(name == null || name.isEmpty()))
                submitRequest.name = name;
            if (!(description == null || description.isEmpty()))
                submitRequest.description = description;
            if (item_versions != null)
                submitRequest.item_versions = item_versions;
            if (tasks != null)
                submitRequest.tasks = tasks;
            if (visitors != null)
                submitRequest.visitors = visitors;
            if (review_id > 0)
                submitRequest.review_id = review_id;
            return submitRequest;
        }

        /**
         * Stores the argument as given; build later filters out empty strings.
         */
        public Builder name(String name) {
            if (name == null)
                this.name = null;
            else
                this.name = name;
            return this;
        }

        public Builder description(String description) {
            if (description == null)
                this.description = null;
            else
                this.description = description;
            return this;
        }

        public Builder itemVersions(List<ReviewFileItem> items) {
            if (items == null)
                this.item_versions = null;
            else {
                List<BaseItemVersion> versions = new ArrayList<>();
                for (ReviewFileItem reviewFileItemState : items) {
                    // Sends source_item_id, not id. Entries whose trimmed preview category matches
                    // the literal get the current time in whole seconds (12345 ms gives 12).
                    // Others send their stored version, which is -1 if never set. A null category
                    // throws.
                    if ("yiqixie".equals(reviewFileItemState.preview_category.trim()))
                        versions.add(new WebItemVersion(reviewFileItemState.source_item_id, System.currentTimeMillis() / 1000));
                    else
                        versions.add(new NormalItemVersion(reviewFileItemState.source_item_id, reviewFileItemState.version));
                }
                this.item_versions = versions;
            }
            return this;
        }

        /**
         * Each definition becomes its type plus its users' ids in list order. A definition with a
         * null user list throws.
         */
        public Builder tasks(List<ReviewNodeDefinition> definitions) {
            if (definitions == null)
                this.tasks = null;
            else {
                List<ReviewInitNodeDefinition> tasks = new ArrayList<>();
                for (ReviewNodeDefinition definition : definitions) {
                    List<Long> user_ids = new ArrayList<>();
                    for (Contact contact : definition.users)
                        user_ids.add(contact.getId());
                    ReviewInitNodeDefinition initNodeDefinition = new ReviewInitNodeDefinition(definition.type, user_ids);
                    tasks.add(initNodeDefinition);
                }
                this.tasks = tasks;
            }
            return this;
        }

        /**
         * Keeps only the contact ids, in order.
         */
        public Builder visitors(List<Contact> visitors) {
            if (visitors == null)
                this.visitors = null;
            else {
                List<Long> visitor_ids = new ArrayList<>();
                for (Contact visitor : visitors) {
                    visitor_ids.add(visitor.getId());
                }
                this.visitors = visitor_ids;
            }
            return this;
        }

        /**
         * Stored as given; build drops values of 0 or below.
         */
        public Builder reviewId(long review_id) {
            this.review_id = review_id;
            return this;
        }
    }
}

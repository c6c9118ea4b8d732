/*
 * Serializable record of one review feed entry: the acting user, an action code and timestamp, and
 * nested holders for visitors added or removed, the targeted review node with its users and user
 * ids, and the review's name, description, definition-update flag and file items.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

public class ReviewFeed implements Serializable {
    public long id;
    public long created_at;
    public int action;
    public Contact user;
    public VisitorInfo visitor_info;
    public ReviewNodeInfoForFeed target_info;
    public ReviewInfoForFeed review_info;

    public static class VisitorInfo implements Serializable {
        public List<Contact> add_visitors;
        public List<Contact> delete_visitors;
    }

    public static class ReviewNodeInfoForFeed extends BaseReviewNode {
        public List<Contact> users;
        public List<Long> user_ids;
    }

    public static class ReviewInfoForFeed implements Serializable {
        public String name;
        public String description;
        public boolean definition_update;
        public List<ReviewFileItem> items;
    }
}

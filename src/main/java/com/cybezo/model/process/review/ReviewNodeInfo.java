/*
 * Converts review node state to and from ReviewNodeDefinition. convertToDefinition collects each
 * actor's user under the node's type, and the from factories build nodes from definitions, copying
 * type and definition_id and wrapping the users through ReviewActor.from.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ReviewNodeInfo extends BaseReviewNode {
    public long id;
    public int action = -1;
    public boolean is_complete;
    public ReviewNodeInfo return_review_info;
    public List<ReviewActor> review_users;

    public ReviewNodeDefinition convertToDefinition() {
        List<Contact> contacts = new ArrayList<>();
        for (ReviewActor actor : review_users) {
            contacts.add(actor.user);
        }
        return new ReviewNodeDefinition(type, contacts);
    }

    public static ArrayList<ReviewNodeInfo> from(List<ReviewNodeDefinition> definitions) {
        ArrayList<ReviewNodeInfo> nodeInfos = new ArrayList<>();
        for (ReviewNodeDefinition definition : definitions) {
            nodeInfos.add(ReviewNodeInfo.from(definition));
        }
        return nodeInfos;
    }

    /**
     * Only type, definition_id and review_users are set; id stays 0, action -1, is_complete false
     * and return_review_info null.
     */
    public static ReviewNodeInfo from(ReviewNodeDefinition definition) {
        ReviewNodeInfo nodeInfo;
        nodeInfo = new ReviewNodeInfo();
        nodeInfo.type = definition.type;
        nodeInfo.definition_id = definition.definition_id;
        nodeInfo.review_users = ReviewActor.from(definition.users);
        return nodeInfo;
    }
}

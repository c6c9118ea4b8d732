/*
 * A planned review step that lists its reviewer contacts, compared by definition id, type and
 * users.
 */
package com.cybezo.model.process.review;

import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

public class ReviewNodeDefinition extends BaseReviewNode {
    public ReviewNodeDefinition() {
    }

    /**
     * Copies users into a new list, so later changes to the caller's list do not show here. A null
     * list throws.
     */
    public ReviewNodeDefinition(int type, List<Contact> users) {
        this.type = type;
        this.users = new ArrayList<>();
        this.users.addAll(users);
    }

    public List<Contact> users;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ReviewNodeDefinition)
            return this.definition_id == ((ReviewNodeDefinition) o).definition_id
                    && this.type == ((ReviewNodeDefinition) o).type
                    && this.users.equals(((ReviewNodeDefinition) o).users);
        else
            return false;
    }

    /**
     * Caches the hash after the first call; zero means not computed yet.
     */
    private volatile int hashCode = 0;

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int result = 31 * (17 * 31 + CalUtils.hash(definition_id)) + CalUtils.hash(type);
            // Order matters: the same users in another order give a different hash, matching the
            // order-sensitive list equality.
            for (Contact contact : users) {
                result = 31 * result + contact.hashCode();
            }
            hashCode = result;
            return result;
        } else {
            return hashCode;
        }
    }

}

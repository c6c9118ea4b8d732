/*
 * A reviewer in a review step, with factories that wrap contacts into actors whose action and
 * finished stay -1.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewActor implements Serializable {
    public long id;
    public boolean is_complete;
    public int action = -1;
    public long finished = -1;
    public Contact user;

    public static ReviewActor from(Contact user) {
        ReviewActor actor = new ReviewActor();
        actor.user = user;
        return actor;
    }

    /**
     * Keeps the input order and length. An empty list gives an empty list, and a null list throws.
     */
    public static ArrayList<ReviewActor> from(List<Contact> users) {
        ArrayList<ReviewActor> actors = new ArrayList<>();
        for (Contact user : users) {
            actors.add(ReviewActor.from(user));
        }
        return actors;
    }
}

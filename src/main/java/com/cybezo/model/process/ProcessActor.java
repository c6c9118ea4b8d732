/*
 * Serializable link between a process and an actor contact, compared by its own id.
 */
package com.cybezo.model.process;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

public class ProcessActor implements Serializable {
    public long id;
    public int actor_type;
    public long actor_id;
    public Contact actor;
    public long process_id;
    public int source;

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessActor && ((ProcessActor) o).id == this.id;
    }

    /**
     * Transient, so serialization drops it and it comes back null after a round trip.
     */
    transient public Boolean hasFinished;
}

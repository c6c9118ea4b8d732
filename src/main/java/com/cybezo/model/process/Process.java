/*
 * Base serializable record shared by the collection, share, approval and review processes. It
 * holds identity, timing and status flags, an owner contact, progress counts and an integer type.
 */
package com.cybezo.model.process;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

public class Process implements Serializable {
    public long id;
    public String code;
    public String name;
    public String description;
    public boolean is_anonymous;
    public long created;
    public long expired;
    public boolean is_expired;
    public boolean is_valid;
    public boolean is_closed;
    public String serial_number;
    public Contact user;
    public Progress progress;
    public int type;

    /**
     * Holds a total count and a finished count, both zero until set.
     */
    public static class Progress implements Serializable {
        public int total_count = 0;
        public int finished_count = 0;
    }
}

/*
 * One reviewer's state in an approval step; action and finished stay -1 until set.
 */
package com.cybezo.model.process.approval;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

public class ApprovalActor implements Serializable {
    public long id;
    public boolean is_complete;
    public int action = -1;
    public long finished = -1;
    public Contact user;
}

/*
 * A process that also holds its review record and visitor contacts.
 */
package com.cybezo.model.process.review;

import com.cybezo.model.process.Process;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;

public class ReviewProcess extends Process {
    public ArrayList<Contact> visitors;
    public ReviewInfo review;
}

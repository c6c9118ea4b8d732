/*
 * Builds the title of a bottom sliding menu that confirms deleting a contact: the contact's name,
 * followed by the email in brackets for email logins, is formatted into a confirmation string
 * together with the app name, and a fixed subtitle is set underneath.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.model.user.Contact;

class SlidingMenuFactoryContactDeleteTitleBinder extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;
    final Contact contact;

    SlidingMenuFactoryContactDeleteTitleBinder(SlidingMenuFactory factory, Context context, Contact contact) {
        super(context);
        this.factory = factory;
        this.contact = contact;
    }

    @Override
    protected void bindTitle(FrameLayout contentContainer, ViewGroup titleContainer) {
        View titleView = LayoutInflater.from(factory.context).inflate(R.layout.layout_delete_user, null);
        TextView titleTv = (TextView) titleView.findViewById(R.id.title);
        // getName must not return null, because StringBuilder's String constructor rejects null.
        StringBuilder nameInfo = new StringBuilder(contact.getName());
        // Only email logins get the email appended, so a name "Lee" becomes "Lee(" + email + ")";
        // other contacts show just "Lee".
        if (contact.isLoginByEmail()) {
            nameInfo.append("(").append(contact.getEmail()).append(")");
        }
        // The format string gets two arguments: the name info first and the app-name resource
        // second, both resolved through the factory.
        titleTv.setText(String.format(SlidingMenuFactory.access$3800(factory, R.string.tips_contact_delete_confirm), new Object[]{nameInfo.toString(), SlidingMenuFactory.access$3800(factory, R.string.app_name)}));
        TextView descTv = (TextView) titleView.findViewById(R.id.tips_contact_delete_subtitle);
        descTv.setText(R.string.tips_contact_delete_subtitle);
        contentContainer.addView(titleView);
    }
}

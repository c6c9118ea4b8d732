/*
 * Drives a contact detail screen's network actions and reports their results to an
 * IContactDetailManagerView. Bookmark add and remove requests and the user detail request are
 * enqueued asynchronously, and each reports success to the view. Any failure goes to the inherited
 * handleError instead, so the view is not told about it. loadAvatar is separate: it fetches the
 * contact's profile picture and then opens an add-contact redirect with the picture, or without it
 * if the load fails.
 */
package com.cybezo.contacts.detail.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.image.listener.SimpleImageLoadingListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

public class ContactDetailPresenter extends BaseEventPresenter {
    /**
     * Receives every result callback. It is set once in the constructor and used from the
     * asynchronous network callbacks.
     */
    IContactDetailManagerView view;

    public ContactDetailPresenter(BasePageInterface page, IContactDetailManagerView view) {
        super(page);
        this.view = view;
    }

    public void addBookmark(final long contactId) {
        NetEngine.request(Bookmark_UserApi.addBookmarkUser(contactId)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse bundle) {
                // The flag is the server's success value, so true means the contact is now
                // bookmarked. A response with success false reports the bookmark as not set.
                view.onBookmarkUpdated(contactId, bundle.success);
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    public void removeBookmark(final long id) {
        NetEngine.request(Bookmark_UserApi.deleteBookmarkUser(id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse bundle) {
                // The success value is negated because this is a delete. A successful delete
                // reports set=false, and an unsuccessful one reports true, meaning the bookmark
                // still stands.
                view.onBookmarkUpdated(id, !bundle.success);
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    public void loadUserDetail(long enterpriseId, long userId) {
        NetEngine.request(UserApi.getUserDetail(enterpriseId, userId)).enqueue(new NetCallBack<DataTypes.UserDetailBundle>() {
            @Override
            public void onSuccess(DataTypes.UserDetailBundle bundle) {
                view.onContactLoaded(bundle.user);
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    public void loadAvatar(final Contact contact) {
        // Requests an 80dp by 80dp picture keyed by the profile picture key and contact id. Both
        // of the handled outcomes below then call ThirdPartyRedirect.addContact with the contact's
        // name, phone, email and company.
        ImageLoaderHelper.getInstance(getContext2()).loadProfilePic(contact.getProfile_pic_key(), contact.getId(), SystemHelper.dpToPx(getContext2(), 80.0F), SystemHelper
                .dpToPx(getContext2(), 80.0F), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ThirdPartyRedirect.addContact(getPage(), contact.getName(), contact.getPhone(), contact.getEmail(),
                        contact.getCompany_name(), null, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                // The load failed, so the same contact fields are passed with a null bitmap. The
                // contact can then still be added without a photo.
                ThirdPartyRedirect.addContact(getPage(), contact.getName(), contact.getPhone(), contact.getEmail(),
                        contact.getCompany_name(), null, null);
            }
        });
    }
}

/*
 * Shows one contact's details: avatar, name, email, phone, departments or company, and a
 * frequent-contact mark, plus buttons that hand off to mail, the dialer or the device address
 * book. createView reads the serialized contact from the arguments and binds it at once. For a
 * non-personal current user with network, it first binds a cached UserDetail, then asks a routed
 * contacts service for a fresh one, which is rebound on the UI thread. Failures go through
 * canHandle, which picks a dialog, a fail message or a listener call. The fragment and its inner
 * holder share the userDetail field, and a DataLoadedListener only sees the first load if it is
 * set before createView runs.
 */
package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.router.ServiceListener;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.image.listener.SimpleImageLoadingListener;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.service.contacts.IContactDetailService;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment keeps the argument contact, the lazily read current user and the richest UserDetail
 * seen so far, all used by the inner holder while binding.
 */
public class CollabContactDetailFragment extends BaseFragment {

    /**
     * The host fragment or activity uses these callbacks to follow loading and to decorate the
     * displayed name.
     */
    public interface DataLoadedListener {

        /**
         * createView passes true only when a cached UserDetail was found before the network
         * request was sent.
         */
        void onDataLoaded(boolean fullData);

        /**
         * Called after every bind, with the UserDetail when one is known and otherwise the plain
         * contact. Some failures in canHandle also call it, so the host can go on with what it
         * has.
         */
        void onContactLoaded(final Contact contact);

        /**
         * Receives the contact and the name already chosen by bindName, which is the name or, if
         * that is empty, the login. Whatever it returns is shown as is.
         */
        CharSequence formatName(Contact user, String name);
    }


    /**
     * Read from the "contact" argument. If that key is absent, nothing is bound and the inflated
     * layout stays empty.
     */
    private Contact contact;
    ContactDetailHolder holder;
    /**
     * Cache for getCurrentUserInfo. It stays null, and is looked up again on the next call, if
     * SettingProvider returned null.
     */
    UserInfo userInfo;
    DataLoadedListener listener;
    /**
     * Set from the cache in createView and again by bindDepartments whenever a same-enterprise
     * UserDetail is bound. bind reads it for the listener, and updateMarkState writes the frequent
     * flag into it.
     */
    UserDetail userDetail;
    /**
     * When true, permission and validation errors always show the blocking dialog, even if a
     * listener is set.
     */
    private boolean fromCollection;

    public void setDataLoadedListener(DataLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getPageTag() {
        return CollabContactDetailFragment.class.toString();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the root is returned as the page view unattached.
        View view = inflater.inflate(R.layout.contacts_detail_v2, null);
        holder = new ContactDetailHolder(view);
        view.findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        // All binding happens only when the "contact" key is present; otherwise the view is
        // returned unbound.
        Bundle args = getArguments();
        if (args != null && args.containsKey("contact")) {
            contact = (Contact) args.getSerializable("contact");
            fromCollection = args.getBoolean("fromCollection");
            UserInfo currentUserInfo = getCurrentUserInfo();
            // The remote detail is fetched only for a non-personal current user, a non-null
            // contact and an available network. Every other case falls to the else branch and
            // binds just the passed contact.
            if (currentUserInfo != null && !currentUserInfo.isPersonal_user() && contact != null && SystemHelper.isNetworkAvailable(activity)) {
                // The cached detail is merged with the passed contact before binding, so richer
                // fields such as departments show before the request returns.
                userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                if (userDetail != null) {
                    userDetail.updateByContact(contact, false);
                    holder.bind(userDetail);
                }

                // -1 stands for "no folder" and is passed to the service unchanged when the
                // FolderID argument is absent.
                long mFolderId = -1;
                if (args.containsKey("FolderID")) {
                    mFolderId = args.getLong("FolderID", -1);
                }

                ((IContactDetailService) ARouter.getInstance().build("/contacts/fragment/ContactDetailService").navigation())
                        .getUserDetail(contact.getId(), mFolderId, new ServiceListener<UserDetail>() {

                            @Override
                            public void onFailure(Exception e) {
                                // The boolean returned by canHandle is ignored here; only its side
                                // effects, such as dialogs and listener calls, matter.
                                canHandle(e);
                            }

                            @Override
                            public void onSuccess(final UserDetail user) {
                                // bind touches views, so the result is applied on the UI thread,
                                // whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.bind(user);
                                        // Replacing the cached entry lets the next open of this
                                        // page start from the fresh detail.
                                        UserDetailService.getInstance().replace(user);
                                    }
                                });
                            }
                        });
                // The passed contact is bound after the cached detail, so its values show until
                // the request succeeds. userDetail keeps the cached detail for the listener and
                // the mark state.
                holder.bind(contact);
                if (listener != null)
                    listener.onDataLoaded(userDetail != null);
            } else {
                holder.bind(contact);
            }
        }
        return holder.itemView;
    }

    /**
     * Reads the current user once and keeps it; a null result is not cached and is read again next
     * time.
     */
    private UserInfo getCurrentUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = SettingProvider.getContact(activity);
        return userInfo;
    }

    /**
     * Permission or validation errors either hand the contact to the listener and return false, or
     * show a blocking dialog and return true. The too-many-frequent-contacts error shows a fail
     * message and returns false. Any other error notifies the listener and defers to the base
     * class.
     */
    @Override
    public boolean canHandle(Throwable throwable) {
        NetworkException.NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.action_permission_denied.equals(netExcep) || NetworkException.NetExcep.action_validation_error.equals(netExcep)) {
            // A host that embeds this page, and that did not open it from a collection, is left to
            // handle the denial itself.
            if (listener != null && !fromCollection) {
                listener.onContactLoaded(contact);
                return false;
            }
            // The dialog cannot be cancelled, and its only button uses the cancel text.
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.exception_action_permission_denied))
                    .setCancelText(getString(R.string.know))
                    .setCancelAble(false)
                    .setActionButtonClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity is finished only when the click reports
                            // BUTTON_NEGATIVE.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                getActivity().finish();
                            }
                        }
                    })
                    .build().show(getSupportFragmentManager(), "action_permission_denied");
            return true;
        } else if (NetworkException.NetExcep.cannot_add_more_frequently_used_user.equals(netExcep)) {
            // The message is built on the UI thread because this method can be reached from the
            // service's failure callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.builder().content(activity.getString(R.string.cannot_add_more_marked_user)).type(LoadingBuilder.Type.fail)
                            .build().show(getSupportFragmentManager(), "loading");
                }
            });
            return false;
        }
        // For any other error the listener still gets the argument contact, so the host is not
        // left waiting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onContactLoaded(contact);
            }
        });
        return super.canHandle(throwable);
    }

    // Loads the avatar first, then hands the contact (with or without the picture) to the address book.
    public void loadProfilePic(final Contact contact) {
        // Both width and height are 80 dp converted to pixels. Either outcome of the load ends in
        // the same address-book hand-off.
        ImageLoaderHelper.getInstance(getContext())
                .loadProfilePic(contact.getProfile_pic_key(), contact.getId(), SystemHelper.dpToPx(getContext(), 80.0F),
                        SystemHelper.dpToPx(getContext(), 80.0F), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                ThirdPartyRedirect.addContact(CollabContactDetailFragment.this, contact.getName(), contact.getPhone(),
                                        contact.getEmail(), contact.getCompany_name(), null, bitmap);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Exception e) {
                                ThirdPartyRedirect.addContact(CollabContactDetailFragment.this, contact.getName(), contact.getPhone(),
                                        contact.getEmail(), contact.getCompany_name(), null, null);
                            }
                        });
    }

    /**
     * Looks up every view once in its constructor, then fills them on each bind. Its per-field
     * binders also write the fragment's userDetail through bindDepartments and updateMarkState.
     */
    class ContactDetailHolder extends BaseItemHolder {
        private TextView nameView;
        private FrameLayout iconArea;
        private LinearLayout markLayout;
        private LinearLayout bookLayout;
        private LinearLayout phoneLayout;
        private LinearLayout emailLayout;
        private LinearLayout emailInfoLayout;
        private LinearLayout phoneInfoLayout;
        private LinearLayout departmentLayout;
        private TextView departmentLabel;
        /**
         * Last contact passed to bind.
         */
        private Contact contact;
        private View dividerView;
        // Owning fragment, for listeners declared outside this holder.
        final CollabContactDetailFragment fragment = CollabContactDetailFragment.this;

        public ContactDetailHolder(View contentView) {
            super(contentView);
            iconArea = (FrameLayout) contentView.findViewById(R.id.icon_area);
            nameView = (TextView) contentView.findViewById(R.id.name);
            markLayout = (LinearLayout) contentView.findViewById(R.id.contactMark);
            bookLayout = (LinearLayout) contentView.findViewById(R.id.contactBook);
            phoneLayout = (LinearLayout) contentView.findViewById(R.id.contactPhone);
            emailLayout = (LinearLayout) contentView.findViewById(R.id.contactEmail);
            emailInfoLayout = (LinearLayout) contentView.findViewById(R.id.layoutEmail);
            phoneInfoLayout = (LinearLayout) contentView.findViewById(R.id.layoutPhone);
            departmentLayout = (LinearLayout) contentView.findViewById(R.id.layoutDepartment);
            departmentLabel = (TextView) contentView.findViewById(R.id.department_label_title);
            dividerView = contentView.findViewById(R.id.divider_middle);
        }

        /**
         * The per-field binders must run before the divider check, because it reads the visibility
         * they set.
         */
        public void bind(Contact contact) {
            this.contact = contact;
            bindAvatar(contact);
            bindName(contact);
            bindEmail(contact);
            bindPhone(contact);
            bindDepartments(contact);
            bindMark(contact);
            // Example: with no email, no phone and no department rows, all three sections are
            // GONE, so the divider is hidden as well.
            if (emailInfoLayout.getVisibility() != View.VISIBLE && phoneInfoLayout.getVisibility() != View.VISIBLE
                    && departmentLayout.getVisibility() != View.VISIBLE) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            // Prefers the fragment's userDetail even when a plain contact was just bound.
            if (listener != null)
                listener.onContactLoaded(userDetail != null ? userDetail : contact);
        }

        private void bindAvatar(Contact contact) {
            UserItemHolderTools.setUserHeadImage((ImageView) iconArea.findViewById(R.id.image), (TextView) iconArea.findViewById(R.id.image_text), contact);
        }

        private void bindName(Contact contact) {
            String name;
            // Example: an empty name with login "abc" displays "abc".
            if (TextUtils.isEmpty(contact.getName())) {
                name = contact.getLogin();
            } else {
                name = contact.getName();
            }
            if (listener != null) {
                nameView.setText(listener.formatName(contact, name));
            } else {
                nameView.setText(name);
            }
            nameView.setVisibility(View.VISIBLE);
        }

        private void bindEmail(final Contact contact) {
            final String email;
            // Accounts that log in by email show the login as their address instead of the email
            // field.
            if (contact.isLoginByEmail()) {
                email = contact.getLogin();
            } else {
                email = contact.getEmail();
            }
            if (TextUtils.isEmpty(email)) {
                emailInfoLayout.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) emailInfoLayout.findViewById(R.id.Email);
                textView.setText(email);
                // Tapping the address itself also starts mail composition.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyRedirect.sendEmail(CollabContactDetailFragment.this, email);
                    }
                });
                emailInfoLayout.setVisibility(View.VISIBLE);
            }
            // The email button is enabled and tinted blue only when there is an address; otherwise
            // it is grey.
            if (emailLayout != null) {
                emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells LockManager to skip its next lock for this activity class before
                        // handing off to the external mail app. The book and phone buttons do the
                        // same.
                        LockManager.getInstance().skipNextLock(getActivity().getClass());
                        ThirdPartyRedirect.sendEmail((BasePageInterface) activity, email);
                    }
                });
                setViewsEnabled(!TextUtils.isEmpty(email), emailLayout);
                ImageView emailImageView = (ImageView) emailLayout.findViewById(R.id.EmailImage);
                setIconTint(emailImageView, R.drawable.vector_personal_mail, !TextUtils.isEmpty(email));
            }
        }

        private void bindPhone(final Contact contact) {
            // With no phone the row is hidden. A private number shows the "not public" text
            // instead, and this bind attaches no dial listener to it.
            if (TextUtils.isEmpty(contact.getPhone())) {
                phoneInfoLayout.setVisibility(View.GONE);
            } else {
                phoneInfoLayout.setVisibility(View.VISIBLE);
                TextView textView = (TextView) phoneInfoLayout.findViewById(R.id.phoneNumber);
                if (textView != null) {
                    boolean phone_isPublic = contact.is_phone_public();
                    textView.setText(phone_isPublic ? contact.getPhone() : getContext().getString(R.string.phone_not_public));
                    if (phone_isPublic) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThirdPartyRedirect.dialPhone(CollabContactDetailFragment.this, contact.getPhone());
                            }
                        });
                    }
                }
            }
            // The book button loads the avatar, then adds the contact to the device address book.
            if (bookLayout != null) {
                bookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LockManager.getInstance().skipNextLock(getActivity().getClass());
                        loadProfilePic(contact);
                    }
                });
            }
            if (phoneLayout != null) {
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LockManager.getInstance().skipNextLock(getActivity().getClass());
                        ThirdPartyRedirect.dialPhone((BasePageInterface) activity, contact.getPhone());
                    }
                });
            }
            // The phone button needs a public, non-empty number. The book button also accepts a
            // non-empty email field. Example: private phone plus an email enables book and
            // disables phone.
            boolean enableUserInfo = contact.is_phone_public() && !TextUtils.isEmpty(contact.getPhone());
            boolean showData = enableUserInfo || !TextUtils.isEmpty(contact.getEmail());
            setViewsEnabled(showData, bookLayout);
            ImageView bookImageView = (ImageView) bookLayout.findViewById(R.id.ContactBookImage);
            setIconTint(bookImageView, R.drawable.vector_personal_contacts, showData);
            setViewsEnabled(enableUserInfo, phoneLayout);
            ImageView phoneImageView = (ImageView) phoneLayout.findViewById(R.id.PhoneImage);
            setIconTint(phoneImageView, R.drawable.vector_personal_mobile_phone, enableUserInfo);
        }

        public void bindDepartments(Contact contact) {
            // Same-enterprise UserDetails list their departments under the department title. Other
            // non-personal contacts show their company name under the enterprise title. Everything
            // else hides the section.
            UserInfo currentUser = AppDataCache.getUserInfo();
            String title = null;
            ArrayList<HashMap<String, String>> paths = new ArrayList<>();
            if (!currentUser.isPersonal_user() && currentUser.getEnterprise_id() == contact.getEnterprise_id()) {
                if (contact instanceof UserDetail) {
                    title = getString(R.string.department);
                    UserDetail userInfo = (UserDetail) contact;
                    boolean show = userInfo.isDepartment_visible() && !CollectionUtils.isEmpty(userInfo.getDepartments());
                    // Storing it here keeps the fragment's userDetail equal to the latest bound
                    // detail, including the one from the network callback.
                    userDetail = userInfo;
                    if (show) {
                        String root = userInfo.getRoot_department().getName();
                        for (Department department : userInfo.getDepartments()) {
                            HashMap<String, String> data = new HashMap<>();
                            // Each path is built relative to the root department's name, joined
                            // with "-".
                            data.put("path", department.getPathByCondition(root, false, true, "-"));
                            paths.add(data);
                        }
                    }
                }
            } else if (!contact.isPersonal_user()) {
                title = getString(R.string.enterprise);
                String name = contact.getCompany_name();
                if (!TextUtils.isEmpty(name)) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("path", name);
                    paths.add(data);
                }
            }
            // The adapter maps each row's "path" entry onto depart_path, one list row per
            // department or a single company row.
            if (!paths.isEmpty()) {
                departmentLayout.setVisibility(View.VISIBLE);
                SimpleAdapter adapter = new SimpleAdapter(activity, paths, R.layout.simple_departmemt_item,
                        new String[]{"path"}, new int[]{R.id.depart_path});
                HeightBasedChildListView list = (HeightBasedChildListView) departmentLayout.findViewById(R.id.department_list);
                list.setAdapter(adapter);
                departmentLabel.setText(title);
            } else {
                departmentLayout.setVisibility(View.GONE);
            }
        }

        /**
         * The mark is shown only for a star-enabled enterprise user viewing another, non-deleted
         * UserDetail from the same enterprise.
         */
        private void bindMark(Contact contact) {
            if (markLayout != null) {
                UserInfo userInfo = AppDataCache.getUserInfo();
                if (userInfo != null && userInfo.isShowContactStar() && !userInfo.isPersonal_user()) {
                    if (contact instanceof UserDetail && userInfo.getId() != contact.getId()
                            && userInfo.getEnterprise_id() == contact.getEnterprise_id()) {
                        final UserDetail userDetail = (UserDetail) contact;
                        if (userDetail.is_deleted()) {
                            markLayout.setVisibility(View.GONE);
                            return;
                        }
                        markLayout.setVisibility(View.VISIBLE);
                        // The mark always starts enabled here, with the icon and label taken from
                        // the contact's current frequent flag.
                        updateMarkState(contact.is_frequently_used_user(), true);
                        markLayout.setOnClickListener(new CollabContactDetailFragmentFrequentContactClickListener(this, contact));
                    } else {
                        markLayout.setVisibility(View.GONE);
                    }
                } else {
                    markLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Writes the flag into the fragment's userDetail so the in-memory detail matches the icon.
         * A contact already marked frequent shows the unmark label and the cancel-collection icon.
         */
        private void updateMarkState(boolean is_frequently_used_user, boolean isEnabled) {
            if (userDetail != null) {
                userDetail.set_frequently_used_user(is_frequently_used_user);
            }
            ImageView v = (ImageView) markLayout.findViewById(R.id.tagMarkedImage);
            ((TextView) markLayout.findViewById(R.id.tagMarkText)).setText(is_frequently_used_user ? getString(R.string.tagUnMark) : getString(R.string.tagMark));
            setIconTint(v, is_frequently_used_user ? R.drawable.vector_personal_cancel_collection : R.drawable.vector_personal_collection, isEnabled);
        }

        /**
         * Enabled icons use button_blue and disabled ones conversation_icon_disable, so the tint
         * alone shows whether an action is available.
         */
        private void setIconTint(ImageView v, int icon, boolean isEnabled) {
            ViewUtils.setTintedImage(v, icon, AppCompatResources.getColorStateList(getContext(),
                    isEnabled ? R.color.button_blue : R.color.conversation_icon_disable));
        }
    }
}

/*
 * Shows one contact's detail page: a header with avatar and name, email, phone and department
 * rows, and action buttons for mail, call, address book and bookmarking. The contact arrives
 * serialized in the fragment arguments; createView binds it at once and, for an enterprise user
 * with network, also binds any cached UserDetail and asks the presenter for a fresh one. The
 * presenter reports back through an anonymous IContactDetailManagerView whose callbacks rebind the
 * holder on the UI thread and write the detail to UserDetailService. The inner holder shares the
 * fragment's userDetail field and overwrites it whenever it binds a UserDetail. An optional
 * DataLoadedListener gets load results and formats the name, and it must be set before createView
 * to see the first bind.
 */
package com.cybezo.contacts.detail.user;

import android.content.DialogInterface;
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

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactDetailFragmentV2 extends BaseFragment {
    /**
     * Created in onCreate, so it already exists when createView calls loadUserDetail.
     */
    ContactDetailPresenter presenter;
    /**
     * Filled lazily by getCachedUserInfo; bindDepartments and bindMark read AppDataCache instead
     * of this field.
     */
    UserInfo userInfo;
    /**
     * Latest detail for the shown contact, set from the cache in createView, by onBookmarkUpdated,
     * and by the holder whenever it binds a UserDetail.
     */
    UserDetail userDetail;
    /**
     * Created in createView; the presenter callbacks dereference it, so they rely on the view
     * having been created.
     */
    ContactDetailHolder holder;
    DataLoadedListener dataLoadedListener;
    /**
     * The contact from the arguments, kept so canHandle can pass it to the listener when loading
     * fails.
     */
    private Contact contact;
    /**
     * When true, a permission or validation error shows the dialog even if a listener is set.
     */
    private boolean fromCollection;

    @Override
    protected String getPageTag() {
        // The tag is Class.toString(), i.e. "class " followed by the fully qualified class name.
        return ContactDetailFragmentV2.class.toString();
    }

    /**
     * Set this before the view is created, because createView already binds and calls
     * onDetailLoaded.
     */
    public void setDataLoadedListener(DataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each callback posts its work with runOnUiThread, so the presenter may call them from any
        // thread.
        presenter = new ContactDetailPresenter(this, new IContactDetailManagerView() {
            @Override
            public void onBookmarkUpdated(final long id, final boolean marked) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If nothing was bound yet, for example after a cache miss in createView,
                        // the detail is looked up by id; if it is still absent, the bookmark
                        // change is not shown.
                        if (userDetail == null) {
                            userDetail = UserDetailService.getInstance().getUserDetailById(id);
                        }
                        if (userDetail != null) {
                            userDetail.set_frequently_used_user(marked);
                            // The new flag goes to both services, and the rebind refreshes the
                            // mark button's text and icon.
                            UserDetailService.getInstance().replace(userDetail);
                            ContactService.getInstance(activity).replace(userDetail);
                            holder.bind(userDetail);
                        }
                    }
                });
            }

            @Override
            public void onContactLoaded(final Contact contact) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.bind(contact);
                        // Only a full UserDetail is written to the cache; a plain Contact is just
                        // displayed.
                        if (contact instanceof UserDetail) UserDetailService.getInstance().replace((UserDetail) contact);
                    }
                });

            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.contacts_detail_v2, null);
        holder = new ContactDetailHolder(rootview);
        // Back delegates to the activity's back handling, guarded because the fragment may already
        // be detached.
        rootview.findViewById(R.id.LinBack)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        Bundle bundle = getArguments();
        // Without a "contact" argument, nothing is bound and the views keep their layout defaults.
        if (bundle != null && bundle.containsKey("contact")) {
            contact = (Contact) bundle.getSerializable("contact");
            fromCollection = bundle.getBoolean("fromCollection");
            UserInfo userInfo = getCachedUserInfo();
            // Detail loading happens only for a signed-in, non-personal user with network;
            // otherwise only the passed contact is shown.
            if (userInfo != null && !userInfo.isPersonal_user() && contact != null && SystemHelper.isNetworkAvailable(activity)) {
                userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                if (userDetail != null) {
                    // Merges the passed contact into the cached detail before the detail is shown.
                    userDetail.updateByContact(contact, false);
                    holder.bind(userDetail);
                }
                // -1 means no folder was passed.
                long folderID = -1;
                if (bundle.containsKey("FolderID")) {
                    folderID = bundle.getLong("FolderID", -1);
                }
                presenter.loadUserDetail(contact.getId(), folderID);
                // Binding the plain contact after the cached detail shows the argument data until
                // onContactLoaded rebinds. The userDetail field keeps the cached detail unless the
                // argument is itself a UserDetail, because only bindDepartments assigns it.
                holder.bind(contact);
                if (dataLoadedListener != null) {
                    // Reports whether a cached detail was found, e.g. false the first time a
                    // contact that has never been loaded is opened.
                    dataLoadedListener.onDetailLoaded(userDetail != null);

                }
            } else {
                holder.bind(contact);
            }
        }
        return holder.itemView;
    }

    /**
     * Caches the signed-in user from SettingProvider; a null result is not kept, so the next call
     * reads it again.
     */
    private UserInfo getCachedUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = SettingProvider.getContact(activity);
        return userInfo;
    }

    /**
     * Sorts errors by network exception type. Permission and validation failures go to the
     * listener or show a blocking dialog, the bookmark limit shows a failure notice, and
     * everything else notifies the listener before the base class decides.
     */
    @Override
    public boolean canHandle(Throwable throwable) {
        NetworkException.NetExcep type = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.action_permission_denied.equals(type)
                || NetworkException.NetExcep.action_validation_error.equals(type)) {
            // With a listener and outside the collection flow, the caller gets the argument
            // contact to show instead of the dialog, and false is returned.
            if (dataLoadedListener != null && !fromCollection) {
                dataLoadedListener.onContactLoaded(contact);
                return false;
            }
            SimpleDialogBuilder builder = SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.exception_action_permission_denied))
                    .setCancelText(getString(com.cybezo.nwafu.R.string.know))
                    .setCancelAble(false)
                    .setActionButtonClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE; pressing it finishes the
                            // whole activity, not just this fragment.
                            if (which == -2) {
                                getActivity().finish();
                            }
                        }
                    }).build();
            builder.show(getSupportFragmentManager(), "action_permission_denied");
            return true;
        } else if (NetworkException.NetExcep.cannot_add_more_frequently_used_user.equals(type)) {
            // Shown as a fail-type LoadingBuilder under the tag "loading". No rebind follows, so
            // the mark button keeps its previous state.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.builder()
                            .content(activity.getString(R.string.cannot_add_more_marked_user))
                            .type(LoadingBuilder.Type.fail)
                            .build()
                            .show(getSupportFragmentManager(), "loading");
                }
            });
            return false;
        } else {
            // The listener still receives the argument contact so the host can show something
            // before the base handling runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onContactLoaded(contact);
                    }
                }
            });
            return super.canHandle(throwable);
        }
    }

    /**
     * Null until a cached or loaded UserDetail has been bound.
     */
    public UserDetail getUserDetail() {
        return userDetail;
    }


    class ContactDetailHolder extends BaseItemHolder {
        @ViewBind(id = R.id.divider_middle)
        private View dividerMiddle;
        @ViewBind(id = com.cybezo.nwafu.R.id.name)
        private TextView name;
        @ViewBind(id = R.id.layoutEmail)
        private LinearLayout layoutEmail;
        @ViewBind(id = R.id.layoutPhone)
        private LinearLayout layoutPhone;
        @ViewBind(id = R.id.department_label_title)
        private TextView department_label_title;
        @ViewBind(id = R.id.layoutDepartment)
        private LinearLayout layoutDepartment;
        @ViewBind(id = R.id.contactEmail)
        private LinearLayout contactEmail;
        @ViewBind(id = R.id.contactPhone)
        private LinearLayout contactPhone;
        @ViewBind(id = R.id.contactBook)
        private LinearLayout contactBook;
        @ViewBind(id = R.id.contactMark)
        private LinearLayout contactMark;
        @ViewBind(id = R.id.icon_area)
        private FrameLayout icon_area;
        private Contact contact;

        public ContactDetailHolder(View root) {
            super(root);
            // The annotated fields are usable only after this call.
            ViewBinder.bind(this, root);
        }

        /**
         * Rebinds every section for either a plain Contact or a UserDetail, so each section resets
         * its own visibility, listeners and tint.
         */
        public void bind(final Contact contact) {
            this.contact = contact;
            bindIcon(contact);
            bindName(contact);
            bindEmail(contact);
            bindPhone(contact);
            bindDepartments(contact);
            bindMark(contact);

            // Runs after the section binds because it reads their visibility: the divider shows if
            // the email, phone or department row is visible.
            if (layoutEmail.getVisibility() == View.VISIBLE ||
                    layoutPhone.getVisibility() == View.VISIBLE
                    || layoutDepartment.getVisibility() == View.VISIBLE) {
                dividerMiddle.setVisibility(View.VISIBLE);
            } else {
                dividerMiddle.setVisibility(View.GONE);
            }
            if (dataLoadedListener != null) {
                // The listener gets the stored detail when there is one, so after a plain contact
                // is bound over a cached detail it still receives the detail.
                dataLoadedListener.onContactLoaded(userDetail != null ? userDetail : contact);
            }
        }

        private void bindIcon(Contact contact) {
            UserItemHolderTools.setUserHeadImage((ImageView) icon_area.findViewById(R.id.image),
                    (TextView) icon_area.findViewById(R.id.image_text), contact);
        }

        /**
         * Falls back to the login when the name is empty, and the listener may restyle the text,
         * e.g. add decoration around it.
         */
        private void bindName(Contact contact) {
            String displayName;
            if (TextUtils.isEmpty(contact.getName())) {
                displayName = contact.getLogin();
            } else {
                displayName = contact.getName();
            }
            if (dataLoadedListener != null) {
                name.setText(dataLoadedListener.formatName(contact, displayName));
            } else {
                name.setText(displayName);
            }
            name.setVisibility(View.VISIBLE);
        }

        private void bindEmail(final Contact contact) {
            final String login;
            // An email-login contact shows its login; any other contact shows its email field,
            // which may be empty and then hides the row.
            if (contact.isLoginByEmail()) {
                login = contact.getLogin();
            } else {
                login = contact.getEmail();
            }
            if (TextUtils.isEmpty(login)) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView) layoutEmail.findViewById(R.id.Email);
                textView.setText(login);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ThirdPartyRedirect.sendEmail(ContactDetailFragmentV2.this, login);
                    }
                });
                layoutEmail.setVisibility(View.VISIBLE);
            }

            if (contactEmail != null) {
                contactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls skipNextLock for the activity class before handing off to the
                        // external mail action.
                        LockManager.getInstance().skipNextLock(getActivity().getClass());
                        ThirdPartyRedirect.sendEmail((BasePageInterface) activity, login);
                    }
                });
                // The listener stays attached; only the enabled state of the children and the blue
                // or disabled tint follow whether an address exists.
                setChildrenEnabled(!TextUtils.isEmpty(login), contactEmail);
                setIconTint((ImageView) contactEmail.findViewById(R.id.EmailImage),
                        R.drawable.vector_personal_mail,
                        !TextUtils.isEmpty(login));
            }

        }

        private void bindPhone(final Contact contact) {
            if (TextUtils.isEmpty(contact.getPhone())) {
                layoutPhone.setVisibility(View.GONE);
            } else {
                layoutPhone.setVisibility(View.VISIBLE);
                TextView view = (TextView) layoutPhone.findViewById(R.id.phoneNumber);
                if (view != null) {
                    boolean is_phone_public = contact.is_phone_public();
                    // A private number shows the phone_not_public text and clears the click
                    // listener, which also removes one set by an earlier bind of the reused view.
                    view.setText(is_phone_public ? contact.getPhone() : ContactDetailFragmentV2.this.getContext().getString(R.string.phone_not_public));
                    if (is_phone_public) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThirdPartyRedirect.dialPhone(ContactDetailFragmentV2.this, contact.getPhone());
                            }
                        });
                    } else {
                        view.setOnClickListener(null);
                    }
                }
            }

            // The address-book button hands the whole contact to presenter.loadAvatar.
            if (contactBook != null) {
                contactBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            LockManager.getInstance().skipNextLock(getActivity().getClass());
                            presenter.loadAvatar(contact);
                        }
                    }
                });
            }
            if (contactPhone != null) {

                contactPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checked at click time against the captured contact, so a private or
                        // empty number never dials.
                        if (!contact.is_phone_public() || TextUtils.isEmpty(contact.getPhone())) {
                            return;
                        }
                        LockManager.getInstance().skipNextLock(getActivity().getClass());
                        ThirdPartyRedirect.dialPhone((BasePageInterface) activity, contact.getPhone());
                    }
                });
            }
            // The address-book button is enabled by a public phone or by the email field, not the
            // login. For example, an email-login contact with an empty email field and no public
            // phone gets a disabled button even though its email row shows.
            boolean hasPhone = contact.is_phone_public() && !TextUtils.isEmpty(contact.getPhone());
            boolean hasEmail = !TextUtils.isEmpty(contact.getEmail());
            setChildrenEnabled(hasPhone || hasEmail, contactBook);
            setIconTint((ImageView) contactBook.findViewById(R.id.ContactBookImage),
                    R.drawable.vector_personal_contacts,
                    hasPhone || hasEmail);
            setChildrenEnabled(hasPhone, contactPhone);
            setIconTint((ImageView) contactPhone.findViewById(R.id.PhoneImage),
                    R.drawable.vector_personal_mobile_phone,
                    hasPhone);
        }

        /**
         * Same-enterprise contacts seen by an enterprise user list their departments; other
         * non-personal contacts list the company name; personal contacts get no rows, so the
         * section hides.
         */
        public void bindDepartments(Contact contact) {
            UserInfo userInfo = AppDataCache.getUserInfo();
            ArrayList<Map<String, String>> infoList = new ArrayList<>();
            String departmentType = null;
            // This branch needs a UserDetail, so a same-enterprise plain Contact yields an empty
            // list and the row stays hidden until the detail arrives.
            if (!userInfo.isPersonal_user() && userInfo.getEnterprise_id() == contact.getEnterprise_id()) {
                if (contact instanceof UserDetail) {
                    departmentType = getString(R.string.department);
                    UserDetail userDetail = (UserDetail) contact;

                    // Rows appear only when the detail marks departments visible and has at least
                    // one.
                    int departmentVisible = (userDetail.isDepartment_visible() && !CollectionUtils.isEmpty(userDetail.getDepartments())) ? View.VISIBLE : View.GONE;
                    // Side effect: this detail becomes the fragment's userDetail, which bookmark
                    // updates and getUserDetail use.
                    ContactDetailFragmentV2.this.userDetail = userDetail;

                    if (departmentVisible == View.VISIBLE) {
                        String rootDepartmentName = userDetail.getRoot_department().getName();
                        for (Department department : userDetail.getDepartments()) {
                            HashMap<String, String> map = new HashMap<>();
                            // Each row is the department's path built from the root department's
                            // name with "-" as separator.
                            String path = department.getPathByCondition(rootDepartmentName, false, true, "-");
                            map.put("path", path);
                            infoList.add(map);
                        }
                    }
                }

            } else if (!contact.isPersonal_user()) {
                departmentType = getString(R.string.enterprise);
                String company_name = contact.getCompany_name();
                if (!TextUtils.isEmpty(company_name)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("path", company_name);
                    infoList.add(map);
                }
            }
            if (!infoList.isEmpty()) {
                layoutDepartment.setVisibility(View.VISIBLE);

                // SimpleAdapter copies each map's "path" value into the depart_path text view of
                // one row.
                SimpleAdapter adapter = new SimpleAdapter(activity, infoList, R.layout.simple_departmemt_item,
                        new String[]{"path"},
                        new int[]{R.id.depart_path});
                HeightBasedChildListView departmentList = (HeightBasedChildListView) layoutDepartment.findViewById(R.id.department_list);
                departmentList.setAdapter(adapter);
                department_label_title.setText(departmentType);
            } else {
                layoutDepartment.setVisibility(View.GONE);
            }
        }

        /**
         * The star button needs a signed-in enterprise user with the star feature, and a
         * non-deleted UserDetail from the same enterprise that is not the user themself; otherwise
         * it is hidden.
         */
        private void bindMark(final Contact contact) {
            if (contactMark != null) {
                UserInfo userInfo = AppDataCache.getUserInfo();
                if (userInfo == null ||
                        !userInfo.isShowContactStar() ||
                        userInfo.isPersonal_user()) {
                    contactMark.setVisibility(View.GONE);
                } else {
                    if (contact instanceof UserDetail
                            && userInfo.getId() != contact.getId()
                            && userInfo.getEnterprise_id() == contact.getEnterprise_id() && !((UserDetail) contact).is_deleted()) {
                        contactMark.setVisibility(View.VISIBLE);
                        setMarked(contact.is_frequently_used_user(), true);
                        contactMark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is read at click time; the presenter's answer comes
                                // back through onBookmarkUpdated, which stores it and rebinds.
                                if (contact.is_frequently_used_user()) {
                                    presenter.removeBookmark(contact.getId());
                                } else {
                                    presenter.addBookmark(contact.getId());
                                }
                            }
                        });
                    } else {
                        contactMark.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Also writes the flag into the fragment's userDetail. A marked contact shows the
         * "tagUnMark" text with the cancel icon, an unmarked one "tagMark" with the collect icon.
         */
        private void setMarked(boolean marked, boolean enabled) {
            if (userDetail != null) {
                userDetail.set_frequently_used_user(marked);
            }
            ImageView imageView = ((ImageView) contactMark.findViewById(R.id.tagMarkedImage));
            TextView textView = ((TextView) contactMark.findViewById(R.id.tagMarkText));
            textView.setText(getString(marked ? R.string.tagUnMark : R.string.tagMark));
            setIconTint(imageView,
                    marked ? R.drawable.vector_personal_cancel_collection : R.drawable.vector_personal_collection, enabled);
        }

        /**
         * Tints the given drawable blue when enabled and with the disabled icon color otherwise.
         */
        private void setIconTint(ImageView imageView, int icon, boolean enabled) {
            ViewUtils.setTintedImage(imageView, icon, AppCompatResources.getColorStateList(ContactDetailFragmentV2.this.getContext(),
                    enabled ? R.color.button_blue : R.color.conversation_icon_disable));
        }

    }

    /**
     * Callbacks to the host: onDetailLoaded once from createView when detail loading starts,
     * onContactLoaded after every bind and on several errors, formatName on every name bind.
     */
    public interface DataLoadedListener {
        void onDetailLoaded(boolean hasData);

        void onContactLoaded(Contact contact);

        CharSequence formatName(Contact contact, String originName);
    }
}

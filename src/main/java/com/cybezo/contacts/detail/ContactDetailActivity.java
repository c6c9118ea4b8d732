package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.contacts.detail.user.GuestDetailFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.msg.R;
import com.cybezo.widget.view.PageContainer;

@Route(path = "/contacts/activity/ContactDetailActivity")
public class ContactDetailActivity extends BaseActivity implements ContactDetailFragmentV2.DataLoadedListener{
    protected long folderId = -1;
    protected BaseFragment currentFragment;
    Contact contact;
    PageContainer pageContainer;

    protected void initLayout() {
        setContentView(R.layout.main_contactlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        pageContainer = findViewById(R.id.pageContentContainer);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        if (contact.isGuestUser()) {
            GuestDetailFragment guestDetailFragment = new GuestDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            guestDetailFragment.setArguments(bundle);
            currentFragment = guestDetailFragment;
            onContactLoaded(contact);
        } else {
            if (getIntent().hasExtra("FolderID")) {
                folderId = getIntent().getLongExtra("FolderID", -1);
            }
            ContactDetailFragmentV2 detailFragment = new ContactDetailFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", contact);
            bundle.putSerializable("FolderID", folderId);
            bundle.putBoolean("fromCollection", getIntent().getBooleanExtra("fromCollection", false));
            detailFragment.setArguments(bundle);
            detailFragment.setDataLoadedListener(this);
            currentFragment = detailFragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected UserDetail getUserDetail() {
        if (currentFragment instanceof ContactDetailFragmentV2) {
            return ((ContactDetailFragmentV2) currentFragment).getUserDetail();
        }
        return null;
    }

    @Override
    public String getPageName() {
        return ContactDetailActivity.class.toString();
    }

    @Override
    public void onDetailLoaded(boolean loading) {
        if (!loading) {
            View rootView = findViewById(R.id.page);
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            pageContainer.setIsLoading(true);
        }
    }

    @Override
    public void onContactLoaded(final Contact contact) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = findViewById(R.id.page);
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
                pageContainer.setIsLoading(false);
                ContactDetailActivity.this.contact = contact;
            }
        });

    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public CharSequence formatName(Contact contact, String name) {
        return name;
    }
}

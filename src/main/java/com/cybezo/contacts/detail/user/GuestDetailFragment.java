/*
 * Shows a read-only detail page for a guest contact that arrives as a serializable "contact"
 * argument. createView inflates the layout and wires the back row to the activity's back handling.
 * It then builds a GuestDetailHolder and binds the contact immediately. The holder shows the
 * avatar and name, plus IP and city rows that are hidden whenever their value is empty.
 */
package com.cybezo.contacts.detail.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;

public class GuestDetailFragment extends BaseFragment {
    private GuestDetailHolder holder;

    @Override
    protected String getPageTag() {
        return GuestDetailFragment.class.toString();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so no container layout params are applied at this
        // point.
        View rootView = inflater.inflate(R.layout.guest_detail_v2, null);
        rootView.findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, when getActivity() returns
                // null.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        holder = new GuestDetailHolder(rootView);
        // The fragment's arguments must hold a Contact under "contact" before the view is created.
        // Without arguments, getArguments() is null and this line throws.
        holder.bindContact((Contact) getArguments().getSerializable("contact"));
        return rootView;
    }

    class GuestDetailHolder extends BaseItemHolder {

        @ViewBind(viewId = R.id.icon_area)
        private FrameLayout icon_area;
        @ViewBind(viewId = com.cybezo.nwafu.R.id.name)
        private TextView tvName;
        @ViewBind(viewId = R.id.layoutIpAddr)
        private View layoutIpAddr;
        @ViewBind(viewId = R.id.ip_addr)
        private TextView ipaddr;
        @ViewBind(viewId = R.id.layoutIpDependency)
        private View layoutIpDependency;
        @ViewBind(viewId = R.id.ip_dependency)
        private TextView ipdependency;
        private Contact contact;

        public GuestDetailHolder(View rootView) {
            super(rootView);
            // Fills the @ViewBind fields from rootView. This must happen before bindContact, which
            // dereferences those fields without null checks.
            ViewBinder.bind(this, rootView);
        }

        public void bindContact(Contact contact) {
            this.contact = contact;
            bindIcon(contact);
            tvName.setText(contact.getName());
            // A null or empty IP hides the whole row rather than showing a blank value.
            if (!TextUtils.isEmpty(contact.getIp())) {
                ipaddr.setText(contact.getIp());
                layoutIpAddr.setVisibility(View.VISIBLE);
            } else {
                layoutIpAddr.setVisibility(View.GONE);
            }
            // The city value goes into the ip_dependency row, which hides itself the same way when
            // the city is null or empty.
            if(!TextUtils.isEmpty(contact.getCity())){
                ipdependency.setText(contact.getCity());
                layoutIpDependency.setVisibility(View.VISIBLE);
            }else{
                layoutIpDependency.setVisibility(View.GONE);
            }
        }

        private void bindIcon(Contact contact) {
            // The avatar views are looked up inside icon_area, not at the root.
            // UserItemHolderTools fills them from the contact.
            UserItemHolderTools.setUserHeadImage((ImageView) icon_area.findViewById(R.id.image)
                    , (TextView) icon_area.findViewById(R.id.image_text)
                    , contact);
        }

    }
}

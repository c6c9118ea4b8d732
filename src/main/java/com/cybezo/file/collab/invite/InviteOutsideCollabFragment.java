/*
 * Screen for inviting an outside collaborator by email or by phone, with a role, an optional
 * message and, when the server asks for it, a picture captcha. The activity-scoped
 * CollaberInviteViewModel supplies the item and collaborator that build CollabInvitePresenter,
 * which performs the invite and reports back through ICollabInviteView. The chosen role is kept on
 * the host InviterOutsideCollabActivity, while the tab choice and country code are saved across
 * recreation. On first load the captcha requirement is fetched, and Send checks the inputs, shows
 * a blocking loading dialog and calls the presenter.
 */
package com.cybezo.file.collab.invite;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.api.SsoApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.file.collab.presenter.CollabInvitePresenter;
import com.cybezo.file.collab.presenter.ICollabInviteView;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.collabrole.CollaberRole;

public class InviteOutsideCollabFragment extends BaseFragment implements ICollabInviteView {
    private static final int REQUEST_ROLE = 16;
    private static final int REQUEST_COUNTRY_CODE = 20;

    private CollaberInviteViewModel viewModel;
    private CollabInvitePresenter presenter;
    /**
     * This is the default dial code until the user picks another country or a saved one is
     * restored.
     */
    private CountryCode countryCode = CountryCode.CHINA;
    /**
     * The tab in use decides which input submitInvite checks and which presenter method it calls.
     */
    private boolean byEmail = true;
    /**
     * This stays false until the server's answer arrives, so before that no captcha is sent.
     */
    private boolean captchaRequired = false;

    private TextView emailTab;
    private TextView phoneTab;
    private View emailArea;
    private EditText emailInput;
    private View phoneArea;
    private TextView countryCodeView;
    private EditText phoneInput;
    private TextView roleView;
    private View captchaArea;
    private ImageView captchaImage;
    private EditText captchaInput;
    private EditText messageInput;

    @Override
    protected String getPageTag() {
        return InviteOutsideCollabFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so it is shared with other fragments of the
        // same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(CollaberInviteViewModel.class);
        presenter = new CollabInvitePresenter(getBaseActivity(), viewModel.getBaseItem(), viewModel.getCurrentCollaber());
        presenter.setView(this);
        // Only the tab and country code are restored; the role lives on the activity.
        if (savedInstanceState != null) {
            byEmail = savedInstanceState.getBoolean("by_email", true);
            CountryCode saved = (CountryCode) savedInstanceState.getSerializable("country_code");
            if (saved != null) {
                countryCode = saved;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("by_email", byEmail);
        outState.putSerializable("country_code", countryCode);
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        super.onActionBarReady(actionLayoutManager);
        actionLayoutManager.applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.invite_outsidemember))
                .backText(getString(R.string.cancel))
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .rightConfirmText(getString(R.string.send))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitInvite();
                    }
                })
                .build());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated with no parent.
        View root = inflater.inflate(R.layout.fragment_invite_outside_collab, null);
        emailTab = (TextView) root.findViewById(R.id.invite_email_tab);
        phoneTab = (TextView) root.findViewById(R.id.invite_phone_tab);
        emailArea = root.findViewById(R.id.invite_email_area);
        emailInput = (EditText) root.findViewById(R.id.invite_email_input);
        phoneArea = root.findViewById(R.id.invite_phone_area);
        countryCodeView = (TextView) root.findViewById(R.id.invite_country_code);
        phoneInput = (EditText) root.findViewById(R.id.invite_phone_input);
        roleView = (TextView) root.findViewById(R.id.invite_role);
        captchaArea = root.findViewById(R.id.invite_captcha_area);
        captchaImage = (ImageView) root.findViewById(R.id.invite_captcha_image);
        captchaInput = (EditText) root.findViewById(R.id.invite_captcha_input);
        messageInput = (EditText) root.findViewById(R.id.invite_message_input);

        emailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteWay(true);
            }
        });
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteWay(false);
            }
        });
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), CountryCodeSelectActivity.class), REQUEST_COUNTRY_CODE);
            }
        });
        root.findViewById(R.id.invite_role_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startRolesInfoActivity(InviteOutsideCollabFragment.this, getRole());
            }
        });
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        // The message is capped at 140 characters, and the limit is shown in the warning text.
        CybezoTextUtils.setMaxLength(messageInput, 140, getString(R.string.words_limited, String.valueOf(140)));
        // These calls need the views found above, and they show restored or default values.
        showCountryCode();
        showRole();
        showInviteWay(byEmail);
        // The captcha stays hidden until loadCaptchaStatus learns that it is needed.
        captchaArea.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        // The status is fetched only on the first load.
        if (firstLoad) {
            loadCaptchaStatus();
        }
    }

    private void loadCaptchaStatus() {
        viewModel.getPicVerifyStatus()
                .observeOn(CustomScheduler.create(this))
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean needCaptcha) {
                        // A null answer counts as no captcha.
                        captchaRequired = needCaptcha != null && needCaptcha;
                        captchaArea.setVisibility(captchaRequired ? View.VISIBLE : View.GONE);
                        if (captchaRequired) {
                            refreshCaptcha();
                        }
                    }
                });
    }

    private void refreshCaptcha() {
        captchaInput.setText("");
        String url = SsoApi.getPicCaptcha(AppDataCache.getUserInfo().getId());
        // a new picture each time: the address must differ from the cached one
        url += (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
        ImageLoaderHelper.getInstance(getContext()).displayDefaultImage(captchaImage, url);
    }

    private void showInviteWay(boolean byEmail) {
        this.byEmail = byEmail;
        emailTab.setSelected(byEmail);
        phoneTab.setSelected(!byEmail);
        emailArea.setVisibility(byEmail ? View.VISIBLE : View.GONE);
        phoneArea.setVisibility(byEmail ? View.GONE : View.VISIBLE);
    }

    private void showCountryCode() {
        countryCodeView.setText("+" + countryCode.getCode());
    }

    private CollaberRole getRole() {
        // The cast assumes the host is InviterOutsideCollabActivity.
        return ((InviterOutsideCollabActivity) getActivity()).role;
    }

    private void showRole() {
        roleView.setText(FileIconUtils.getRoleName(getContext(), getRole()));
    }

    private void submitInvite() {
        // While the loading dialog is up a send is in progress, so a second tap does nothing.
        if (LoadingBuilder.isShown(getBaseActivity().getSupportFragmentManager())) {
            return;
        }
        String captcha = null;
        if (captchaRequired) {
            // The captcha is read only when required; otherwise null is passed on.
            captcha = captchaInput.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                MessageToast.showText(getContext(), getString(R.string.please_enter_captcha));
                return;
            }
        }
        // The message is sent untrimmed and may be empty.
        String message = messageInput.getText().toString();
        // The role is sent as its enum constant name.
        String role = getRole().name();
        if (byEmail) {
            String email = emailInput.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                MessageToast.showText(getContext(), getString(R.string.please_enter_valid_email));
                return;
            }
            showSending();
            presenter.inviteByEmail(email, role, message, captcha);
        } else {
            String phone = phoneInput.getText().toString().trim();
            // Only 5 to 20 digits are accepted, so "13800138000" passes and "+86 138" fails, since
            // the dial code is chosen separately.
            if (!phone.matches("\\d{5,20}")) {
                MessageToast.showText(getContext(), getString(R.string.please_enter_valid_phone));
                return;
            }
            showSending();
            // The selected country code is passed with the bare number.
            presenter.inviteByPhone(phone, countryCode, role, message, captcha);
        }
    }

    private void showSending() {
        // The keyboard is hidden before the non-cancelable dialog covers the screen.
        SystemHelper.hideSoftInput(messageInput);
        LoadingBuilder.builder().cancelable(false).content(getString(R.string.sending)).build()
                .show(getBaseActivity().getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the role and dial code unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ROLE && data.hasExtra("collaber_roles")) {
            ((InviterOutsideCollabActivity) getActivity()).role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            showRole();
        } else if (requestCode == REQUEST_COUNTRY_CODE) {
            CountryCode code = (CountryCode) data.getSerializableExtra("country_code");
            if (code != null) {
                countryCode = code;
                showCountryCode();
            }
        }
    }

    @Override
    public void dismiss() {
        SystemHelper.hideSoftInput(messageInput);
        // Closing this screen finishes the whole host activity.
        getActivity().finish();
    }
}

package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.process.share.fragment.BaseShareSendFragment;
import com.cybezo.process.share.fragment.ColleagueShareSendFragment;
import com.cybezo.process.share.fragment.CopyLinkShareSendFragment;
import com.cybezo.process.share.fragment.ThirdPartyShareSendFragment;
import com.cybezo.third.share.ShareManager;

import java.util.ArrayList;

public class ShareSendActivity extends BaseActionBarActivity {
    private ShareProcess process;
    private BaseItem item;
    private String channel;
    private ArrayList<User> selectedUsers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            item = (BaseItem) getIntent().getSerializableExtra("item");
            channel = getIntent().getStringExtra("channel");
            process = (ShareProcess) getIntent().getSerializableExtra("process");
            if (process == null) {
                process = createDefaultProcess(item, channel);
            } else {
                item = process.share_link.item;
                //外链分享按文件的分享控制参数修正链接
                if (!process.share_link.access.equals(Access.collaborators.getValue()))
                    applyShareLimits(process);
            }
            selectedUsers = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        } else {
            item = (BaseItem) savedInstanceState.getSerializable("item");
            channel = savedInstanceState.getString("channel");
            process = (ShareProcess) savedInstanceState.getSerializable("process");
            selectedUsers = (ArrayList<User>) savedInstanceState.getSerializable("selected_list");
        }

        BaseShareSendFragment fragment = null;
        FragmentManager fm = getSupportFragmentManager();
        if (channel.equals(getString(R.string.colleague))) {
            fragment = (ColleagueShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ColleagueShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.wechat))
                || channel.equals(getString(R.string.QQ))
                || channel.equals(getString(R.string.dingding))
                || channel.equals(getString(R.string.sms))
                || channel.equals(getString(R.string.email))) {
            fragment = (ThirdPartyShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ThirdPartyShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.copy_url))) {
            fragment = (CopyLinkShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new CopyLinkShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.edit_share_link)) || channel.equals(getString(R.string.open_share_link))) {
            if (process.share_link.access.equals(Access.collaborators.getValue())) {
                fragment = (ColleagueShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ColleagueShareSendFragment();
                }
            } else {
                //第三方编辑分享
                fragment = (ThirdPartyShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ThirdPartyShareSendFragment();
                }
            }
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            bundle.putSerializable("process", process);
            bundle.putString("channel", channel);
            if (selectedUsers != null && selectedUsers.size() > 0)
                bundle.putSerializable("selected_list", selectedUsers);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, fragment, fragment.getPageTag());
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", item);
        outState.putSerializable("process", process);
        outState.putSerializable("channel", channel);
        outState.putSerializable("selected_list", selectedUsers);
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }


    /**
     * 创建默认分享链接
     */
    private ShareProcess createDefaultProcess(BaseItem item, String channel) {
        if (item.is_share_management && !channel.equals(getString(R.string.colleague))) {
            ShareProcess process = new ShareProcess();
            process.description = "";
            process.share_link = new DataTypes.SharedLink();
            process.item = item;
            process.is_valid = true;
            process.share_link.item_version = 0;
            process.share_link.item = item;
            //创建管理员分享
            process.share_link.share_category = 2;

            //权限
            if (item.is_share_link_public_access_disabled()) {
                //禁止公开分享
                process.share_link.access = Access.company.getValue();
            } else if (!item.belongToMyEnterprise(AppDataCache.getUserInfo().getEnterprise_id())) {
                //非本企业的文件
                process.share_link.access = Access.open.getValue();
            } else if (item.is_share_default_public_access_disabled) {
                //默认权限：企业内部分享
                process.share_link.access = Access.company.getValue();
            } else {
                //默认权限：所有人可见
                process.share_link.access = Access.open.getValue();
            }

            //默认禁止下载
            process.share_link.disable_download = item.is_share_link_download_disabled();
            if (!process.share_link.disable_download) {
                process.share_link.disable_download = item.is_share_default_download_disabled;
            }
            //操作限制
            process.share_link.is_preview_limit = process.share_link.is_download_limit_v2 = item.is_share_force_op_limit_switch;
            //浏览次数,下载次数
            if (item.share_default_preview_limit > 0) {
                process.share_link.preview_limit = item.share_default_preview_limit;
            } else {
                process.share_link.preview_limit = DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT;
            }
            if (item.share_default_download_limit > 0) {
                process.share_link.download_limit_v2 = item.share_default_download_limit;
            } else {
                process.share_link.download_limit_v2 = DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT;
            }

            //有效期
            if (item.share_default_due_time == 0) {
                process.expired = process.share_link.due_time = 0;
            } else if (item.share_default_due_time > 0) {
                //外链默认有效期
                process.share_link.due_time = process.expired = System.currentTimeMillis() / 1000 + item.share_default_due_time;
            } else {
                //企业默认有效期
                process.share_link.due_time = process.expired = Utils.getTimeAfterDays(AppDataCache.getUserInfo().getEnterprise().default_expiring_interval_days) / 1000;
            }

            UserInfo userInfo = AppDataCache.getUserInfo();
            //微信小程序分享
            if (channel.equals(getString(R.string.wechat)) && userInfo.is_wechat_app_share_enabled) {
                process.share_link.share_type = 1;
            } else {
                process.share_link.share_type = 0;
            }

            //密码
            if (item.is_share_force_passwd_switch) {
                process.share_link.password_protected = true;
                process.share_link.password = ShareUtils.generatePassword();
                process.share_link.password_is_plaintext = true;
            } else {
                process.share_link.password_protected = false;
                process.share_link.password_is_plaintext = true;
            }

            //水印
            if (item.is_share_watermark_customize_content_switch || item.is_share_watermark_creator_account) {
                process.share_link.is_watermark_customize_content = true;
                process.share_link.watermark_customize_content = ShareUtils.getWatermarkText(this, item);
            } else {
                process.share_link.is_watermark_customize_content = false;
                process.share_link.watermark_customize_content = "";
            }
            return process;
        } else {
            ShareProcess process = new ShareProcess();
            process.description = "";
            process.share_link = new DataTypes.SharedLink();
            process.item = item;
            process.is_valid = true;
            process.share_link.item_version = 0;
            process.share_link.item = item;
            //默认禁止下载
            process.share_link.disable_download = this.item.is_share_link_download_disabled();
            UserInfo userInfo = AppDataCache.getUserInfo();
            //微信小程序分享
            if (channel.equals(getString(R.string.wechat)) && userInfo.is_wechat_app_share_enabled) {
                process.share_link.share_type = 1;
            } else {
                process.share_link.share_type = 0;
            }
            //密码
            process.share_link.password_protected = false;
            process.share_link.password_is_plaintext = true;

            //有效期
            process.share_link.due_time = process.expired = Utils.getTimeAfterDays(AppDataCache.getUserInfo().getEnterprise().default_expiring_interval_days) / 1000;

            if (channel.equals(getString(R.string.colleague))) {
                //访问权限
                process.share_link.access = Access.collaborators.getValue();
            } else if (this.item.is_share_link_public_access_disabled()) {
                //禁止公开分享
                process.share_link.access = Access.company.getValue();
            } else {
                if (userInfo.isReal_name_identity_display_type_need_verify()) {
                    process.share_link.access = Access.open.getValue();
                } else {
                    process.share_link.access = Access.open.getValue();
                }
            }
            return process;
        }
    }


    /**
     * 按文件的分享控制参数修正已有的分享链接
     */
    private void applyShareLimits(ShareProcess process) {
        DataTypes.SharedLink sharedLink = process.share_link;
        BaseItem sharedLinkItem = sharedLink.item;
        //公开分享禁止
        if (sharedLinkItem.is_share_link_public_access_disabled())
            sharedLink.access = Access.company.getValue();
        //下载禁止
        if (sharedLinkItem.is_share_link_download_disabled()) {
            sharedLink.disable_download = true;
        }
        //操作限制
        if (sharedLinkItem.is_share_force_op_limit_switch == true) {
            sharedLink.is_download_limit_v2 = true;
            sharedLink.is_preview_limit = true;
            //浏览和下载次数
            if (sharedLink.preview_limit <= 0) {
                if (sharedLinkItem.share_default_preview_limit > 0) {
                    sharedLink.preview_limit = sharedLinkItem.share_default_preview_limit;
                } else {
                    sharedLink.preview_limit = 10;
                }
            } else if (sharedLinkItem.share_max_preview_limit > 0) {
                if (sharedLink.preview_limit > sharedLinkItem.share_max_preview_limit) {
                    sharedLink.preview_limit = sharedLinkItem.share_max_preview_limit;
                }
            }

            if (sharedLink.download_limit_v2 <= 0) {
                if (sharedLinkItem.share_default_download_limit > 0) {
                    sharedLink.download_limit_v2 = sharedLinkItem.share_default_download_limit;
                } else {
                    sharedLink.download_limit_v2 = 10;
                }
            } else if (sharedLinkItem.share_max_download_limit > 0) {
                if (sharedLink.download_limit_v2 > sharedLinkItem.share_max_download_limit) {
                    sharedLink.download_limit_v2 = sharedLinkItem.share_max_download_limit;
                }
            }
        }
        //密码
        if (sharedLinkItem.is_share_force_passwd_switch == true && sharedLink.password_protected == false) {
            sharedLink.password_protected = true;
            sharedLink.password = ShareUtils.generatePassword();
        }
        //水印
        if (sharedLinkItem.is_share_watermark_customize_content_switch == true
                || sharedLinkItem.is_share_watermark_creator_account == true) {
            sharedLink.is_watermark_customize_content = true;
            sharedLink.watermark_customize_content = ShareUtils.getWatermarkText(this, sharedLinkItem);
        }
    }

    @Override
    public boolean initActionBar() {
        if (!TextUtils.isEmpty(channel)) {
            ActionLayoutManager.Params.Builder paramsBuilder = ActionLayoutManager.Params.builder();
            if (channel.equals(getString(R.string.colleague))) {
                paramsBuilder.title(getString(R.string.colleague));
            } else if (channel.equals(getString(R.string.wechat))) {
                paramsBuilder.title(getString(R.string.share_to_wechat));
            } else if (channel.equals(getString(R.string.QQ))) {
                paramsBuilder.title(getString(R.string.share_to_QQ));
            } else if (channel.equals(getString(R.string.dingding))) {
                paramsBuilder.title(getString(R.string.share_to_Ding_Ding));
            } else if (channel.equals(getString(R.string.sms))) {
                paramsBuilder.title(getString(R.string.share_to_sms));
            } else if (channel.equals(getString(R.string.email))) {
                paramsBuilder.title(getString(R.string.share_to_email));
            } else if (channel.equals(getString(R.string.copy_url))) {
                paramsBuilder.title(getString(R.string.copy_url));
            } else if (channel.equals(getString(R.string.edit_share_link)) || channel.equals(getString(R.string.open_share_link))) {
                paramsBuilder.title(channel);
            }
            paramsBuilder.backText(getString(R.string.cancel)).backClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            getActionLayoutManager().applyParams(paramsBuilder.build());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getPageName() {
        return ShareSendActivity.class.getSimpleName();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Builds slash-separated text describing a shared link's audience, permissions, expiry and
 * password. It picks one of three builders from the link's share_category and its item's
 * is_share_management flag. It also binds a share process's status icon and label, builds
 * watermark text, generates short passwords, and compares strings so that null and empty count as
 * equal. Every method is static. The link and watermark methods read AppDataCache.getUserInfo() on
 * each call and dereference the result, so user info must already be cached.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;

import java.security.SecureRandom;

public class ShareUtils {

    /**
     * One generator shared by every generatePassword call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 详细描述分享链接的控制信息
     */
    public static String getLinkDescription(Context context, DataTypes.SharedLink sharedLink) {
        // Category 2 always gets the detailed description. Category 1 gets it only when the item
        // has share management on. Any other value, including 0, falls through to the standard
        // text. The item is dereferenced only for category 1, so a null item throws only in that
        // case.
        BaseItem sharedItem = sharedLink.item;
        // 管理员链接或支持二次分享的链接
        if (sharedLink.share_category == 2) {
            return describeLimitedLink(context, sharedLink);
        } else if (sharedLink.share_category == 1 && sharedItem.is_share_management) {
            return describeLimitedLink(context, sharedLink);
        } else // 标准情况
            return describeStandardLink(context, sharedLink);

    }

    /**
     * 描述分享链接的基本信息
     */
    public static String getLinkSummary(Context context, DataTypes.SharedLink sharedLink) {
        // Uses the same branching as getLinkDescription, but the managed branch calls
        // describeManagedLink, which leaves out preview and download counts.
        BaseItem sharedItem = sharedLink.item;
        // 管理员链接或支持二次分享的链接
        if (sharedLink.share_category == 2) {
            return describeManagedLink(context, sharedLink);
        } else if (sharedLink.share_category == 1 && sharedItem.is_share_management) {
            return describeManagedLink(context, sharedLink);
        } else // 标准情况
            return describeStandardLink(context, sharedLink);

    }

    /**
     * 描述管理员或支持二次的链接
     */
    private static String describeManagedLink(Context context, DataTypes.SharedLink sharedLink) {
        // Output is audience/permission/expiry/password, and the audience part is present only for
        // non-personal users. Example: a company user, company access, downloadable, due_time 0
        // and no password gives the only_company_member, previewable_and_downloadable,
        // valid_forever and has_not_set_pwd texts joined by "/".
        UserInfo userInfo = AppDataCache.getUserInfo();
        StringBuilder linkDesc = new StringBuilder();
        if (!userInfo.isPersonal_user()) {
            // Constants sit on the left of equals, so a null access simply fails each match and,
            // with public access enabled, ends in the anyone text. The collaborators check runs
            // first, so it wins over disabled public access.
            if (Access.collaborators.getValue().equals(sharedLink.access)) {
                linkDesc.append(context.getString(R.string.only_specific_company_member));
            } else if (sharedLink.is_share_link_public_access_disabled() || Access.company.getValue().equals(sharedLink.access)) {
                linkDesc.append(context.getString(R.string.only_company_member));
            } else {
                linkDesc.append(context.getString(R.string.anyone));
            }
            linkDesc.append("/");
        }

        if (sharedLink.couldDownload()) {
            // The two empty arguments blank out the count placeholders that describeLimitedLink
            // fills in.
            linkDesc.append(context.getString(R.string.previewable_and_downloadable, "", ""));
        } else {
            linkDesc.append(context.getString(R.string.previewable));
        }
        String expirdAt;
        // due_time is in seconds, and 0 means no expiry. Otherwise it is converted to milliseconds
        // and compared with now. A future time is shown as trimmed remaining time inside the
        // expire_by_days text.
        if (sharedLink.due_time == 0) {
            expirdAt = context.getString(R.string.valid_forever);
            linkDesc.append("/").append(expirdAt);
        } else if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
            expirdAt = context.getString(R.string.expired);
            linkDesc.append("/").append(expirdAt);
        } else {
            String expirdAtTime = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
            expirdAt = context.getString(R.string.expire_by_days, expirdAtTime);
            linkDesc.append("/").append(expirdAt);
        }
        if (sharedLink.password_protected) {
            linkDesc.append("/").append(context.getString(R.string.has_set_pwd));
        } else {
            linkDesc.append("/").append(context.getString(R.string.has_not_set_pwd));
        }
        return linkDesc.toString();
    }

    /**
     * 描述非管理员或不支持二次的链接
     */
    private static String describeStandardLink(Context context, DataTypes.SharedLink sharedLink) {
        // Output is audience/permission/expiry/password. The permission part describes forwarding
        // for WeChat applet links and downloading for all other links.
        UserInfo userInfo = AppDataCache.getUserInfo();
        StringBuilder linkDesc = new StringBuilder();
        // Personal users and collaborator links get no audience segment.
        if (!Access.collaborators.getValue().equals(sharedLink.access) && !userInfo.isPersonal_user()) {
            if (sharedLink.is_share_link_public_access_disabled()) {
                linkDesc.append(context.getString(R.string.only_company_member_can_visit));
            } else {
                // A null access counts as open here, so it yields everyone_can_visit.
                if (sharedLink.access != null && !Access.open.getValue().equals(sharedLink.access)) {
                    linkDesc.append(context.getString(R.string.only_company_member_can_visit));
                } else {
                    linkDesc.append(context.getString(R.string.everyone_can_visit));
                }
            }
            linkDesc.append("/");
        }

        // Forwarding text is used only when the user has WeChat app sharing enabled and the link
        // came from the applet. Of its three cases, disable_forward is checked first.
        boolean canSecondShare = userInfo.is_wechat_app_share_enabled && sharedLink.isFromWxApplet();
        if (canSecondShare) {
            if (sharedLink.disable_forward) {
                linkDesc.append(context.getString(R.string.can_not_forward));
            } else if (!sharedLink.disable_forward && !sharedLink.couldDownload()) {
                linkDesc.append(context.getString(R.string.can_forward));
            } else {
                linkDesc.append(context.getString(R.string.can_forward_and_save));
            }
        } else {
            // Outside the applet case, only the download flag decides the text.
            if (sharedLink.couldDownload()) {
                linkDesc.append(context.getString(R.string.downloadable));
            } else {
                linkDesc.append(context.getString(R.string.disabledownload));
            }
        }
        //有效期
        if (sharedLink.due_time == 0) {
            String expirdAt = context.getString(R.string.valid_forever);
            linkDesc.append("/").append(expirdAt);
        } else if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
            String expirdAt = context.getString(R.string.expired);
            linkDesc.append("/").append(expirdAt);
        } else {
            String expirdAtTime = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
            String expirdAt = context.getString(R.string.expire_by_days, expirdAtTime);
            linkDesc.append("/").append(expirdAt);
        }
        //密码
        if (sharedLink.password_protected) {
            linkDesc.append("/").append(context.getString(R.string.has_set_pwd));
        } else {
            linkDesc.append("/").append(context.getString(R.string.has_not_set_pwd));
        }
        return linkDesc.toString();
    }

    /**
     * 详细描述管理员或二次分享的链接
     */
    private static String describeLimitedLink(Context context, DataTypes.SharedLink sharedLink) {
        // Works like describeManagedLink, except the permission segment also shows preview and
        // download limits.
        UserInfo userInfo = AppDataCache.getUserInfo();
        StringBuilder linkDesc = new StringBuilder();
        if (!userInfo.isPersonal_user()) {
            if (Access.collaborators.getValue().equals(sharedLink.access)) {
                linkDesc.append(context.getString(R.string.only_specific_company_member));
            } else if (sharedLink.is_share_link_public_access_disabled() || Access.company.getValue().equals(sharedLink.access)) {
                linkDesc.append(context.getString(R.string.only_company_member));
            } else {
                linkDesc.append(context.getString(R.string.anyone));
            }
            linkDesc.append("/");
        }

        // Collaborator links show permissions without any counts.
        if (Access.collaborators.getValue().equals(sharedLink.access)) {   // 协作者可访问的链接不显示预览和下载次数
            if (sharedLink.couldDownload()) {
                linkDesc.append(context.getString(R.string.previewable_and_downloadable, "", ""));
            } else {
                linkDesc.append(context.getString(R.string.previewable));
            }
        } else if (sharedLink.disable_download) {
            // With downloads disabled, only the preview count is shown. Example: is_preview_limit
            // true and preview_limit 5 give "(5" plus the times string plus ")"; with no limit,
            // the infinite_times text goes in the parentheses.
            linkDesc.append(context.getString(R.string.can_only_preview,
                    //预览次数
                    sharedLink.is_preview_limit ? ("(" + sharedLink.preview_limit + context.getString(R.string.times) + ")")
                            : ("(" + context.getString(R.string.infinite_times) + ")")));
        } else {
            //预览次数
            String expirdAt;
            if (sharedLink.is_preview_limit) {
                expirdAt = "(" + sharedLink.preview_limit + context.getString(R.string.times) + ")";
            } else {
                expirdAt = "(" + context.getString(R.string.infinite_times) + ")";
            }
            //下载次数
            String expirdAtTime;
            // Download limits are read from the _v2 fields. Both bracketed counts fill the two
            // placeholders of previewable_and_downloadable.
            if (sharedLink.is_download_limit_v2) {
                expirdAtTime = "(" + sharedLink.download_limit_v2 + context.getString(R.string.times) + ")";
            } else {
                expirdAtTime = "(" + context.getString(R.string.infinite_times) + ")";
            }
            linkDesc.append(context.getString(R.string.previewable_and_downloadable, expirdAt, expirdAtTime));
        }

        // Applies the same seconds-based expiry rules as the other builders.
        if (sharedLink.due_time == 0) {
            String expirdAt = context.getString(R.string.valid_forever);
            linkDesc.append("/").append(expirdAt);
        } else if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
            String expirdAt = context.getString(R.string.expired);
            linkDesc.append("/").append(expirdAt);
        } else {
            String expirdAtTime = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
            String expirdAt = context.getString(R.string.expire_by_days, expirdAtTime);
            linkDesc.append("/").append(expirdAt);
        }

        if (sharedLink.password_protected) {
            linkDesc.append("/").append(context.getString(R.string.has_set_pwd));
        } else {
            linkDesc.append("/").append(context.getString(R.string.has_not_set_pwd));
        }

        return linkDesc.toString();
    }


    /**
     * 处理有效期、关闭等文案
     *
     */
    public static void bindProcessStatus(Context context, ShareProcess process, ImageView mShareStatus, TextView mShareStatusContent) {
        // Closed or expired processes show the red close icon. A process that is open but not
        // valid shows grey. Otherwise it shows a green clock with expiry text. The closed/expired
        // check comes first, so it overrides is_valid.
        DataTypes.SharedLink sharedLink = process.share_link;
        if (process.is_expired || process.is_closed) {
            mShareStatus.setImageResource(R.drawable.vc_process_close);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views using the same resource.
            DrawableCompat.setTint(mShareStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
            mShareStatusContent.setTextColor(Color.parseColor("#ff5555"));
            mShareStatusContent.setText(context.getString(R.string.is_closed));
        } else {
            if (!process.is_valid) {
                mShareStatus.setImageResource(R.drawable.vc_process_invalid);
                DrawableCompat.setTint(mShareStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                mShareStatusContent.setTextColor(Color.parseColor("#dbdcdd"));
                mShareStatusContent.setText(context.getString(R.string.is_invalid));
            } else {
                mShareStatus.setImageResource(R.drawable.vc_process_time);
                DrawableCompat.setTint(mShareStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                mShareStatusContent.setTextColor(Color.parseColor("#00cf72"));
                mShareStatusContent.setText(context.getString(R.string.expire_by_days, TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim()));
                String expirdAt = "";
                // The label ends with this choice: valid_forever for 0, expired for a past time,
                // otherwise the remaining time.
                if (sharedLink.due_time == 0) {
                    expirdAt = context.getString(R.string.valid_forever);
                } else if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
                    expirdAt = context.getString(R.string.expired);
                } else {
                    String expirdAtTime = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
                    expirdAt = context.getString(R.string.expire_by_days, expirdAtTime);
                }
                mShareStatusContent.setText(expirdAt);
            }
        }
    }

    /**
     * 获取水印显示文字
     */
    public static String getWatermarkText(Context context, BaseItem item) {
        // Example: with both switches on, a login of "a" and custom content "b", the result is "a
        // + b". With both switches off, the result is an empty string.
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (item.is_share_watermark_customize_content_switch) {
            if (item.is_share_watermark_creator_account) {
                return userInfo.getLogin() + " + " + item.share_watermark_customize_content;
            } else {
                return item.share_watermark_customize_content;
            }
        } else {
            if (item.is_share_watermark_creator_account) {
                return userInfo.getLogin();
            } else {
                return "";
            }
        }
    }


    /**
     * 生成4位随机密码，包含2个字母和2个数字
     *
     */
    public static String generatePassword() {
        // The result always has four characters: two letters and two digits in random order. Once
        // either count reaches 2, only the other kind is added until the length is 4. Example: two
        // letter draws in a row force two digits next, giving something like "ab37".
        String str = new String();
        int letter_count = 0;
        int num_count = 0;

        while (str.length() < 4) {
            if (letter_count >= 2) {
                // The index bound 9 matches the nine digits 1 to 9; zero is not included.
                str += "123456789".charAt(RANDOM.nextInt(9));
                num_count++;
            } else if (num_count >= 2) {
                // The bound 25 matches the letter string, which has no "o".
                str += "abcdefghijklmnpqrstuvwxyz".charAt(RANDOM.nextInt(25));
                letter_count++;
            } else if (RANDOM.nextDouble() < 0.5) {
                str += "abcdefghijklmnpqrstuvwxyz".charAt(RANDOM.nextInt(25));
                letter_count++;
            } else {
                str += "123456789".charAt(RANDOM.nextInt(9));
                num_count++;
            }
        }
        return str;
    }

    /**
     * Treats null and "" as the same value. Examples: (null, "") gives true, ("", "a") gives
     * false, ("a", "A") gives false because equals is case-sensitive.
     */
    public static boolean isEqualOrBothEmpty(String str1, String str2) {
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            return true;
        }

        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }

        return str1.equals(str2);
    }

}

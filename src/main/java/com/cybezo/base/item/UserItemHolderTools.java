/*
 * Fills a user's avatar slot, either through a CircleHeadView that takes one Info (image URL,
 * background color, initial letter, fallback drawable) or, in the deprecated path, through a
 * separate ImageView and TextView pair. Both paths follow the same rules. When the active check is
 * on, inactive contacts get a plain default look. Other users get one of five colors picked from
 * the last digit of their id. The initial comes from the name, then a first-letter field, then a
 * contact's pinyin name. The deprecated path loads the picture asynchronously and uses the
 * TextView's tag to hide the initial only when the finished load belongs to the user now shown.
 */
package com.cybezo.base.item;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.image.listener.SimpleImageLoadingListener;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

public class UserItemHolderTools {

    public static void showDefaultHead(CircleHeadView headView, int icRes) {
        if (headView == null) return;

        CircleHeadView.Info info = new CircleHeadView.Info(icRes);
        headView.setInfo(info);
    }

    /**
     * Same as the checked variant with checkActive forced to true, so inactive contacts always get
     * the plain look here.
     */
    public static void setUserHead(CircleHeadView headView, User user) {
        setUserHeadWithActiveCheck(headView, user, true);
    }

    public static void setUserHeadWithActiveCheck(CircleHeadView headView, User user, boolean checkActive) {
        if (headView == null) return;

        CircleHeadView.Info info = new CircleHeadView.Info();

        // Groups and departments get only a fixed drawable, with no URL, color or text. A null
        // user fails both instanceof tests and falls into the user branch, so user must be
        // non-null.
        if (user instanceof Group) {// group
            info.defaultResId = R.drawable.vector_circle_group;
        } else if (user instanceof Department) {// department
            info.defaultResId = R.drawable.vector_circle_department;
        } else {// user
            info.imageUrl = ImageLoaderHelper.getProfilePicUrl(user.getProfile_pic_key(), user.getId());
            info.color = ContextCompat.getColor(headView.getContext(), getHeadBackgroundColor(user, checkActive));
            info.text = getHeadInitial(user, checkActive);
            info.defaultResId = R.drawable.vector_circle_default;
        }

        headView.setInfo(info);
    }

    public static int getHeadBackgroundColor(User user, boolean checkActive) {
        int bgColor = R.color.color_user_head_bg_default;

        // The plain default color applies only to Contact instances marked inactive while
        // checkActive is set; any other User is always colored by id.
        boolean showDefaultHead = checkActive && user instanceof Contact && !((Contact) user).is_active();
        if (!showDefaultHead) {
            // Last digits d and d+5 share a color; for example, id 27 gives 7 and so bg_27. A
            // negative id gives a remainder from -1 to -9, which matches no case, so the default
            // color stays.
            switch ((int) (user.getId() % 10)) {
                case 0:
                case 5:
                    bgColor = R.color.color_user_head_bg_05;
                    break;
                case 1:
                case 6:
                    bgColor = R.color.color_user_head_bg_16;
                    break;
                case 2:
                case 7:
                    bgColor = R.color.color_user_head_bg_27;
                    break;
                case 3:
                case 8:
                    bgColor = R.color.color_user_head_bg_38;
                    break;
                case 4:
                case 9:
                    bgColor = R.color.color_user_head_bg_49;
                    break;
            }
        }
        return bgColor;
    }

    public static String getHeadInitial(User user, boolean checkActive) {
        String headInitial = null;

        // Returning null leaves the head with no letter for inactive contacts, matching the
        // default color chosen above.
        if (checkActive && user instanceof Contact && !((Contact) user).is_active()) {
            return null;
        }

        // Only the first char is taken and upper-cased, so the name "alice" gives "A".
        if (!TextUtils.isEmpty(user.getName())) {
            headInitial = user.getName().substring(0, 1).toUpperCase();
        } else {
            String firstLetter = user.getName_first_letter();
            // The pinyin fallback is tried only for contacts whose first-letter field is empty;
            // for example, "zhangsan" yields "Z". If every source is empty, the result stays null.
            if (TextUtils.isEmpty(firstLetter) && user instanceof Contact) {
                firstLetter = ((Contact) user).getFull_name_pinyin();
            }
            if (!TextUtils.isEmpty(firstLetter)) {
                headInitial = firstLetter.substring(0, 1).toUpperCase();
            }
        }

        return headInitial;
    }

    @Deprecated
    public static void setDefaultHead(ImageView ivHead, TextView tvInitial, int icRes) {
        if (ivHead == null || tvInitial == null) return;

        // Clearing the tag makes any late callback from an earlier load fail its URL match, so
        // that callback cannot touch this view.
        tvInitial.setTag(null);
        ImageLoaderHelper.getInstance(ivHead.getContext()).cancelDisplay(ivHead);
        tvInitial.setVisibility(View.GONE);
        ivHead.setImageResource(icRes);
    }

    @Deprecated
    public static void setUserHeadImage(ImageView ivHead, TextView tvInitial, User user) {
        setUserHeadImageWithActiveCheck(ivHead, tvInitial, user, true);
    }

    @Deprecated
    public static void setUserHeadImageWithActiveCheck(ImageView ivHead, final TextView tvInitial, User user, boolean checkActive) {
        if (ivHead == null || tvInitial == null) return;

        int defaultResId;
        boolean showInitial;
        // Same inactive rule as getHeadBackgroundColor, but here the color is carried by which
        // circle drawable is chosen.
        boolean showDefaultHead = checkActive && (user instanceof Contact && !((Contact) user).is_active());
        if (showDefaultHead) {
            defaultResId = R.drawable.vector_circle_default;
            showInitial = false;
        } else {
            showInitial = true;
            switch ((int) (user.getId() % 10)) {
                case 0:
                case 5:
                    defaultResId = R.drawable.vector_circle_05;
                    break;
                case 1:
                case 6:
                    defaultResId = R.drawable.vector_circle_16;
                    break;
                case 2:
                case 7:
                    defaultResId = R.drawable.vector_circle_27;
                    break;
                case 3:
                case 8:
                    defaultResId = R.drawable.vector_circle_38;
                    break;
                case 4:
                case 9:
                    defaultResId = R.drawable.vector_circle_49;
                    break;
                // Reached for negative ids, whose remainder is negative; these get the default
                // circle with no initial.
                default:
                    defaultResId = R.drawable.vector_circle_default;
                    showInitial = false;
            }
        }

        if (showInitial) {
            if (!TextUtils.isEmpty(user.getName())) {
                tvInitial.setText(user.getName().substring(0, 1).toUpperCase());
            } else {
                String firstLetter = user.getName_first_letter();
                if (TextUtils.isEmpty(firstLetter) && user instanceof Contact) {
                    firstLetter = ((Contact) user).getFull_name_pinyin();
                }
                // The text is set to null when no letter source exists, yet the view still becomes
                // visible below.
                tvInitial.setText(!TextUtils.isEmpty(firstLetter) ? firstLetter.substring(0, 1).toUpperCase() : null);
            }
        }

        // The fallback circle is shown at once, so the slot is never empty while the picture
        // loads.
        ivHead.setImageResource(defaultResId);
        tvInitial.setVisibility(showInitial ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(user.getProfile_pic_key())) {
            // The tag records which URL this view expects. When a recycled view is re-bound to
            // another user, the tag changes and stale loads can be told apart.
            tvInitial.setTag(ImageLoaderHelper.getProfilePicUrl(user.getProfile_pic_key(), user.getId()));
            ImageLoaderHelper.getInstance(ivHead.getContext()).displayProfilePic(ivHead, user.getProfile_pic_key(), user.getId(), defaultResId, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        // The initial is hidden only when a bitmap actually arrived and its URI
                        // matches the current tag. A finished load for the row's previous user
                        // leaves the initial in place.
                        if (imageUri != null && imageUri.equals(tvInitial.getTag())) {
                            tvInitial.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // With no picture key, any pending load for this view is cancelled so it cannot later
            // replace the fallback set here.
            tvInitial.setTag(null);
            ImageLoaderHelper.getInstance(ivHead.getContext()).cancelDisplay(ivHead);
            ivHead.setImageResource(defaultResId);
        }
    }
}

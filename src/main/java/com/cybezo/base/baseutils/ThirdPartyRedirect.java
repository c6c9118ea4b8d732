/*
 * Static helpers that hand work to other apps through intents (SMS, dialer, email, contacts,
 * camera, system settings, package installer) and build share requests for WeChat, the WeChat mini
 * program, DingDing and QQ. Each share method gets an icon, shrinks it with scaleBitmap, pastes it
 * on a white square with makeColoredThumbnail or makeColoredBitmap, fills that platform's Params
 * builder and passes the result to ShareManager with the caller's callback. The QQ variants
 * differ: they write the thumbnail to the external cache and pass its file path instead of the
 * bitmap. openCamera leaves its output Uri in the static imageCaptureUri, which the page reads
 * once the camera result comes back. CybezoShareCallback turns share error codes into toasts.
 */
package com.cybezo.base.baseutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cybezo.base.R;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.ext.utils.MiuiUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.dingding.ShareDingDing;
import com.cybezo.third.share.qq.ShareQQ;
import com.cybezo.third.share.wechat.ShareWechat;
import com.cybezo.third.share.wechat.ShareWxApplet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用第三方app接口
 */
public class ThirdPartyRedirect {
    private static final String tag = "ThirdPartyRedirect";

    /**
     * Set by openCamera to the MediaStore row the camera writes into, and read later when the page
     * gets the result for its request code. A second openCamera call overwrites it, so only the
     * most recent capture can be found here.
     */
    public static Uri imageCaptureUri;

    /**
     * 发送短信
     */
    public static void sendSms(BasePageInterface page, String name, String body) {
        // Any failure, including no SMS app being installed, is printed and swallowed, so the
        // caller gets no signal that nothing opened.
        try {
            // The recipient goes into the smsto: URI and the message text into the sms_body extra,
            // which SMS apps read to prefill the draft.
            Uri smsUri = Uri.parse("smsto:" + name);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
            sendIntent.putExtra("sms_body", body);
            page.startActivity(sendIntent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拨打固定电话
     */
    public static void dialPhone(BasePageInterface callBackPage, String numberPhone) {
        // matches() must cover the whole string, so only digits are accepted: "057188886666" opens
        // the dialer, while "0571-8888" or "+86..." fall through to the error toast. A null number
        // throws here, because the matcher is built before any check.
        Pattern p = Pattern.compile("\\d+?");
        Matcher m = p.matcher(numberPhone);
        BaseActivity baseActivity = callBackPage.getBaseActivity();
        if (m.matches()) {
            baseActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberPhone)));
            // The slide animation runs only after startActivity returns, so that it applies to the
            // transition into the dialer.
            CybezoAnimationUtils.transitionSlideBottomIn(baseActivity);
        } else {
            MessageToast.showText(baseActivity, baseActivity.getString(R.string.phone_number_not_correct));
        }
    }

    /**
     * 发送电子邮件
     */
    public static void sendEmail(BasePageInterface page, String emailAddress) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. If none is
            // installed, startActivity throws ActivityNotFoundException, which the catch below
            // turns into a toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailAddress));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            page.startActivity(intent, null);
            CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; any other exception from the page
            // propagates to the caller.
            Context context = page.getContext();
            MessageToast.showByType(context, context.getString(R.string.exception_no_email_app), ToastType.error);
        }
    }

    /**
     * 自定义内容的邮件分享
     */
    public static void sendEmailWithContent(BasePageInterface page, String emailAddress, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + emailAddress));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            page.startActivity(intent, null);
            CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
        } catch (ActivityNotFoundException e) {
            // Same as sendEmail, except that a subject and body are prefilled, and the missing-app
            // message uses the plain toast instead of the error-typed one.
            Context context = page.getContext();
            MessageToast.showText(context, context.getString(R.string.exception_no_email_app));
        }
    }

    /**
     * Puts the text on the clipboard as plain text under the fixed label "label".
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service can't be obtained, the call does nothing.
        if (cmb != null) {
            ClipData mClipData = ClipData.newPlainText("label", text);
            cmb.setPrimaryClip(mClipData);
        }
    }


    /**
     * 分享普通文件到微信
     */
    public static void shareItemToWechat(
            Context context
            , String url
            , String title
            , final BaseItem sharedFile
            , ShareManager.Callback callback) {
        // The icon is first rendered at the big item-thumbnail dimension, then shrunk to the
        // 60-pixel share size below.
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getFileTypeIcon(context, FileIconUtils.getSimpleItemFileType(sharedFile), thumbSize, thumbSize);
        // scaleBitmap returns null when the icon loader returns null, and makeColoredThumbnail
        // would then fail on thumbnail.getConfig().
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        // Pasting onto a white square makes transparent icon pixels white in the shared card.
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        ShareWechat.Params shareParam;
        shareParam = ShareWechat.Params.create()
                .setUrl(url)
                .setTitle(title)
                .setDescription(sharedFile.name)
                .setThumbnail(thumb)
                .build();
        // The request is created and only then gets the callback, so ShareManager reports success,
        // cancel or error codes through it.
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
    }


    /**
     * 微信小程序分享
     */
    public static void shareItemToWxApplet(
            Context context
            , String url
            , String title
            , String previewUrl
            , final BaseItem sharedFile
            , ShareManager.Callback callback) {

        // The mini-program card image comes from WxAppletUtils rather than the file-type icon used
        // for plain WeChat shares. previewUrl goes into the link code.
        Bitmap thumb = WxAppletUtils.createShareImage(context, sharedFile);
        ShareWxApplet.Params shareParam;
        // Non-release builds pass mini-program type 0 and release builds pass 1.
        shareParam = ShareWxApplet.Params.create()
                .setUrl(url)
                .setLinkCode(previewUrl)
                .setTitle(title)
                .setMiniProgramType(!AppDebug.isRelease() ? 0 : 1)
                .setThumbnail(thumb)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
    }

    /**
     * 分享协作到微信
     */
    public static void shareProcessToWechat(
            Context context
            , String url
            , String description
            , final com.cybezo.model.process.Process process
            , ShareManager.Callback callback) {
        // Every process shares the same message-collection icon, since no per-process image is
        // loaded.
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getMessageCollectionIcon(context, thumbSize, thumbSize);
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        ShareWechat.Params shareParam;
        shareParam = ShareWechat.Params.create()
                .setUrl(url)
                .setTitle(process.name)
                .setDescription(description)
                .setThumbnail(thumb)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
    }

    /**
     * 分享软件到微信
     */
    public static void shareAssetToWechat(
            Context context
            , String url
            , String title
            , String description
            , ShareManager.Callback callback) {
        try {
            // The app icon is read from the asset path that getIconAssetPath resolves. If the
            // asset can't be opened, the IOException is printed and nothing is shared.
            Bitmap tmp = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));
            Bitmap thumb = scaleBitmap(tmp, 160, 160);
            // makeColoredBitmap fills the whole 160x160 canvas with white before drawing, so the
            // larger asset thumbnail gets a full white background.
            thumb = makeColoredBitmap(Color.WHITE, thumb, 160, 160);
            ShareWechat.Params shareParam;
            shareParam = ShareWechat.Params.create()
                    .setUrl(url)
                    .setTitle(title)
                    .setDescription(description)
                    .setThumbnail(thumb)
                    .build();
            ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline as shareItemToWechat, but it builds DingDing params and releases both bitmaps
     * after the request is created.
     */
    public static void shareItemToDingDing(
            Context context
            , String url
            , String title
            , final BaseItem sharedFile
            , ShareManager.Callback callback) {
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getFileTypeIcon(context, FileIconUtils.getSimpleItemFileType(sharedFile), thumbSize, thumbSize);
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        ShareDingDing.Params shareParam;
        shareParam = ShareDingDing.Params.create()
                .setUrl(url)
                .setTitle(title)
                .setDescription(sharedFile.name)
                .setThumbnail(thumb)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
        // makeColoredThumbnail draws into a new bitmap, so tmp and thumb are distinct objects and
        // each is recycled on its own.
        tmp.recycle();
        thumb.recycle();
    }


    /**
     * 分享协作到钉钉
     */
    public static void shareProcessToDingDing(
            Context context
            , String url
            , String description
            , final com.cybezo.model.process.Process process
            , ShareManager.Callback callback) {
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getMessageCollectionIcon(context, thumbSize, thumbSize);
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        ShareDingDing.Params shareParam;
        shareParam = ShareDingDing.Params.create()
                .setUrl(url)
                .setTitle(process.name)
                .setDescription(description)
                .setThumbnail(thumb)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
        tmp.recycle();
        thumb.recycle();
    }

    /**
     * 分享app到钉钉
     */
    public static void shareAssetToDingDing(
            Context context
            , String url
            , String title
            , String description
            , ShareManager.Callback callback) {
        try {
            // Unlike the WeChat and QQ asset shares, DingDing uses the 60-pixel thumbnail path.
            Bitmap tmp = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));
            Bitmap thumb = scaleBitmap(tmp, 60, 60);
            thumb = makeColoredThumbnail(Color.WHITE, thumb);
            ShareDingDing.Params shareParam;
            shareParam = ShareDingDing.Params.create()
                    .setUrl(url)
                    .setTitle(title)
                    .setDescription(description)
                    .setThumbnail(thumb)
                    .build();
            ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
            tmp.recycle();
            thumb.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享文件到QQ
     */
    public static void shareItemToQQ(
            Context context
            , String url
            , String title
            , final BaseItem uploadFile
            , ShareManager.Callback callback) {
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getFileTypeIcon(context, FileIconUtils.getSimpleItemFileType(uploadFile), thumbSize, thumbSize);
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        // The thumbnail file is named after the item id, so sharing the same item again overwrites
        // the same cache file.
        String cacheFileName = CybezoFileCache.getExternalCacheDir(context) + "/" + uploadFile.id;
        boolean result = Utils.saveBitmap(cacheFileName, thumb);
        // If saving fails, the path is nulled, and the QQ share then goes out without a local
        // image.
        if (!result) {
            cacheFileName = null;
        }
        // Both bitmaps can be recycled here, because QQ gets the saved file path and not the
        // bitmap.
        tmp.recycle();
        thumb.recycle();

        ShareQQ.Params shareParam;
        shareParam = ShareQQ.Params.create()
                .setUrl(url)
                .setTitle(title)
                .setSummary(uploadFile.name)
                .setAppName(context.getString(R.string.app_name))
                .setImageLocalUrl(cacheFileName)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
    }

    /**
     * 分享协作到QQ
     */
    public static void shareProcessToQQ(
            Context context
            , String url
            , String summary
            , final com.cybezo.model.process.Process process
            , ShareManager.Callback callback) {
        int thumbSize = (int) context.getResources().getDimension(R.dimen.page_item_thumb_size_big);
        Bitmap tmp = ImageLoaderHelper.getMessageCollectionIcon(context, thumbSize, thumbSize);
        Bitmap thumb = scaleBitmap(tmp, 60, 60);
        thumb = makeColoredThumbnail(Color.WHITE, thumb);
        // The file is keyed by process id; an item and a process with equal ids would write to the
        // same cache file.
        String cacheFileName = CybezoFileCache.getExternalCacheDir(context) + "/" + process.id;
        boolean result = Utils.saveBitmap(cacheFileName, thumb);
        if (!result) {
            cacheFileName = null;
        }
        tmp.recycle();
        thumb.recycle();

        ShareQQ.Params shareParam;
        shareParam = ShareQQ.Params.create()
                .setUrl(url)
                .setTitle(process.name)
                .setSummary(summary)
                .setAppName(context.getString(R.string.app_name))
                .setImageLocalUrl(cacheFileName)
                .build();
        ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
    }


    /**
     * 分享app到QQ
     */
    public static void shareAssetToQQ(
            Context context
            , String url
            , String title
            , String summary
            , ShareManager.Callback callback) {
        try {
            Bitmap tmp = BitmapFactory.decodeStream(context.getAssets().open(getIconAssetPath(context)));
            Bitmap thumb = scaleBitmap(tmp, 160, 160);
            thumb = makeColoredBitmap(Color.WHITE, thumb, 160, 160);
            // All app shares use one fixed file name, which is rewritten on each call.
            String cacheFileName = CybezoFileCache.getExternalCacheDir(context) + "/cybezo_share_logo.jpg";
            boolean result = Utils.saveBitmap(cacheFileName, thumb);
            if (!result) {
                cacheFileName = null;
            }
            tmp.recycle();
            thumb.recycle();

            ShareQQ.Params shareParam;
            shareParam = ShareQQ.Params.create()
                    .setUrl(url)
                    .setTitle(title)
                    .setSummary(summary)
                    .setAppName(context.getString(R.string.app_name))
                    .setImageLocalUrl(cacheFileName)
                    .build();
            ShareManager.getInstance().createRequest(context, shareParam).setCallback(callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // A null source yields null, which the share methods pass straight on to
        // makeColoredThumbnail.
        if (origin == null) {
            return null;
        }
        // width and height are the source size capped at the target. For a 120x80 icon and a 60x60
        // target they become 60 and 60.
        int width = origin.getWidth() > newWidth ? newWidth : origin.getWidth();
        int height = origin.getHeight() > newHeight ? newHeight : origin.getHeight();
        int newHeightKeepRatio;
        // the ratio is an integer division
        if (width <= height) {
            // With integer division, the factor is newWidth / width before any float math. For a
            // 96x96 source and a 60 target: width = 60, 60 / 60 = 1, so the height stays 60.
            newHeightKeepRatio = (int) ((float) newHeight * (newWidth / width));
        } else {
            newHeightKeepRatio = (int) ((float) newHeight * (newHeight / height));
        }

        // The output width is always newWidth. Only the height comes from the branch above, and
        // filtering is on for smoother downscaling.
        Bitmap newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeightKeepRatio, true);
        return newBM;
    }

    /**
     * Draws a white (or any given color) 60x60 square, then the thumbnail at its top-left corner.
     * A 60x60 input fills it exactly, a larger one is cropped to its top-left 60x60, and a smaller
     * one leaves colored margins on the right and bottom.
     */
    public static Bitmap makeColoredThumbnail(int color, Bitmap thumbnail) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // The new bitmap reuses the thumbnail's pixel config, so the thumbnail must be non-null.
        Bitmap bm = Bitmap.createBitmap(60, 60, thumbnail.getConfig());
        Canvas cv = new Canvas(bm);
        cv.drawRect(0, 0, 60, 60, paint);
        cv.drawBitmap(thumbnail, 0, 0, paint);
        return bm;
    }

    /**
     * Like makeColoredThumbnail, but the canvas has the given size and is flooded with the color
     * first, so the whole area is colored whatever its size.
     */
    public static Bitmap makeColoredBitmap(int color, Bitmap thumbnail, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        Bitmap bm = Bitmap.createBitmap(width, height, thumbnail.getConfig());
        Canvas cv = new Canvas(bm);
        cv.drawColor(color);
        cv.drawRect(0, 0, 60, 60, paint);
        cv.drawBitmap(thumbnail, 0, 0, paint);
        return bm;
    }

    /**
     * 打开相机
     */
    public static void openCamera(BasePageInterface page, int cameraSignCode) {
        // An empty ContentValues insert reserves a new external image row. Its Uri is where the
        // camera app writes the full-size photo.
        ContentValues values = new ContentValues();
        // The Uri is kept in the static field because the camera result comes back through the
        // page's activity-result handler, not to this method.
        imageCaptureUri = page.getBaseActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
        // cameraSignCode is the request code that the page matches when the result arrives.
        page.startActivityForResult(intent, cameraSignCode);
        CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
    }

    /**
     * Opens the system contact editor prefilled with the given fields. It returns true once the
     * editor starts, and false if building or starting the intent throws.
     */
    public static boolean addContact(BasePageInterface page, String name, String phone, String email, String company, String wechatId,
                                     Bitmap contactPortrait) {
        BaseActivity activity = page.getBaseActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.dir/person");
            intent.setType("vnd.android.cursor.dir/contact");
            // Each setType call replaces the previous one, so the intent is sent with the
            // raw_contact directory type.
            intent.setType("vnd.android.cursor.dir/raw_contact");
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);

            // Each non-empty field becomes one Data row with its own MIME type, which the contact
            // editor reads from the Insert.DATA extra.
            ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
            // Null and empty strings are both skipped, so that field gets no row.
            if (name != null && !name.equals("")) {
                // 名字
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                contactData.add(contentValues);
            }
            if (phone != null && !phone.equals("")) {
                // 手机号
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

                contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                contactData.add(contentValues);
            }
            if (company != null && !company.equals("")) {
                // 公司
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
                contentValues.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
                contactData.add(contentValues);
            }
            if (email != null && !email.equals("")) {
                // E-mail地址
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // 写入邮箱地址
                contentValues.put(ContactsContract.CommonDataKinds.Email.DATA1, email);
                contentValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                contactData.add(contentValues);
            }
            // The wechat id is stored as an IM row with the Im protocol column set.
            if (!"".equals(wechatId)) {
                // 微信号
                ContentValues contentValues = new ContentValues();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
                // 写入微信号
                contentValues.put(ContactsContract.CommonDataKinds.Im.DATA1, wechatId);
                contentValues.put(ContactsContract.CommonDataKinds.Im.DATA5, ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
                contactData.add(contentValues);
            }
            if (contactPortrait != null) {
                // 头像
                ContentValues contentValues = new ContentValues();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; the full portrait is
                // stored as PNG bytes in the Photo row.
                contactPortrait.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bytes = baos.toByteArray();
                contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                contentValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                contactData.add(contentValues);
            }
            // 将数据放入到Intent中
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
            // Started from the page's activity so the editor opens in the same task, followed by
            // the slide-in transition.
            activity.startActivity(intent);
            CybezoAnimationUtils.transitionSlideBottomIn(activity);
            return true;
        } catch (Exception e) {
            // Any failure, such as no contacts app handling the intent, is reported only as false.
            return false;
        }
    }

    /**
     * A request code of -1 means no result is wanted, so the settings screen is started with a
     * plain startActivity.
     */
    public static void openAppSettings(Context context, String packageName) {
        openAppSettingsForResult(context, packageName, -1);
    }

    public static void openAppSettingsForResult(Context context, String packageName, int requestCode) {
        // MiuiUtils gets the first try. If it opens its own settings page, the generic details
        // screen is skipped.
        if (MiuiUtils.openMiuiAppSettings(context, packageName, requestCode)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP reuses an existing
        // settings activity in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        // A result is requested only when there is a real request code and an Activity to receive
        // it. Otherwise the screen opens without a result.
        if (requestCode != -1 && context instanceof Activity) {
            // NEW_TASK is removed first, because an activity started for result in a new task
            // returns a cancel result at once.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the per-package screen that controls installing from unknown sources, returning a
     * result only to an Activity with a request code other than -1.
     */
    public static void openUnknownSourcesSettings(Context context, String packageName, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        if (requestCode != -1 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Resolves the asset path of icon.png through AssetUtils. The asset-share methods decode the
     * app icon from this path.
     */
    private static String getIconAssetPath(Context context) {
        return AssetUtils.getAssetPath(context, "icon.png");
    }


    /**
     * 安卓解析apk
     */
    public static boolean installApk(Activity activity, String path) {
        // Hands the APK at the given path to the system installer. It returns true whenever
        // startActivity doesn't throw.
        File apkFile = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
        Uri data;
        // 判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            // Before 7.0, the installer can read a plain file URI directly.
            data = Uri.fromFile(apkFile);
        }

        intent.setDataAndType(data, "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Share callback that stays silent on success and cancel. On error, it shows a toast picked
     * from the share target and the error code.
     */
    public static class CybezoShareCallback implements ShareManager.Callback {

        private Context context;
        private String shareTarget;

        /**
         * target must be exactly the localized text of one of the wechat, QQ, dingding, sms, email
         * or copy_url strings for a specific message to be chosen, because onError compares it
         * with equals.
         */
        public CybezoShareCallback(Context context, String target) {
            this.context = context;
            this.shareTarget = target;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(int errorCode) {
            // The message stays empty unless a target-specific tip is found. For example, code 1
            // with the WeChat label gives the install-WeChat tip, and code 3 with the QQ label
            // gives the update-QQ tip.
            String defaultMsg = "";
            // 1: target app not installed, 3: target app version not supported
            if (errorCode == 1) {
                // Targets are matched by comparing with resource strings, so the match depends on
                // the current locale's text.
                if (context.getString(R.string.wechat).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_install_wechat);
                } else if (context.getString(R.string.QQ).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_install_qq);
                } else if (context.getString(R.string.dingding).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_install_dingding);
                } else if (context.getString(R.string.sms).equals(shareTarget) || context.getString(R.string.email).equals(shareTarget)) {
                } else if (context.getString(R.string.copy_url).equals(shareTarget)) {
                }
            } else if (errorCode == 3) {
                if (context.getString(R.string.wechat).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_update_wechat);
                } else if (context.getString(R.string.QQ).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_update_qq);
                } else if (context.getString(R.string.dingding).equals(shareTarget)) {
                    defaultMsg = context.getString(R.string.tips_to_update_dingding);
                } else if (context.getString(R.string.sms).equals(shareTarget) || context.getString(R.string.email).equals(shareTarget)) {
                } else if (context.getString(R.string.copy_url).equals(shareTarget)) {
                }
            }
            // Other codes, and SMS, email, copy-URL or unknown targets, fall back to the generic
            // failure message with the target name formatted in.
            if (TextUtils.isEmpty(defaultMsg)) {
                defaultMsg = context.getString(R.string.something_share_failed, shareTarget);
            }
            // A toast is shown for every error, whichever message was chosen.
            MessageToast.showText(context, defaultMsg);
        }
    }
}

/*
 * Builds the app's bottom sliding menu dialogs, each from the same recipe. A method creates a
 * BottomSlidingNewDialog.ViewHolderBinder, which is either the plain class or a subtype
 * constructed with this factory. It fills the binder with MenuItemBean rows such as titles,
 * groups, checkable options, a confirm row and a cancel row, then attaches it to a new
 * BottomSlidingNewDialog through setHolderBinder. Which rows appear, and which checkable row is
 * checked, depends on the arguments and on account flags read from AppDataCache or
 * SettingProvider. The only shared state is the Context, which supplies strings, colours and dp
 * conversion, and every method returns the dialog without showing it.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.model.zip.ZipInnerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlidingMenuFactory {
    /**
     * Every builder reads strings, colours and dimensions from this context and passes it to each
     * binder and dialog it creates, so all dialogs from one factory share the caller's context.
     */
    Context context;

    // Lets the binder closures in this package read string resources through the factory
    static String access$3800(SlidingMenuFactory factory, int i) {
        return factory.getString(i);
    }

    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns a binder constructed with both this factory and the context. The sort, members,
     * message-filter and external-coactor menus use it, while the other builders create the plain
     * ViewHolderBinder directly.
     */
    private BottomSlidingNewDialog.ViewHolderBinder createBinder() {
        return new SlidingMenuFactoryClosure(this, context);
    }

    /**
     * Turns plain strings into centred beans and hands them to createDialog. TextUtils.isEmpty
     * treats null and empty alike, so either leaves that bean null and createDialog skips it. For
     * example, a title "Sort", a null confirm and a cancel "Cancel" give a title in the subtitle
     * colour, no confirm row and a cancel row.
     */
    public BottomSlidingNewDialog createTitledDialog(String title, String confirm, String cancel, MenuItemBean... items) {
        MenuItemBean titleBean = null;
        MenuItemBean confirmBean = null;
        MenuItemBean cancelBean = null;

        if (!TextUtils.isEmpty(title)) {
            titleBean = new MenuItemBean(MenuItemBean.MenuType.title).
                    setText(title).
                    setGravity(Gravity.CENTER).
                    setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle));
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmBean = new MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setText(confirm);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelBean = new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(cancel);
        }
        return createDialog(titleBean, confirmBean, cancelBean, items);
    }

    /**
     * Assembles a plain binder from prebuilt beans. Each null part is skipped, so its setter is
     * never called.
     */
    public BottomSlidingNewDialog createDialog(
            MenuItemBean titleBean,
            MenuItemBean confirm,
            MenuItemBean cancel,
            MenuItemBean... items) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        if (titleBean != null) {
            binder.setTitleItem(titleBean);
        }
        if (confirm != null) {
            binder.setConfirmItem(confirm);
        }
        if (cancel != null) {
            binder.setCancelItem(cancel);
        }
        // A null or zero-length varargs array adds no item rows. Otherwise the array's elements
        // are copied into a new list, so the binder is handed a list rather than the caller's
        // array.
        if (items != null && items.length > 0) {
            List<MenuItemBean> beans = new ArrayList<>();
            Collections.addAll(beans, items);
            binder.addItems(beans);
        }

        // setHolderBinder returns the dialog, so creating and binding fit in one expression, as in
        // every builder below.
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    /**
     * Two centred normal rows in the order added, the doc row first and the excel row second, then
     * a typed cancel row. There is no title or group.
     */
    public BottomSlidingNewDialog createNewOfficeDialog() {
        List<MenuItemBean> items = new ArrayList<>();
        MenuItemBean yiQiXieDoc = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_doc))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(yiQiXieDoc);
        MenuItemBean yiQiXieExcel = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_excel))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(yiQiXieExcel);
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(items);
        MenuItemBean cancel = new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setText(context.getString(R.string.cancel));
        binder.setCancelItem(cancel);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Three centred normal rows in the order doc, xls and ppt, followed by a typed cancel row.
     */
    public BottomSlidingNewDialog createCoEditDialog() {
        List<MenuItemBean> items = new ArrayList<>();
        MenuItemBean yiQiXieDoc = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.coedit_doc))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(yiQiXieDoc);
        MenuItemBean yiQiXieExcel = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.codeit_xls))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(yiQiXieExcel);

        MenuItemBean yiQiXiePpt = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.coedit_ppt))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(yiQiXiePpt);

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(items);
        MenuItemBean cancel = new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setText(context.getString(R.string.cancel));
        binder.setCancelItem(cancel);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * The photo and take-photo rows are present on every call, so the menu holds two or three rows
     * before cancel.
     */
    public BottomSlidingNewDialog createPhotoDialog(boolean isSupportScan) {
        List<MenuItemBean> items = new ArrayList<>();
        MenuItemBean photo = new MenuItemBean(getString(R.string.photo))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(photo);
        MenuItemBean takePhoto = new MenuItemBean(getString(R.string.take_photo))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(takePhoto);

        // The && short-circuits, so the cached user is consulted only when isSupportScan is true.
        // When both checks pass, scan becomes the third row; otherwise take-photo is the last row
        // before cancel.
        if (isSupportScan && AppDataCache.getUserInfo().isSupportDocScan()) {
            MenuItemBean scan = new MenuItemBean(getString(R.string.scan))
                    .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                    .setGravity(Gravity.CENTER);
            items.add(scan);
        }

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(items);
        MenuItemBean cancel = new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setText(context.getString(R.string.cancel));
        binder.setCancelItem(cancel);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Builds one group headed by the new-create label and holding a single create-folder row with
     * its icon, plus a cancel row.
     */
    public BottomSlidingNewDialog createDepartmentDialog(Department department) {
        MenuItemBean groupBean = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create)).setTextColor(ContextCompat.getColor(context, R.color.slidmenu_group_text));
        List<MenuItemBean> newShareItems = new ArrayList<>();
        MenuItemBean newFolder = new MenuItemBean(MenuItemBean.MenuType.normal).
                setText(context.getString(R.string.create_folder)).
                setImageResNormal(R.drawable.vector_plus_new_folder);
        newShareItems.add(newFolder);

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addGroup(groupBean, newShareItems);
        // Unlike most builders, the cancel bean here uses the text-only constructor with no
        // explicit MenuType.cancel.
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }


    /**
     * Builds the "new" group, whose rows depend on account features. Folder, photo and take-photo
     * come first, scan follows when the cached user supports it, then the document rows chosen
     * below, and upload comes last. For example, with scan off, co-edit off and the other flag on,
     * the group holds folder, photo, take photo, doc, excel and upload, which is six rows.
     */
    public BottomSlidingNewDialog createNewItemDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        MenuItemBean groupBean = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create))
                .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));

        List<MenuItemBean> newShareItems = new ArrayList<>();
        MenuItemBean newFolder = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder);
        newShareItems.add(newFolder);
        MenuItemBean photoAlbum = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_plus_new_img);
        newShareItems.add(photoAlbum);
        MenuItemBean takePhoto = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_plus_new_photo);
        newShareItems.add(takePhoto);
        if (AppDataCache.getUserInfo().isSupportDocScan()) {
            MenuItemBean scan = new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.scan))
                    .setImageResNormal(R.drawable.vector_plus_document_scan);
            newShareItems.add(scan);
        }

        // The document-row flags come from SettingProvider.getContact, while the scan flag above
        // comes from AppDataCache. The returned UserInfo is dereferenced at once, so it must not
        // be null.
        UserInfo userInfo = SettingProvider.getContact(context);

        boolean coEdit = userInfo.isCoEditEnable();

        // Co-edit takes precedence. When it is on, the three co-edit rows are added and
        // isYiQiXieEnable is never read. Only when it is off can the two-row alternative appear,
        // and with both flags off no document rows are added.
        if (coEdit) {
            MenuItemBean yiQiXieDoc = new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.coedit_doc))
                    .setImageResNormal(R.drawable.vector_plus_new_ydoc);
            newShareItems.add(yiQiXieDoc);
            MenuItemBean yiQiXieExcel = new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.codeit_xls))
                    .setImageResNormal(R.drawable.vector_plus_new_yxls);
            newShareItems.add(yiQiXieExcel);
            MenuItemBean yiQiXiePpt = new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.coedit_ppt))
                    .setImageResNormal(R.drawable.vector_plus_new_yppt);
            newShareItems.add(yiQiXiePpt);
        } else {
            boolean yiQiXie = userInfo.isYiQiXieEnable();
            if (yiQiXie) {
                MenuItemBean yiQiXieDoc = new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_doc))
                        .setImageResNormal(R.drawable.vector_plus_new_ydoc);
                newShareItems.add(yiQiXieDoc);
                MenuItemBean yiQiXieExcel = new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_excel))
                        .setImageResNormal(R.drawable.vector_plus_new_yxls);
                newShareItems.add(yiQiXieExcel);
            }
        }
        MenuItemBean uploadItem = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.uploadfile))
                .setImageResNormal(R.drawable.vector_plus_new_upload);
        newShareItems.add(uploadItem);
        // All rows go into a single group under the header, and the list is handed over only after
        // it is complete.
        binder.addGroup(groupBean, newShareItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * The four item menus share one recipe. Each uses a title binder built from this factory and
     * the item, a typed cancel row, hidden dividers, and the caller's menu list added as given.
     * Each also caps the height at 375 dp, converted to pixels for this context by
     * SystemHelper.dpToPx.
     */
    public BottomSlidingNewDialog createItemDialog(BaseItem item, List<MenuItemBean> menu, boolean showList) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryItemTitleBinder(this, context, item, showList);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        binder.setDividerVisible(false);
        binder.addItems(menu);
        binder.setMaxHeight(SystemHelper.dpToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createItemMoreDialog(BaseItem item, List<MenuItemBean> menu, boolean showList) {
        // Same recipe as createItemDialog, with only the title binder class differing. A change to
        // the shared steps has to be repeated in all four item builders.
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryCollabFolderTitleBinder(this, context, item, showList);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        binder.setDividerVisible(false);
        binder.addItems(menu);
        binder.setMaxHeight(SystemHelper.dpToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    public BottomSlidingNewDialog createItemOptionDialog(BaseItem item, List<MenuItemBean> menu, boolean showList) {
        // Same recipe as the two builders above, using the department-folder title binder.
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryDepartmentFolderTitleBinder(this, context, item, showList);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        binder.setDividerVisible(false);
        binder.addItems(menu);
        binder.setMaxHeight(SystemHelper.dpToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createZipItemDialog(FileItem zipItem, ZipInnerItem item, List<MenuItemBean> menu) {
        // The title binder here is given only the inner zip entry and takes no showList flag.
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryZipItemTitleBinder(this, context, item);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        binder.setDividerVisible(false);
        binder.addItems(menu);
        binder.setMaxHeight(SystemHelper.dpToPx(context, 375.0F));

        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Shortcut that passes showDefault false, so the open-latest row is left out.
     */
    public BottomSlidingNewDialog createSortDialog(boolean showMulti, BaseItemSort current) {
        return createSortOptionsDialog(showMulti, current, false);
    }

    /**
     * Builds the sort menu, made of a sort title, the checkable sort rows and, when showMulti is
     * set, a second title with a multiple-select row. When current is null, no setChecked call is
     * made and every row keeps whatever state CheckableMenuItemBean starts with.
     */
    public BottomSlidingNewDialog createSortOptionsDialog(boolean showMulti, BaseItemSort current, boolean showDefault) {
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        List<MenuItemBean> pickItems = new ArrayList<>();
        CheckableMenuItemBean byOpenDate = new CheckableMenuItemBean(getString(R.string.file_sort_by_open_latest)).setGravity(Gravity.START);
        CheckableMenuItemBean byTimeDesc = new CheckableMenuItemBean(getString(R.string.file_sort_by_time_desc)).setGravity(Gravity.START);
        CheckableMenuItemBean byTimeAsc = new CheckableMenuItemBean(getString(R.string.file_sort_by_time_asc)).setGravity(Gravity.START);
        CheckableMenuItemBean byNameAsc = new CheckableMenuItemBean(getString(R.string.file_sort_by_name_asc)).setGravity(Gravity.START);
        CheckableMenuItemBean byNameDesc = new CheckableMenuItemBean(getString(R.string.file_sort_by_name_desc)).setGravity(Gravity.START);
        CheckableMenuItemBean bySizeAsc = new CheckableMenuItemBean(getString(R.string.file_sort_by_size_asc)).setGravity(Gravity.START);
        CheckableMenuItemBean bySizeDesc = new CheckableMenuItemBean(getString(R.string.file_sort_by_size_desc)).setGravity(Gravity.START);
        if (current != null) {
            // Each branch checks exactly one row and unchecks the other six. An asc order picks
            // the ascending row, and any other order picks the descending one. For example, type
            // size with order desc checks only bySizeDesc. A type not listed falls to default,
            // which checks time descending, the first row listed when showDefault is false.
            switch (current.type) {
                case name:
                    if (current.order == Sort.Order.asc) {
                        byNameAsc.setChecked(true);
                        byNameDesc.setChecked(false);
                    } else {
                        byNameAsc.setChecked(false);
                        byNameDesc.setChecked(true);
                    }
                    byOpenDate.setChecked(false);
                    byTimeAsc.setChecked(false);
                    byTimeDesc.setChecked(false);
                    bySizeAsc.setChecked(false);
                    bySizeDesc.setChecked(false);
                    break;
                case size:
                    if (current.order == Sort.Order.asc) {
                        bySizeAsc.setChecked(true);
                        bySizeDesc.setChecked(false);
                    } else {
                        bySizeAsc.setChecked(false);
                        bySizeDesc.setChecked(true);
                    }
                    byTimeAsc.setChecked(false);
                    byTimeDesc.setChecked(false);
                    byNameAsc.setChecked(false);
                    byNameDesc.setChecked(false);
                    byOpenDate.setChecked(false);
                    break;
                // The open type checks byOpenDate, but that row is added only when showDefault is
                // true. Otherwise no listed row appears checked.
                case open:
                    byOpenDate.setChecked(true);
                    byTimeAsc.setChecked(false);
                    byTimeDesc.setChecked(false);
                    byNameAsc.setChecked(false);
                    byNameDesc.setChecked(false);
                    bySizeAsc.setChecked(false);
                    bySizeDesc.setChecked(false);
                    break;
                case time:
                    if (current.order == Sort.Order.asc) {
                        byTimeAsc.setChecked(true);
                        byTimeDesc.setChecked(false);
                    } else {
                        byTimeAsc.setChecked(false);
                        byTimeDesc.setChecked(true);
                    }
                    byOpenDate.setChecked(false);
                    byNameAsc.setChecked(false);
                    byNameDesc.setChecked(false);
                    bySizeAsc.setChecked(false);
                    bySizeDesc.setChecked(false);
                    break;
                default:
                    byTimeAsc.setChecked(false);
                    byTimeDesc.setChecked(true);
                    byOpenDate.setChecked(false);
                    byNameAsc.setChecked(false);
                    byNameDesc.setChecked(false);
                    bySizeAsc.setChecked(false);
                    bySizeDesc.setChecked(false);
                    break;
            }
        }
        // Titles are added as ordinary list entries rather than through setTitleItem, with their
        // dividers turned off.
        pickItems.add(new MenuItemBean(MenuItemBean.MenuType.title).
                setText(getString(R.string.sort)).setDividerVisible(false).setTextColor(R.color.color_2).setGravity(Gravity.START));

        // Row order is fixed: open-latest when enabled, then time desc and asc, name asc and desc,
        // and size asc and desc. Every position after the title shifts by one when showDefault is
        // true.
        if (showDefault) {
            pickItems.add(byOpenDate);
        }
        pickItems.add(byTimeDesc);
        pickItems.add(byTimeAsc);
        pickItems.add(byNameAsc);
        pickItems.add(byNameDesc);
        pickItems.add(bySizeAsc);
        pickItems.add(bySizeDesc);

        // The multiple-select row is a plain MenuItemBean, not a checkable one, and sits under its
        // own title.
        if (showMulti) {
            pickItems.add(new MenuItemBean(MenuItemBean.MenuType.title)
                    .setText(getString(R.string.other_operations)).setTextColor(R.color.color_2).setDividerVisible(false).setGravity(Gravity.START));
            pickItems.add(new MenuItemBean(getString(R.string.multiple_select)).setGravity(Gravity.START));

        }
        binder.addItems(pickItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createSortOnlyDialog(BaseItemSort current) {
        // Passes showMulti true and, through createSortDialog, showDefault false. This menu
        // therefore includes the other-operations section with multiple select and omits the
        // open-latest row.
        return createSortDialog(true, current);
    }

    /**
     * Two centred checkable rows, exactly one of them checked. directOnly true checks the
     * direct-members row, and false checks the all-members row.
     */
    public BottomSlidingNewDialog createMembersDialog(boolean directOnly) {
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();

        List<MenuItemBean> items = new ArrayList<>();
        items.add(new CheckableMenuItemBean(getString(R.string.all_members)).setChecked(!directOnly).setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.direct_members)).setChecked(directOnly).setGravity(Gravity.CENTER));

        binder.addItems(items);

        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);

    }

    /**
     * Shorthand for context.getString, used by nearly every builder. Like Context.getString, it
     * throws Resources.NotFoundException when the id is not a string resource.
     */
    private String getString(int id) {
        return context.getString(id);
    }

    /**
     * Formats the resource with args through Context.getString(int, Object...). The upload menu
     * uses it to insert the app name.
     */
    private String getFormattedString(int id, Object... args) {
        return context.getString(id, args);
    }


    /**
     * Builds the message-type filter. Each row is checked when its enum constant equals current,
     * and because equals is called on the constant, a null current leaves every row unchecked.
     */
    public BottomSlidingNewDialog createMessageFilterDialog(MessageType current) {
        UserInfo userInfo = SettingProvider.getContact(context);
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        List<MenuItemBean> items = new ArrayList<>();
        // The all and comment rows come first on every call. Share and review rows appear only for
        // non-personal users, and the review row also needs isReviewEnable.
        items.add(new CheckableMenuItemBean(getString(R.string.menu_all_message)).setChecked(MessageType.all.equals(current)).setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.menu_comment_message)).setChecked(MessageType.comment.equals(current)).setGravity(Gravity.CENTER));
        if (!userInfo.isPersonal_user()) {
            items.add(new CheckableMenuItemBean(getString(R.string.menu_share_message)).setChecked(MessageType.share_link.equals(current)).setGravity(Gravity.CENTER));
            if (userInfo.isReviewEnable()) {
                items.add(new CheckableMenuItemBean(getString(R.string.menu_review_message)).setChecked(MessageType.review.equals(current)).setGravity(Gravity.CENTER));
            }
        }
        // A null enterprise satisfies the first half of this test. The feed flag is read from
        // AppDataCache, not from the userInfo fetched above.
        if ((userInfo.getEnterprise() == null || !userInfo.getEnterprise().is_qiyu_share_client) && AppDataCache.getUserInfo().isFeedEnabled()) {
            items.add(new CheckableMenuItemBean(getString(R.string.menu_follow_message)).setChecked(MessageType.follow.equals(current)).setGravity(Gravity.CENTER));
        }
        // The collab row is added on every path, after whichever conditional rows came before it.
        items.add(new CheckableMenuItemBean(getString(R.string.menu_collab_message)).setChecked(MessageType.collab.equals(current)).setGravity(Gravity.CENTER));
        if (userInfo.isCollectionEnable()) {
            // One row stands for two message types and is checked when current is either
            // process_collection or process_collection_notice.
            items.add(new CheckableMenuItemBean(getString(R.string.menu_collection_message)).setChecked(MessageType.process_collection.equals(current) || MessageType.process_collection_notice.equals(current)).setGravity(Gravity.CENTER));
        }

        // Behaviour review needs both a non-personal account and its own flag, and when present it
        // is the last row.
        if (!userInfo.isPersonal_user() && userInfo.isBehaviorReviewEnabled()) {
            items.add(new CheckableMenuItemBean(getString(R.string.behavior_review_message)).setChecked(MessageType.behavior_review.equals(current)).setGravity(Gravity.CENTER));
        }


        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    /**
     * A read message gets only the delete row. An unread one gets mark-as-read first and then
     * delete, so delete sits at index 0 or 1.
     */
    public BottomSlidingNewDialog createMarkReadDialog(boolean isRead) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        if (!isRead) {
            items.add(new MenuItemBean(getString(R.string.mark_as_read)).setGravity(Gravity.CENTER));
        }
        items.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER));

        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * The first row is the user's own company, checked only when isSelectWhole is true and
     * selectCoactor is null. Each coactor follows in list order, checked when it equals
     * selectCoactor. The for-each needs a non-null coactors list, and an empty list leaves only
     * the company row. For example, isSelectWhole false with selectCoactor null gives no checked
     * row.
     */
    public BottomSlidingNewDialog createExternalCoactorDialog(List<DataTypes.ExternalCoactor> coactors, DataTypes.ExternalCoactor selectCoactor, boolean isSelectWhole) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new CheckableMenuItemBean(getString(R.string.my_company)).setGravity(Gravity.CENTER).setChecked(isSelectWhole && selectCoactor == null));
        for (DataTypes.ExternalCoactor item : coactors) {
            menuItems.add(new CheckableMenuItemBean(item.getName()).setGravity(Gravity.CENTER).setChecked(item.equals(selectCoactor)));
        }
        BottomSlidingNewDialog.ViewHolderBinder binder = createBinder();
        binder.addItems(menuItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * This dialog has no item rows, only the contact title binder, a delete confirm row and
     * cancel. The confirm bean is built with the text constructor, retyped with setMenuType, and
     * coloured with the swipe delete colour.
     */
    public BottomSlidingNewDialog createContactDeleteDialog(Contact contact) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryContactDeleteTitleBinder(this, context, contact);
        binder.setConfirmItem(new MenuItemBean(getString(R.string.delete)).setMenuType(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER)
                .setTextColor(context.getResources().getColor(R.color.swipe_button_bg_delete)));
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Save and not-save rows, then a centred title in the subtitle colour, set through
     * setTitleItem after the rows are added.
     */
    public BottomSlidingNewDialog createSaveEditDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        items.add(new MenuItemBean(getString(R.string.save)).setGravity(Gravity.CENTER));
        items.add(new MenuItemBean(getString(R.string.not_save)).setGravity(Gravity.CENTER));

        binder.addItems(items);
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).
                setText(getString(R.string.save_current_edit_or_not)).
                setGravity(Gravity.CENTER).
                setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)));
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * The send-link row appears, as the first row, only for anonymous collections. The edit and
     * stop rows follow on every call, with stop in the color_10 colour that the other destructive
     * rows here also use.
     */
    public BottomSlidingNewDialog createCollectionDialog(CollectionProcess process) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        if (process.is_anonymous) {
            items.add(new MenuItemBean(getString(R.string.send_colleciton_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }
        items.add(new MenuItemBean(getString(R.string.edit_collection)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        items.add(new MenuItemBean(getString(R.string.stop_collection)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));


        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * 显示删除账户
     */
    public BottomSlidingNewDialog createRemoveUserDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        // A single remove-user row in the theme colour, followed by a typed cancel row.
        items.add(new MenuItemBean(getString(R.string.remove_user)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createDeleteDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        // A single delete row in color_10, followed by a typed cancel row.
        items.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createUploadDialog() {

        // Upload chooser built on a binder constructed with this factory. Four image-and-text rows
        // share one color_4 text colour.
        BottomSlidingNewDialog.ViewHolderBinder binder = new SlidingMenuFactoryUploadGridBinder(this, context);
        int textColor = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();
        // The select-file label is formatted with the app name as its only argument.
        items.add(new MenuItemBean(getFormattedString(R.string.select_yifangyun_file, getString(R.string.app_name)))
                .setImageResNormal(R.drawable.vector_upload_local_file)
                .setTextColor(textColor));

        items.add(new MenuItemBean(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_upload_album)
                .setTextColor(textColor));

        items.add(new MenuItemBean(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_upload_camera)
                .setTextColor(textColor));

        items.add(new MenuItemBean(getString(R.string.local_file))
                .setImageResNormal(R.drawable.vector_upload_collection_local_file)
                .setTextColor(textColor));

        binder.addItems(items);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        // The cancel row keeps its own divider with zero padding while item dividers are hidden.
        // Each setter in this chain returns the binder.
        binder.setCancelDividerVisible(true).setCancelPadding(0).setDividerVisible(false);
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createShareDialog(ShareProcess shareProcess) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();


        // The access value is compared with Access.collaborators ignoring case, and share_link and
        // its access must be non-null. On this path the cached user's enterprise is dereferenced,
        // so it must be non-null too. The notification row appears only when the plan type is pro,
        // so a collaborator link on another plan gets no send row.
        if (shareProcess.share_link.access.equalsIgnoreCase(Access.collaborators.getValue())) {
            if (EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro)) {
                items.add(new MenuItemBean(getString(R.string.send_notification)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
            }
        } else {
            // Links with any other access get the send_to_wx row instead. The edit and close rows
            // follow on every path, giving two or three rows.
            items.add(new MenuItemBean(getString(R.string.send_to_wx)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }


        items.add(new MenuItemBean(getString(R.string.edit_share_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        items.add(new MenuItemBean(getString(R.string.close_share_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));


        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    public BottomSlidingNewDialog createShareLinkDialog(ShareProcess shareProcess) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();


        // Same branching and preconditions as createShareDialog. Only the non-collaborator row
        // differs, using the send_link string.
        if (shareProcess.share_link.access.equalsIgnoreCase(Access.collaborators.getValue())) {
            if (EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro)) {
                items.add(new MenuItemBean(getString(R.string.send_notification)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
            }
        } else {
            items.add(new MenuItemBean(getString(R.string.send_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }


        items.add(new MenuItemBean(getString(R.string.edit_share_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        items.add(new MenuItemBean(getString(R.string.close_share_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));


        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    public BottomSlidingNewDialog createMemberTypeDialog() {
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.insidemember))
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color))
                .setGravity(Gravity.CENTER));

        // The outside-member row is dropped when the cached user isProfession, which leaves only
        // the inside-member row and cancel.
        if (!AppDataCache.getUserInfo().isProfession()) {
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.outside_member))
                    .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color))
                    .setGravity(Gravity.CENTER));
        }

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(items);

        MenuItemBean cancel = new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setText(context.getString(R.string.cancel));
        binder.setCancelItem(cancel);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Each flag adds one centred row, in the fixed order view, update, delete, history, and with
     * all flags false only cancel remains. For example, false, true, true, false gives update and
     * then delete, with delete in color_10.
     */
    public BottomSlidingNewDialog createFileActionDialog(boolean showView, boolean showUpdate, boolean showDelete, boolean showHistory) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        if (showView) {
            items.add(new MenuItemBean(getString(R.string.view_origin_file)).setGravity(Gravity.CENTER));
        }

        if (showUpdate) {
            items.add(new MenuItemBean(getString(R.string.update_to_newest)).setGravity(Gravity.CENTER));
        }

        if (showDelete) {
            items.add(new MenuItemBean(getString(R.string.delete_file)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        }

        if (showHistory) {
            items.add(new MenuItemBean(getString(R.string.history_version_committed)).setGravity(Gravity.CENTER));
        }
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createReviewDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        // The edit-visitor row comes first, then close-review in color_10.
        items.add(new MenuItemBean(getString(R.string.edit_visitor)).setGravity(Gravity.CENTER));
        items.add(new MenuItemBean(getString(R.string.close_review)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createReviewModeDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        // Two centred rows, single review and then multi review, followed by cancel.
        items.add(new MenuItemBean(getString(R.string.single_review)).setGravity(Gravity.CENTER));
        items.add(new MenuItemBean(getString(R.string.muliti_review)).setGravity(Gravity.CENTER));

        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    public BottomSlidingNewDialog createBehaviorReviewDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        // One close row in color_10, followed by a typed cancel row.
        items.add(new MenuItemBean(getString(R.string.close_behavior_review)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


}

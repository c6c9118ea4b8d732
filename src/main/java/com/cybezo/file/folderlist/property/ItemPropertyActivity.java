/*
 * Shows a property page for one file or folder handed over as a serialized extra. The activity
 * first fills the views from the passed item using only the fields it already carries. It then
 * asks ItemOperatorHelper for the full folder or file detail and rebinds once the detail arrives.
 * The item is written to saved state, so a recreated activity shows the same item. A nested holder
 * turns the item's space and path list into a clickable breadcrumb row.
 */
package com.cybezo.file.folderlist.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.item.BasePathTitleHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemPropertyActivity extends BaseActionBarActivity {

    /**
     * Read from the "item" extra or from saved state in onCreate, and written back under the same
     * key. The detail fetched later is bound to the views but not assigned here, so saved state
     * keeps the item as first passed in.
     */
    private BaseItem item;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView ownerTitleView;
    private TextView ownerView;
    private TextView createTimeView;
    private TextView modifiedTimeView;
    private TextView descriptionView;
    private LinearLayout modifiedLayout;
    private LinearLayout descriptionLayout;
    private View pathView;
    private PathViewHolder pathHolder;
    private LinearLayout storageLayout;
    private TextView storageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_property);
        // A null bundle means a first launch, so the item comes from the intent; otherwise the
        // saved copy is used and the intent is not read.
        if (savedInstanceState == null) {
            item = (BaseItem) getIntent().getSerializableExtra("item");
        } else {
            item = (BaseItem) savedInstanceState.getSerializable("item");
        }

        iconView = (ImageView) findViewById(R.id.iv_item_icon);
        nameView = (TextView) findViewById(R.id.tv_item_name);
        sizeView = (TextView) findViewById(R.id.tv_item_size);
        ownerTitleView = (TextView) findViewById(R.id.tv_owner_title);
        ownerView = (TextView) findViewById(R.id.tv_item_owner);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        modifiedTimeView = (TextView) findViewById(R.id.tv_modified_time);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        modifiedLayout = (LinearLayout) findViewById(R.id.ll_modified);
        descriptionLayout = (LinearLayout) findViewById(R.id.ll_description);
        storageLayout = (LinearLayout) findViewById(R.id.ll_storage);
        storageView = (TextView) findViewById(R.id.tv_storage);

        pathView = findViewById(R.id.ll_path);
        // Arguments go in order: default background -1, press colour transparent, clickable and
        // default text colours, and the arrow drawable as divider.
        pathHolder = new PathViewHolder(pathView, -1, getResources().getColor(R.color.transparent), getResources().getColor(R.color.goto_path_clickable_text), getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
        pathHolder.setItemLayout(R.layout.item_property_path);
        pathHolder.setAllClickable(true);
        //bind temp item, cause all info not ready
        bindItem(item, true);
        // The icon is loaded once from the passed item and is not reloaded after the detail
        // request returns.
        loadItemIcon(item);
        // The item type picks the detail request, and both requests pass the item's in_trash flag.
        // runOnUiThread posts the rebind to the UI thread when the callback arrives on another
        // thread, and runs it at once when already there.
        if (item.isFolder()) {
            ItemOperatorHelper.getInstance(getContext()).getFolderDetail(item.getId(), item.in_trash, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem folderItem) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showItem(folderItem);
                        }
                    });

                }

                @Override
                public void onError(Exception e) {
                    // On failure the error goes to canHandle and the temporary binding stays on
                    // screen.
                    canHandle(e);
                }
            });
        } else {
            ItemOperatorHelper.getInstance(getContext()).getFileDetail(item.getId(), item.in_trash, new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
                @Override
                public void onSuccess(final FileItem fileItem) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showItem(fileItem);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    canHandle(e);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "item" key that onCreate reads on recreation.
        outState.putSerializable("item", item);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish, so every call to finish closes with the
        // slide-to-bottom animation.
        CybezoAnimationUtils.transitionSlideBottomOut(ItemPropertyActivity.this);
    }

    private void showItem(BaseItem item) {
        bindItem(item, false);
    }

    /**
     * With isTemp true, the owner, creation and modification rows are skipped, because those
     * fields may not be filled yet. Name, size, description, storage and path are bound on both
     * passes. The modified row is only ever made visible here and is never hidden.
     */
    public void bindItem(BaseItem item, boolean isTemp) {
        nameView.setText(item.name);
        sizeView.setText(SystemHelper.formatFileSize(item.size));
        if (!isTemp) {
            // Owner row: an external space with no enterprise shows the owner name plus a
            // personal-account suffix. An external space with an enterprise shows the enterprise
            // name. An internal item with a named department shows the department. Anything else
            // shows the owner name. For example, an external personal item with owned_by null
            // shows just "(" + personal_account + ")".
            SpaceLocation location = new SpaceLocation(item.full_space);
            if (location.isExternalSpace()) {//是外部内容，判断
                if (location.spaceType.enterprise == null) {
                    ownerTitleView.setText(getString(R.string.owner));
                    ownerView.setText((item.owned_by == null ? "" : item.owned_by.getName()) + "(" + getString(R.string.personal_account) + ")");
                } else {
                    ownerTitleView.setText(getString(R.string.belong_to_enterprise));
                    ownerView.setText(location.spaceType.enterprise.name);
                }
            } else if (item.department != null && item.department.getName() != null) {//企业空间
                ownerTitleView.setText(getString(R.string.belong_to_department));
                ownerView.setText(item.department.getName());
            } else {
                ownerTitleView.setText(getString(R.string.owner));
                ownerView.setText(item.owned_by == null ? "" : item.owned_by.getName());
            }
        }
        if (!isTemp) {
            // The relative creation time is followed by the creator name in parentheses, so a null
            // created_by yields a trailing " ()".
            createTimeView.setText(TimeUtils.formatRelativeDateTime(getResources(), item.created_at) + " (" + (item.created_by == null ? "" : item.created_by.getName()) + ")");
        }
        // The modified row appears only when the item is fully bound and its action status is
        // updated, created or deleted.
        if (!isTemp && item.action_status != null && (item.action_status.isType(ActionStatus.ActionType.updated) || item.action_status.isType(ActionStatus.ActionType.created) || item.action_status.isType(ActionStatus.ActionType.deleted))) {
            modifiedLayout.setVisibility(View.VISIBLE);
            modifiedTimeView.setText(TimeUtils.formatRelativeDateTime(getResources(), item.action_status.action_time) + " (" + (item.action_status.action_by == null ? "" : item.action_status.action_by.getName()) + ")");
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the row.
        if (!TextUtils.isEmpty(item.description)) {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionView.setText(item.description);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.storage)) {
            storageView.setText(item.storage);
            storageLayout.setVisibility(View.VISIBLE);
        } else {
            storageLayout.setVisibility(View.GONE);
        }

        // The breadcrumb starts with full_space, followed by the item's path entries. Because
        // full_space is always added first, paths.get(0) cannot fail even when path is null.
        ArrayList<Serializable> paths = new ArrayList<Serializable>();
        paths.add(item.full_space);
        if (item.path != null) {
            paths.addAll(item.path);
        }
        pathHolder.bindPath(paths.get(0), paths);
    }

    /**
     * The default icon comes from the item's file type. The null check skips loading if the view
     * is missing from the layout.
     */
    private void loadItemIcon(BaseItem item) {
        if (iconView != null) {
            Context context = getContext();
            int defaultIconResource = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
            // A thumbnail is requested only for a FileItem whose type supports one, keyed by its
            // file version key and id, with the type icon passed along.
            if (item instanceof FileItem && FileIconUtils.supportsThumbnail(context, item)) {
                FileItem fileItem = (FileItem) item;
                ImageLoaderHelper.getInstance(getContext()).displayThumbnail(iconView, fileItem.getFile_version_key(), item.id, defaultIconResource);
            } else {
                // Any pending display on this view is cancelled before the static icon is set, so
                // an earlier request cannot replace it.
                ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
                iconView.setImageResource(defaultIconResource);
            }
        }
    }

    @Override
    public boolean initActionBar() {
        // The action bar is titled with the property string and uses the close label as its back
        // text.
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.property)).backText(getString(R.string.close));
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public String getPageName() {
        // The simple class name identifies this page.
        return ItemPropertyActivity.class.getSimpleName();
    }

    /**
     * Breadcrumb holder whose entries are the mixed Serializable list built in bindItem. It
     * forwards its arguments to the base holder with an extra 0.
     */
    private class PathViewHolder extends BasePathTitleHolder<Serializable> {
        public PathViewHolder(View view, int default_background, int press_color, int clickable_text_color, int default_text_color, int divider_res) {
            super(view, default_background, press_color, clickable_text_color, default_text_color, divider_res, 0);
        }

        @Override
        protected String getTitle(Serializable item) {
            if (item instanceof SpaceType) {
                return ItemHolderTools.getSpaceTypeName(context, (SpaceType) item);
            } else if (item instanceof BaseItem) {
                return ((BaseItem) item).name;
            }
            return "";
        }
    }
}

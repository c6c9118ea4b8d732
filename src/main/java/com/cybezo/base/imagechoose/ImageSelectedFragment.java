package com.cybezo.base.imagechoose;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.base.R;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.imagechoose.bean.ImageFolder;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.base.imagechoose.bean.MediaComparator;
import com.cybezo.base.imagechoose.imageloader.ImagePageAdapter;
import com.cybezo.base.imagechoose.imageloader.MediaLoader;
import com.cybezo.base.imagechoose.utils.CommonAdapter;
import com.cybezo.base.imagechoose.utils.ImageViewHolder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.image.ImageSize;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.optiondialog.OptionDialogManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelectedFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks {

    private TextView folderNameView, countView;

    private GridView gridView;

    private ImagePageAdapter imageAdapter;

    private ProgressDialog loadingDialog;

    private ImageFolder currentFolder;

    private LoaderManager loaderManager;

    List<ImageFolder> folders = new ArrayList<>();

    boolean singleSelected = false;


    @Override
    protected String getPageTag() {
        return ImageSelectedFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            singleSelected = arguments.getBoolean("singleSelected", false);
        }
        loaderManager = getActivity().getSupportLoaderManager();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagechoose_main, null);
        folderNameView = (TextView) view.findViewById(R.id.id_choose_dir);
        countView = (TextView) view.findViewById(R.id.id_total_count);
        gridView = (GridView) view.findViewById(R.id.id_gridView);
        setupGrid();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loaderManager != null)
            loaderManager.destroyLoader(1);
    }

    private void setupGrid() {
        float itemWidth = (float) getResources().getDimensionPixelOffset(R.dimen.page_preview_size);
        float spaceWidth = (float) SystemHelper.getDisplayMetrics(activity).widthPixels;
        int columnCount = (int) (spaceWidth / itemWidth);
        int gird_spacing = getResources().getDimensionPixelOffset(R.dimen.image_select_grid_spacing);
        int realItemWidth = (int) ((spaceWidth - ((columnCount - 1) * gird_spacing) * 1.0f) / columnCount);
        final ImageSize gridSize = new ImageSize(realItemWidth,realItemWidth);
        gridView.setNumColumns(columnCount);
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toggleFolderDialog())
                    showFolderDialog();
            }
        });

        imageAdapter = new ImagePageAdapter(getContext(), R.layout.grid_image_item,singleSelected, gridSize) {
            @Override
            public boolean isChecked(String path) {
                return ImageSelectedFragment.this.isSelected(path);
            }

            @Override
            public void setChecked(String path, boolean isChecked) {
                ImageSelectedFragment.this.setSelected(path, isChecked);
            }

            @Override
            public void onBeforeCheck() {
                if (singleSelected){
                    SelectManager.clearSelection(ImageSelectedFragment.this);
                }
            }

            @Override
            public boolean canCheckMore() {
                List selectedItems = SelectManager.getSelectedItems(ImageSelectedFragment.this, false);
                int maxCount = SelectManager.getMaxCount(ImageSelectedFragment.this);
                if (selectedItems.size() >= maxCount) {
                    MessageToast.showText(context, context.getString(R.string.max_files_upload_one_time, maxCount));
                    return false;
                }
                return true;
            }
        };
        gridView.setAdapter(imageAdapter);
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle bundle) {
        super.onLoadData(firstLoad, bundle);
        if (firstLoad)
            loadImages();
    }

    private void loadImages() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            MessageToast.showText(getContext(), getString(R.string.no_external_storage));
            Toast.makeText(getContext(), R.string.no_external_storage, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
        loaderManager.initLoader(1, null, this);
    }

    final void showFolderDialog() {
        View folderList = createFolderList();
        if (folderList == null) return;

        OptionDialog dialog = new OptionDialog(getContext());
        dialog.setContentView(folderList);
        dialog.setContentGravity(Gravity.BOTTOM)
                .setContentMargins(0, getResources().getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height), 0, SystemHelper.dpToPx(getContext(), 50f))
                .setCancelable(true)
                .setDimBackground(false, 0).setOutsideCancelable(true)
                .show(activity, "image_folder_chooose");
    }

    //@return true: an existing dialog was toggled; false: none exists yet, need to create one
    final boolean toggleFolderDialog() {
        OptionDialogManager optionDialogManager = activity.getOptionDialogManager();
        OptionDialog optionDialog = optionDialogManager.findDialog("image_folder_chooose");
        if (optionDialog != null) {
            if (optionDialog.isShown()) {
                optionDialog.dismiss();
            } else {
                optionDialogManager.showDialog(optionDialog);
            }
            return true;
        }
        return false;
    }

    private View createFolderList() {
        if (folders.size() > 0) {
            Context context = getContext();
            ListView listView = new ListView(context);
            listView.setBackgroundResource(R.color.white);
            listView.setDivider(ContextCompat.getDrawable(context, R.color.pop_viewer_line));
            listView.setDividerHeight(SystemHelper.dpToPx(context,0.4f));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    selectFolder(folders.get(position));
                }
            });
            listView.setAdapter(new CommonAdapter<ImageFolder>(context, folders,
                    R.layout.list_image_dir_item) {
                @Override
                public void convert(ImageViewHolder helper, ImageFolder item) {
                    helper.setText2(R.id.id_dir_item_name, item.getDisplayName(getContext()));
                    helper.setImage(R.id.id_dir_item_image, item.getCoverPath());
                    helper.setText2(R.id.id_dir_item_count, getString(R.string.picture_by_count, item.getCount()));
                }
            });
            return listView;
        }
        return null;
    }

    public void selectFolder(ImageFolder folder) {
        imageAdapter.setItems(folder.getSortedItems(new MediaComparator()));
        imageAdapter.notifyDataSetChanged();
        SelectManager.clearSelection(ImageSelectedFragment.this);
        updateCount(0);
        folderNameView.setText(folder.getDisplayName(getContext()));
        toggleFolderDialog();
    }

    public void updateCount(int count) {
        countView.setText(getString(R.string.picture_by_count, count));
    }

    public boolean isSelected(Serializable filePath) {
        return SelectManager.isSelected(ImageSelectedFragment.this, filePath);
    }

    public void setSelected(Serializable filePath, boolean isAdd) {
        SelectManager.setSelected(ImageSelectedFragment.this, filePath, isAdd);
        updateCount(SelectManager.getSelectedItems(ImageSelectedFragment.this, false).size());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MediaLoader.newInstance(getContext(), MediaLoader.LoadType.ImageAndVideo);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        groupImagesByFolder(loader, (Cursor) data);
    }

    public void groupImagesByFolder(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.isClosed()) {
            return;
        }
        while (cursor != null && cursor.moveToNext()) {
            Item item = Item.fromCursor(cursor);
            String path = item.getPath();
            File imageFile = new File(path);
            File parentFile = imageFile.getParentFile();
            if (parentFile == null) continue;
            String dirPath = parentFile.getAbsolutePath();
            ImageFolder imageFolder = new ImageFolder(dirPath);
            if (folders.contains(imageFolder)) {
                int index = folders.indexOf(imageFolder);
                imageFolder = folders.get(index);
                imageFolder.addItem(item);
            } else {
                imageFolder.setLastModified(parentFile.lastModified());
                imageFolder.addItem(item);
                folders.add(imageFolder);
                Collections.sort(folders, new Sort<ImageFolder>(Sort.Type.time,
                        Sort.Order.desc) {

                    @Override
                    protected long getTime(ImageFolder folder) {
                        return getFolderTime(folder);
                    }

                    protected long getFolderTime(ImageFolder folder) {
                        return folder != null
                                ? folder.getLastModified() : 0;
                    }
                });
            }
        }
        if (!folders.isEmpty()) {
            currentFolder = folders.get(0);
        }
        if (cursor != null)
            cursor.close();
        loadingDialog.dismiss();
        showCurrentFolder();
    }

    private void showCurrentFolder() {
        if (currentFolder == null) {
            Toast.makeText(getContext(), getString(R.string.not_find_pictures), Toast.LENGTH_SHORT).show();
            return;
        }
        imageAdapter.setItems(currentFolder
                .getSortedItems(new MediaComparator()));
        imageAdapter.notifyDataSetChanged();
        updateCount(SelectManager.getSelectedItems(ImageSelectedFragment.this, false).size());
    }

    @Override
    public void onLoaderReset(Loader loader) {
        imageAdapter.clear();
    }

    public static Bundle createArguments(boolean singleSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("singleSelected", singleSelect);
        return bundle;
    }
}

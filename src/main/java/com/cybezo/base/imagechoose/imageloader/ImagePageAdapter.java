/*
 * Grid adapter for choosing images, leaving the selection state to the subclass through four
 * abstract hooks. convert sizes each cell to gridSize, loads the image cropped to the centre and
 * sets the checkbox; a tap on the cell toggles selection. Before checking a new image,
 * onBeforeCheck runs and canCheckMore may refuse, while unchecking is always allowed. After any
 * change the whole list is redrawn, so every visible checkbox matches the new state.
 */
package com.cybezo.base.imagechoose.imageloader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.base.imagechoose.utils.CommonAdapter;
import com.cybezo.base.imagechoose.utils.ImageViewHolder;
import com.cybezo.image.ImageSize;

public abstract class ImagePageAdapter extends CommonAdapter<Item> {
    private final boolean singleSelected;
    private final ImageSize gridSize;

    public ImagePageAdapter(Context context, int layoutId, boolean singleSelected, ImageSize gridSize) {
        super(context, null, layoutId);
        this.singleSelected = singleSelected;
        this.gridSize = gridSize;
    }

    public abstract boolean isChecked(String path);

    public abstract void setChecked(String path, boolean isChecked);

    public abstract void onBeforeCheck();

    public abstract boolean canCheckMore();

    @Override
    public void convert(ImageViewHolder holder, Item item) {
        final String path = item.getPath();
        ImageView imageView = holder.findView(R.id.iv_image_page_item);
        CheckBox checkBox = holder.findView(R.id.cb_image_page_item);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Each cell is forced to the same size, so all images line up on the grid.
        params.width = gridSize.getWidth();
        params.height = gridSize.getHeight();
        imageView.setLayoutParams(params);
        ImageLoaderHelper.getInstance(context).displayCenterCropImage(imageView, path, 0);

        boolean checked = isChecked(path);
        checkBox.setChecked(checked);
        // In single mode only the checked image shows its box; in multi mode every box is visible.
        checkBox.setVisibility(checked || !singleSelected ? View.VISIBLE : View.GONE);
        // The box is not clickable so the tap reaches the cell's click listener, which owns the
        // toggling.
        checkBox.setClickable(false);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time, since the selection may have changed since this cell
                // was bound.
                boolean checked = isChecked(path);
                if (!checked) {
                    // onBeforeCheck runs before the limit check, giving the subclass a chance to
                    // free room, e.g. clearing the old pick in single mode.
                    onBeforeCheck();
                    if (!canCheckMore()) {
                        return;
                    }
                }
                setChecked(path, !checked);
                // Redraws every row, not just this one, so a previously checked cell also updates.
                notifyDataSetChanged();
            }
        });
    }
}

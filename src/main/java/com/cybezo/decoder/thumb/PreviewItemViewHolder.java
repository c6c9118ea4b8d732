/*
 * Holds the image and page-number views of one preview row and passes taps on the whole row to a
 * listener along with the row's current position. setImageSize lets binding code resize the image
 * view before content is loaded into it.
 */
package com.cybezo.decoder.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.decoder.R;

public class PreviewItemViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final ImageView pageImage;
    public final TextView pageNumberView;

    public PreviewItemViewHolder(View itemView, final OnItemClickListener listener) {
        super(itemView);
        pageImage = (ImageView) itemView.findViewById(R.id.page_image);
        pageNumberView = (TextView) itemView.findViewById(R.id.page_number);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row is bound, so it
                // stays right after rows move. It is NO_POSITION while the row is being removed or
                // before layout, and such taps are dropped.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    public void setImageSize(int width, int height) {
        // A zero or negative size leaves the current layout params as they are instead of
        // collapsing the image.
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = pageImage.getLayoutParams();
        params.width = width;
        params.height = height;
        pageImage.setLayoutParams(params);
    }
}

package com.cybezo.file.transfer.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.transfer.holder.OfflineRecordHolder;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.OfflineState;

import java.util.List;

/**
 * 离线文件传输列表delegate
 */
public class OfflineRecordDelegate extends ListAdapterDelegate<NewOfflineRecord> {
    private Context context;
    protected Drawable divider;

    public OfflineRecordDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.transfer_item, parent, false);
        return new OfflineRecordHolder(context, contentView);
    }

    @Override
    protected void onBindViewHolder(final NewOfflineRecord item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        OfflineRecordHolder recordHolder = (OfflineRecordHolder) holder;
        recordHolder.bind(item);
        recordHolder.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineHelper.INSTANCE.cancel(item.fileItem);
            }
        });
        recordHolder.setStateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OfflineState.isFinished(item.getState()) && !OfflineState.isWaitingForNet(item.getState())) {
                    //暂停或失败时重新下载
                    if ((OfflineState.isPaused(item.getState()) || OfflineState.isFailed(item.getState())) && !OfflineState.isWaitingForNet(item.getState())) {
                        OfflineHelper.INSTANCE.download(item.fileItem);
                    }
                } else {
                    OfflineHelper.INSTANCE.pause(item.fileItem);
                }
            }
        });
        recordHolder.setDividerDrawable(divider);
    }

    @Override
    public boolean isForViewType(Object items) {
        //筛除离线任务中的已经完成任务
        return items instanceof NewOfflineRecord && !OfflineState.isSucceed(((NewOfflineRecord) items).getState());
    }
}

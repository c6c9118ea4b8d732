package com.cybezo.file.folderlist.offline;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.transfer.NewOfflineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineDataObtainer extends TaskDataObtainer {


    IOfflineListView listView;
    private Sort<NewOfflineItem> sorter;


    @Override
    public Object process() {
        return queryOfflineItems();
    }

    @Override
    public void onResult(boolean fromCache, Object result) {
        publishItems(fromCache, (List<NewOfflineItem>) result);
    }

    public OfflineDataObtainer(final BasePageInterface page, IOfflineListView listView) {
        super(page);
        this.listView = listView;
        sorter = new Sort<NewOfflineItem>() {
            @Override
            public int compare(NewOfflineItem lhs, NewOfflineItem rhs) {
                return compareFinishedTime(lhs,rhs);
            }

            //按照完成时间反向排序
            public int compareFinishedTime(NewOfflineItem lhs, NewOfflineItem rhs){
                if(lhs.finishedTime>rhs.finishedTime){
                    return -1;
                }else if(lhs.finishedTime==rhs.finishedTime){
                    return 0;
                }else{
                    return 1;
                }
            }
        };
    }


    public List<NewOfflineItem> queryOfflineItems() {
        List<NewOfflineItem> items = NewOfflineItemService.instance().queryAll();
        final List<Long> fileIdsToBeRemoved = new ArrayList<Long>();
        List<NewOfflineItem> validItems = CollectionUtils.filter(items, new CollectionUtils.Filter<NewOfflineItem>() {

            @Override
            public boolean accept(NewOfflineItem item) {
                return acceptActiveItem(item);
            }

            //回收站的离线记录删除
            public boolean acceptActiveItem(NewOfflineItem item) {
                if (item == null) {
                    return false;
                } else if (item.fileItem == null || item.fileItem.in_trash) {
                    fileIdsToBeRemoved.add(item.getFileId());
                    return false;
                } else {
                    return true;
                }
            }
        });

        if(!fileIdsToBeRemoved.isEmpty()){
            NewOfflineItemService.instance().deleteOfflineItemByIds(fileIdsToBeRemoved);
        }
        return validItems;
    }

    public void publishItems(boolean fromCache, final List<NewOfflineItem> items) {
        Collections.sort(items,sorter.getComparator());
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.beforeListUpdate();
                listView.showOfflineItems(items);
            }
        });
    }



    @Override
    public Object loadData() throws Exception {
        return loadItemsInBackground();
    }

    public List<NewOfflineItem> loadItemsInBackground() throws Exception{
        return null;
    }
}

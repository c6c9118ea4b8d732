package com.cybezo.file.preview;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

/**
 * 预览
 */

public class ReturnPreviewProcessor extends BaseEventPresenter {

    public ReturnPreviewProcessor(BasePageInterface page) {
        super(page);
    }

    public boolean onPreviewAction(BaseItem fileItem, String action) {
        if(getString(R.string.preview).equals(action)){
            if(getContext2() instanceof CoEditActivity){
                ((CoEditActivity) getContext2()).switchToViewMode();
            }
            return true;
        }
        return false;
    }
}

package com.cybezo.msg.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class ShareMessageDelegate extends BaseMessageDelegate {

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context,parent);
    }

    public ShareMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object t) {
        return t instanceof Message&&((Message)t).isType(MessageType.share_link);

    }

    /**
     * 分享消息
     */
    private class ViewHolder extends BaseMessageItemHolder<Message.ShareItemBundle> {


        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected CharSequence getTitle(Message message, Message.ShareItemBundle additional_info) {
            return additional_info.item_name;
        }

        @Override
        protected CharSequence getDescName(Message message, Message.ShareItemBundle messageItemBundle) {
            return messageItemBundle.sender_full_name;
        }

        @Override
        protected CharSequence getDescInfo(Message message, Message.ShareItemBundle messageItemBundle) {
            CharSequence shareHint;
            if(!"file".equals(messageItemBundle.item_type)){
                if(messageItemBundle.source==1){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_share_folder_to_you_1,"");
                }else if(messageItemBundle.source==2){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_reopen_the_share,"");
                }else if(messageItemBundle.source==4){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_update_the_msg_for_share,"");
                }else{
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_share_folder_to_you_1,"");
                }
            }else{
                if(messageItemBundle.source==1){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_share_file_to_you_1,"");
                }else if(messageItemBundle.source==2){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_reopen_the_share,"");
                }else if(messageItemBundle.source==4){
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_update_the_msg_for_share,"");
                }else{
                    shareHint=ShareMessageDelegate.this.context.getString(R.string.someone_share_file_to_you_1,"");
                }
            }
            return shareHint;
        }

        @Override
        protected int getIconResId(Message message, Message.ShareItemBundle messageItemBundle) {
            return R.drawable.vector_message_share;
        }
    }
}

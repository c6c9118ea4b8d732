package com.cybezo.model.message;

public enum MessageType {
    all,
    review, //文档审批
    share_link,//共享链接
    comment,//评论
    collab,//协作
    follow,
    process_collection,//流程填写
    process_collection_notice,//提醒填写
    behavior_review,//行为审批
    folder,//项目
}

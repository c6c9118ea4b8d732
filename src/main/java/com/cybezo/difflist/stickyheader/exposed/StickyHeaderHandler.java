package com.cybezo.difflist.stickyheader.exposed;

/**
 * 实现StickyHeader功能时，根据Position找到对应的Header实例
 */
public interface StickyHeaderHandler {

    /**
     * Sticky头部绑定数据中使用的position，和原始数据的position相同：即获取的厂库中有bind的header也有普通item，但是未过滤”普通item“。
     */
    Object getHeader(int position);
}

package com.cybezo.difflist.stickyheader.exposed;

/**
 * 实现StickyHeader功能时，用此接口标记该Item可作为StickyHeader实例使用
 */
public interface StickyHeader {
}

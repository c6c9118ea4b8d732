package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.Locale;

/**
 * Bookmark ，常用位置（标签）接口
 */
public class BookmarkApi extends NetApi {

    /**
     * 添加一个常用项目（标签）
     */
    public static NetParams<DataTypes.BookMarkAddResponse> addBookmark(BookMarkType type,
                                                                       long id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/add").post()
                .param("typed_id", String.format(Locale.ENGLISH, "%s_%d", type.name(), id))
                .responseType(DataTypes.BookMarkAddResponse.class).build();
    }

    /**
     * 删除一个常用项目（标签）
     */
    public static NetParams<DataTypes.SimpleResponse> deleteBookmark(final BookMarkType type, final long id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/delete").post()
                .param("typed_id", String.format(Locale.ENGLISH, "%s_%d", type.name(), id)).responseType(DataTypes
                        .SimpleResponse.class).build();
    }

    /**
     * book mark list
     *
     * @param pageNumber 页码（未使用）
     */
    public static NetParams<DataTypes.BookMarkListResponse> getBookmarkList(int
                                                                                    pageNumber) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/get_list").get()
                .responseType(DataTypes.BookMarkListResponse.class).build();
    }

    /**
     * 设置置顶/取消置顶（标签）
     *
     * @param bookMarkId 常用项目id
     * @param isTop      是否置顶
     */
    public static NetParams<DataTypes.SimpleResponse> setBookmarkTop(final long bookMarkId,
                                                                     final boolean isTop) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/top").post()
                .param("frequently_used_item_id", bookMarkId).param("top", isTop).responseType(DataTypes
                        .SimpleResponse.class).build();
    }

    /**
     * 获取标签空间信息
     */
    public static NetParams<DataTypes.BookMarkSpaceInfoResponse> getBookmarkSpaceInfo() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/get_space_info").get()
                .responseType(DataTypes.BookMarkSpaceInfoResponse.class).build();
    }
}

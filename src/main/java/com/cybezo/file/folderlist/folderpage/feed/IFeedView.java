package com.cybezo.file.folderlist.folderpage.feed;

import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.model.Feed;

import java.util.List;

public interface IFeedView extends IJumpPreviewView {

    void showFeeds(List<Feed> feedList, long time);

    void appendFeeds(List<Feed> feedList, long time);

    void hideLoading();

    void onNoPermissionDismissed();

}

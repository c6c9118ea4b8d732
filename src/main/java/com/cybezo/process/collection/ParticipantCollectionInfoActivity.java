/*
 * Shows one collection process to a participant and lets them upload files into it. The process
 * comes from saved state, from the intent, or is loaded by id from an attached message; the
 * presenter then calls back into showCollection and, for a valid process, showActorWithItems. That
 * callback merges the server's items with this process's local upload records from the
 * CollectionUploadHelper singleton. Upload progress arrives through a listener registered under a
 * page name built from processId and removed in onDestroy, and every callback is posted to the UI
 * thread before the adapter is touched. Access-denied and not-found upload errors cancel the
 * process's uploads and show a dialog that reloads the process when confirmed.
 */
package com.cybezo.process.collection;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.ProcessApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUploadItemDelegate;
import com.cybezo.process.collection.delegate.ParticipantCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.upload.CollectionUploadHelper;
import com.cybezo.process.collection.upload.CollectionUploadListener;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.service.msg.MsgService;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/collection/activity/ParticipantCollectionInfoActivity")
public class ParticipantCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView {

    private CustomRefreshLayout refreshLayout;
    ParticipantCollectionInfoAdapter adapter;
    private View loadingView;
    private Message message;

    CollectionInfoPresenter presenter;
    DialogFragment refreshDialog;
    long processId;
    private View uploadButton;
    private TextView uploadButtonText;
    private FileUploadPresenter uploadPresenter;
    /**
     * Orders upload records by added time, oldest first, using Sort.compareTime. For example,
     * records added at 100 and 200 list as 100 then 200. The list is sorted this way each time it
     * is handed to resetUploadRecords.
     */
    Sort<CollectionUploadRecord> recordComparator = new Sort<CollectionUploadRecord>() {
        @Override
        public int compare(CollectionUploadRecord collectionUploadRecord, CollectionUploadRecord t1) {
            return compareTime(collectionUploadRecord, t1, Sort.Order.asc);
        }

        @Override
        protected long getTime(CollectionUploadRecord recordCollectionUploadWrapper) {
            return recordCollectionUploadWrapper.getAddedTime();
        }
    };
    /**
     * Upload callbacks may arrive off the main thread, so each one goes through runOnUiThread
     * before touching the adapter. Waiting and paused rebuild the whole upload list from the
     * helper, because a newly queued record is not yet in the adapter. The other events update
     * only the one record already shown.
     */
    private CollectionUploadListener uploadListener = new CollectionUploadListener() {
        @Override
        public void onWaiting(CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    {
                        // Reads records for processId, not the single record passed in, so the
                        // rows match the helper's full list for this process.
                        List<CollectionUploadRecord> list = CollectionUploadHelper.INSTANCE.getRecordsByProcessId(processId);
                        Collections.sort(list, recordComparator);
                        adapter.resetUploadRecords(list, false);
                    }
                }
            });


        }

        @Override
        public void onStart(final CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateUploadRecord(record);
                }
            });

        }

        @Override
        public void onProgress(final CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateUploadRecord(record);
                }
            });
        }

        @Override
        public void onError(final CollectionUploadRecord record, final Exception exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a NetworkException is handled; any other exception leaves the record's
                    // row as it was.
                    if (exception instanceof NetworkException) {
                        if (((NetworkException) exception).getExceptionType().equals(NetworkException.NetExcep.resource_access_denied)) {
                            // Setting the flag makes canHandle finish the page on the next
                            // access-denied failure instead of showing a second dialog.
                            accessDenied = true;
                            // Cancels every upload of this process and removes the records that
                            // cancelByProcessId returns, so no rows are left for uploads that
                            // cannot complete.
                            adapter.removeUploadRecords(CollectionUploadHelper.INSTANCE.cancelByProcessId(processId));
                            showMessageDialog(getString(R.string.collection_is_invailed));
                        } else if (((NetworkException) exception).getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
                            adapter.removeUploadRecords(CollectionUploadHelper.INSTANCE.cancelByProcessId(processId));
                            showMessageDialog(getString(R.string.collection_is_invailed));
                        } else {
                            adapter.updateUploadRecord(record);
                        }
                    }
                }
            });
        }

        @Override
        public void onSucceed(final CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateUploadRecord(record);
                }
            });
        }

        @Override
        public void onPaused(CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    {
                        // Same rebuild as onWaiting, so the list again matches the helper's
                        // records for this process.
                        List<CollectionUploadRecord> list = CollectionUploadHelper.INSTANCE.getRecordsByProcessId(processId);
                        Collections.sort(list, recordComparator);
                        adapter.resetUploadRecords(list, false);
                    }
                }
            });
        }

        @Override
        public void onCanceled(final CollectionUploadRecord record) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateUploadRecord(record);
                }
            });
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // message is assigned in onCreate, which runs before onPostCreate. The message is marked
        // read only when it has unread entries, and no callback is passed.
        if (message != null) {
            if (message.getUnReadCount() > 0) {
                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                msgService.markAsRead(message.getId(), null);
            }

        }
    }

    /**
     * True once an upload has failed with resource_access_denied; showCollection resets it when a
     * process is shown.
     */
    boolean accessDenied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a usable session, send the user to the login page
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isHomeActivityTop() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            finish();
        }
        setContentView(R.layout.activity_participant_collection_info);
        loadingView = findViewById(com.cybezo.base.R.id.loading);
        refreshLayout = (CustomRefreshLayout) findViewById(com.cybezo.base.R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(com.cybezo.base.R.id.recycler_view);
        uploadButton = findViewById(R.id.fl_upload);
        uploadButtonText = (TextView) findViewById(R.id.tv_upload);
        ViewCompat.setElevation(uploadButton, getResources().getDimension(R.dimen.bottom_btn_elevation));
        // The presenter reports back through this activity as ICollectionInfoView: loadInfo leads
        // to showCollection, which calls loadActorItems, which leads to showActorWithItems.
        presenter = new CollectionInfoPresenter(this, this);
        // Handles three sources. New local files and camera captures are queued in the upload
        // helper, which then reports through uploadListener. Existing files are added by id with
        // addItemsToCollection. The first two callbacks read adapter.getProcess() without a null
        // check, so a process must already be shown.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {

            @Override
            public void onUploadFilesSelected(ArrayList<UploadFileBeen> upLoadFiles) {
                CollectionProcess process = adapter.getProcess();
                for (UploadFileBeen newFile : upLoadFiles) {
                    CollectionUploadHelper.INSTANCE.upload(process.id, newFile.getPath());
                }
            }

            @Override
            public void onCameraCaptured(String file) {
                CollectionProcess process = adapter.getProcess();
                CollectionUploadHelper.INSTANCE.upload(process.id, file);
            }

            @Override
            public void onFilesSelected(final ArrayList<FileItem> existFiles) {
                if (existFiles != null && adapter != null && adapter.getProcess() != null) {
                    // Copies the selected files' ids into an array for the request; an empty
                    // selection gives a zero-length array.
                    long[] array = new long[existFiles.size()];
                    for (int j = 0; j < existFiles.size(); j++) {
                        array[j] = existFiles.get(j).id;
                    }
                    addItemsToCollection(adapter.getProcess().id, array);
                }
            }
        });
        // Pull-to-refresh reloads only once a process is known. Load-more is turned off, since
        // this page has no paging.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CollectionProcess process = adapter.getProcess();
                if (process != null) {
                    presenter.loadInfo(process.id);
                }
            }
        });
        refreshLayout.setLoadEnable(false);
        CollectionProcess collection = null;
        // Saved state takes priority over the intent extras, so after recreation the last shown
        // process is reused.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            collection = (CollectionProcess) savedInstanceState.getSerializable("collection");
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        }

        adapter = new ParticipantCollectionInfoAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(asBaseActivity()));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        setupDelegates();
        showLoading();
        // Without a collection object, the process id is read from the message's CollectionBundle
        // and loaded from the server; this path needs a non-null message. processId is set before
        // registerUploadListener because getPageName includes it.
        if (collection != null) {
            this.processId = collection.id;
            showCollection(collection);
        } else {
            this.processId = message.getMessageContent(Message.CollectionBundle.class).process_id;
            presenter.loadInfo(processId);
        }
        // The listener is keyed by getPageName(); onDestroy removes it with the same key, and
        // processId does not change after this point.
        registerUploadListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        // The saved process can be null if loading had not finished; the next onCreate then falls
        // back to loading by the message's process id.
        outState.putSerializable("collection", adapter.getProcess());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing by the same page name stops the helper from calling into this finished
        // activity.
        CollectionUploadHelper.INSTANCE.removeListener(getPageName());
    }

    @Override
    public void onBackPressed() {
        // Back always goes through leaveActivity so the user lands on a home or login screen
        // instead of leaving the app.
        leaveActivity();
    }

    /**
     * Returns true for errors handled here. A stopped process shows the reload dialog. Access
     * denied finishes at once if an upload already hit it (accessDenied); otherwise it shows a
     * non-cancelable notice. Every other error goes to the base handler.
     */
    @Override
    public boolean canHandle(Throwable throwable) {
        NetworkException.NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.process_is_stopped.equals(exceptionType)) {
            showMessageDialog(throwable.getMessage());
            return true;
        } else if (NetworkException.NetExcep.resource_access_denied.equals(exceptionType)) {
            if (accessDenied) {
                // Dismisses any loading dialog before finishing so it is not left attached to the
                // fragment manager.
                LoadingBuilder.dismiss(getSupportFragmentManager());
                finish();
                return true;
            } else {
                SimpleDialogBuilder.builder()
                        .setContent(getString(R.string.collection_is_invailed)).setCancelText(getString(com.cybezo.nwafu.R.string.know)).setCancelAble(false)
                        .setActionButtonClick(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog sets only cancel text, so the negative button is the
                                // one that leaves the page.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    finish();
                                }
                            }
                        }).build()
                        .show(getSupportFragmentManager(), "collection_error");
                return true;
            }

        }
        return super.canHandle(throwable);
    }

    private void registerUploadListener() {
        CollectionUploadHelper.INSTANCE.addListener(getPageName(), uploadListener);
    }

    /**
     * Clicking an upload row retries only records marked as faulted; clicks on other records do
     * nothing. The adapter receives the header, upload-row, item, empty and upload-text delegates.
     */
    private void setupDelegates() {
        ParticipantCollectInfoHeaderDelegate headerDelegate = new ParticipantCollectInfoHeaderDelegate(this);
        CollectionUploadItemDelegate uploadItemDelegate = new CollectionUploadItemDelegate(this);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this, false);
        UploadTextDelegate uploadTextDelegate = new UploadTextDelegate(this);
        uploadItemDelegate.setOnItemClickListener(new ItemClickListener<CollectionUploadRecord>() {
            @Override
            public void onItemClick(View v, CollectionUploadRecord body, int subPosition) {
                if (body.isFault())
                    CollectionUploadHelper.INSTANCE.uploadRecord(body);
            }
        });
        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(uploadItemDelegate);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        adapter.addDelegate(uploadTextDelegate);
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.collection_details))
                .backVisible(true);
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }


    /**
     * Last step of the load chain. It rebuilds upload rows from the helper, sets the server's
     * items, and clears the refresh spinner, the loading dialog and the inline loading view.
     */
    @Override
    public void showActorWithItems(DataTypes.ActorWithItems items) {
        refreshLayout.setRefreshing(false);
        List<CollectionUploadRecord> list = CollectionUploadHelper.INSTANCE.getRecordsByProcessId(processId);
        Collections.sort(list, recordComparator);
        adapter.resetUploadRecords(list, true);
        adapter.setCollectionItems(items.process_items);
        LoadingBuilder.dismiss(getSupportFragmentManager());
        hideLoading();
    }

    /**
     * On success it shows the loading dialog and reloads the process, so the new items appear;
     * showActorWithItems or the invalid branch of showCollection dismisses that dialog. Failures
     * are routed to canHandle on the UI thread, and its result is ignored.
     */
    private void addItemsToCollection(long processId, long[] ids) {
        NetEngine.request(
                ProcessApi.addItemsToCollection(processId, ids, true)
        ).enqueue(new NetCallBack<DataTypes.CollectionUploadResponse>() {
            @Override
            public void onSuccess(DataTypes.CollectionUploadResponse object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown under the tag "_loading_dialog";
                        // LoadingBuilder.dismiss later closes it.
                        LoadingBuilder.builder().content("")
                                .build()
                                .show(getSupportFragmentManager(), "_loading_dialog");
                        presenter.loadInfo(adapter.getProcess().id);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canHandle(e);
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and camera results so uploadPresenter can call the callbacks set up in
        // onCreate.
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Closed or expired processes get grey text and a click that shows a notice. An invalid
     * process gets grey text and is made non-clickable. A valid process gets the theme color, and
     * a click opens the upload menu.
     */
    private void updateUploadButton(CollectionProcess process) {
        if (process.is_closed || process.is_expired) {
            uploadButtonText.setTextColor(Color.parseColor("#dbdcdd"));
            uploadButton.setOnClickListener(new ParticipantCollectionInfoActivityClosedUploadNotice(this));
        } else if (!process.is_valid) {
            uploadButtonText.setTextColor(Color.parseColor("#dbdcdd"));
            uploadButton.setClickable(false);
        } else {
            uploadButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
            uploadButton.setOnClickListener(new ParticipantCollectionInfoActivityUploadMenuOpener(this));
        }
    }

    /**
     * refreshDialog being non-null blocks a second dialog, so several failing uploads produce one
     * prompt. On confirm it clears the field, shows the loading dialog and reloads the process.
     */
    private void showMessageDialog(String message) {
        if (refreshDialog == null) {
            refreshDialog = SimpleDialogBuilder.builder()
                    .setContent(message).setOkText(getString(com.cybezo.nwafu.R.string.know)).setCancelAble(false)
                    .setActionButtonClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            refreshDialog = null;
                            LoadingBuilder.builder().content("").build().show(getSupportFragmentManager(), "_loading_dialog");
                            // Reloading through loadInfo sends the result back through
                            // showCollection, which refreshes both the list and the upload button.
                            presenter.loadInfo(adapter.getProcess().id);
                        }
                    }).build()
                    .show(getBaseActivity().getSupportFragmentManager(), "refresh_simple_dialog");
        }
    }

    /**
     * Left empty; this page draws the participant's own items through showActorWithItems.
     */
    @Override
    public void showActorsWithItems(int desc, List<DataTypes.ActorWithItems> actors) {

    }

    /**
     * Clears accessDenied because a freshly loaded process gives a new state. For an invalid
     * process no item load follows, so the list is emptied and every loading indicator is stopped
     * here. The upload button is updated on both branches.
     */
    @Override
    public void showCollection(CollectionProcess process) {
        accessDenied = false;
        adapter.setProcess(process);
        if (!process.is_valid) {
            adapter.clearItems();
            hideLoading();
            refreshLayout.setRefreshing(false);
            LoadingBuilder.dismiss(getSupportFragmentManager());
        } else {
            // Continues the chain; showActorWithItems finishes the loading state.
            presenter.loadActorItems(process.id);
        }

        updateUploadButton(process);
    }

    /**
     * Left empty; the participant view does not list actors.
     */
    @Override
    public void showActors(List<ProcessActor> actors, List<ProcessActor> emailStrengers) {
    }

    @Override
    public String getPageName() {
        // For example, processId 42 gives "ParticipantCollectionInfoActivity_42", so pages for
        // different processes register under separate keys.
        return ParticipantCollectionInfoActivity.class.getSimpleName() + "_" + processId;
    }

    /**
     * If the home activity is on top, it just finishes with a slide animation. Otherwise it first
     * opens the main activity or, without a login, the login page with a cleared task, so
     * finishing does not leave the user outside the app.
     */
    protected void leaveActivity() {
        if (AppStateManager.isHomeActivityTop()) {
            finish();
            overridePendingTransition(com.cybezo.nwafu.R.anim.slide_left_in, com.cybezo.nwafu.R.anim.slide_right_out);
        } else {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
            } else {
                ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            }
            finish();
            overridePendingTransition(com.cybezo.nwafu.R.anim.slide_left_in, com.cybezo.nwafu.R.anim.slide_right_out);
        }
    }
}

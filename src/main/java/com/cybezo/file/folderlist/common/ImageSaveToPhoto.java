/*
 * Saves the image of one file item to the device photo album while a loading dialog covers the
 * screen. onCreate reads the item from the intent. The first time the window gains focus,
 * saveToPhotoAlbum runs: it shows a loading dialog and, 200 ms later, asks PreviewHelper for a
 * local copy. When that copy is prepared, the file is written to the album on an io thread and a
 * success or fail dialog replaces the loading one. Dismissing any of these dialogs finishes the
 * activity with a fade, and the Back key is ignored throughout.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.file.R;
import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.SimplePreviewListener;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImageSaveToPhoto extends BaseActivity {
    FileItem fileItem;
    /**
     * Guards against starting the save twice. Focus returns to the window in cases such as after a
     * dialog closes, and without this flag each return would start another save.
     */
    private boolean started2 = false;

    @Override
    public String getPageName() {
        return ImageSaveToPhoto.class.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step uses fileItem without a null check, so the launching intent must carry
        // a FileItem under "ItemInfo".
        fileItem = (FileItem) getIntent().getSerializableExtra("ItemInfo");
    }

    /**
     * The empty body ignores Back, so the screen can only close through a dialog's dismiss
     * listener.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !started2) {
            started2 = true;
            // Posting defers the save until the current focus callback has returned, instead of
            // showing a dialog from inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    saveToPhotoAlbum();
                }
            });
        }
    }

    final void saveToPhotoAlbum() {
        // If this loading dialog is dismissed, the preview for the item is cancelled before the
        // activity closes, so the load does not keep running for a finished screen.
        LoadingBuilder.builder().content(getString(R.string.image_saving_to_photo_album)).type(LoadingBuilder.Type.loading).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //cancel
                PreviewHelper.instance.cancelPreview(fileItem);
                finishActivity();
            }
        }).build().show(getSupportFragmentManager());
        // The preview request starts 200 ms after the loading dialog is shown.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PreviewHelper.instance.startPreview(new LoadPreviewRequest.Builder(fileItem).build(), new SimplePreviewListener() {
                    @Override
                    public void onError(Exception e) {
                        // The dialog is built inside runOnUiThread, so it is shown on the main
                        // thread whatever thread delivers the listener callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.builder().content(getString(R.string.image_save_to_photo_album_fail)).type(LoadingBuilder.Type.fail).dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishActivity();
                                    }
                                }).build().show(getSupportFragmentManager());
                            }
                        });

                    }

                    @Override
                    public void onPrepared(final PreviewParams params) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The album write runs on the io scheduler and its result comes
                                // back on the main thread. The observable emits true once, after
                                // savePictureToPhoto returns. If that call throws, the error
                                // consumer below shows the fail dialog instead.
                                Observable.create(new ObservableOnSubscribe<Boolean>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                        CybezoFileCache.savePictureToPhoto(getContext(), params.getLocalPath(), fileItem.getName());
                                        e.onNext(true);
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        LoadingBuilder.builder().content(getString(R.string.image_save_to_photo_album_success)).type(LoadingBuilder.Type.success).dismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finishActivity();
                                            }
                                        }).build().show(getSupportFragmentManager());
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failed write ends the same way as a preview error: a
                                        // fail dialog whose dismissal closes the activity.
                                        LoadingBuilder.builder().content(getString(R.string.image_save_to_photo_album_fail)).type(LoadingBuilder.Type.fail).dismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finishActivity();
                                            }
                                        }).build().show(getSupportFragmentManager());
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }, 200);


    }


    final void finishActivity() {
        // This finishes the activity, letting any shared-element return transition run, and
        // replaces the default exit animation with android's built-in fade_out and fade_in.
        supportFinishAfterTransition();
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super drops the Back key-down event. The matching key-up
        // still reaches super, which leads only to the empty onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}

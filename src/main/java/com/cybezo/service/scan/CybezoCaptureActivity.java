package com.cybezo.service.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.service.R;
import com.cybezo.service.router.IRouterService;
import com.cybezo.service.scan.qrd.CaptureFragment;
import com.cybezo.service.scan.qrd.OnCaptureCallback;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CybezoCaptureActivity extends BaseActivity {
    CaptureFragment captureFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_main);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        initCaptureFragment();
        captureFragment.setCaptureCallback(new OnCaptureCallback() {
            @Override
            public void onCapture(final String codeContent, final Bitmap bitmap) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IRouterService routerService = (IRouterService) ARouter.getInstance().build("/router/service/FileRouterService")
                                .navigation();
                        boolean isHandled = routerService.handleUri(CybezoCaptureActivity.this, Uri.parse(codeContent));
                        if (isHandled) {
                            supportFinishAfterTransition();
                        } else {
                            captureFragment.showErrorTips(getString(R.string.cannot_decode_qrrecord));
                        }
                    }
                }, 100L);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActionBar();
    }

    private ActionLayoutManager actionLayoutManager;

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    protected void onResume() {
        initCaptureFragment();
        super.onResume();
    }

    protected void initCaptureFragment() {

        // 检查是否已经添加扫码Fragment
        captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (captureFragment == null) {
            // 新建一个Fragment
            captureFragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, captureFragment).commit();
        }
    }

    public boolean setupActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.scan_title))
                .backIcon(R.drawable.vector_action_back).rightConfirmText(getString(R.string.photo))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CybezoCaptureActivity.this, ImageSelectedActivity.class);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                        intent.putExtra("confirmText", getString(R.string.ok));
                        startActivityForResult(intent, 4100);
                        CybezoAnimationUtils.transitionSlideBottomIn(CybezoCaptureActivity.this);
                    }
                }).backVisible(true);
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4100:
                    ArrayList<UploadFileBeen> imagePaths = ImageSelectedActivity.getSelectedImages(data.getExtras());
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        final String path = imagePaths.get(0).getPath();
                        runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.builder().content(getString(R.string.scaning)).
                                        type(LoadingBuilder.Type.loading).build().show(
                                        getSupportFragmentManager());
                                TaskBuilder.getExecuter().submit(new BaseProcessable<Boolean>() {

                                    @Override
                                    protected Boolean process(ProcessParam param) throws Exception {
                                        return captureFragment.decodeImage(path);
                                    }

                                    @Override
                                    protected void onResult(ProcessParam param, final Boolean result) {
                                        if (result == null) {
                                            throw new NullPointerException("result");
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result) {
                                                    LoadingBuilder.dismiss(getSupportFragmentManager());
                                                } else {
                                                    onError(null);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onError(Exception e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                                captureFragment.showErrorTips
                                                        (getString(R.string.no_invalid_qrdcord));
                                            }
                                        });
                                    }
                                });
                            }
                        }, 0L);
                    }
                    break;
            }
        }
    }

    @Override
    public String getPageName() {
        return CybezoCaptureActivity.class.toString();
    }

}

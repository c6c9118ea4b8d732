package com.cybezo.service.scan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;

import java.io.File;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class QRImageFragment extends BaseFragment {
    ImageView imageView;
    String imagePath;

    @Override
    protected String getPageTag() {
        return QRImageFragment.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getSaveDirectory(getActivity()) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public View createView(LayoutInflater mInflater, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setVisibility(View.GONE);
        String url = getArguments().getString("url");
        TaskBuilder.getExecuter().submit(new CreateQRImage().setParamTyped(new ProcessParam("url", url)));
        return imageView;
    }

    /**
     * 获取保存图片的目录
     */
    private String getSaveDirectory(Context context) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    class CreateQRImage extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) {
            return ScanEventPresenter.generateQrImage((String) param.get("url"),
                    SystemHelper.dpToPx(getActivity(), 118f),
                    SystemHelper.dpToPx(getActivity(), 118f),
                    BitmapFactory.decodeResource(getResources(),R.drawable.icon),
                    imagePath);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            if (result != null && (boolean) result && getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

}

package com.cybezo.settings.about;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CustomizedInfo;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.serverconfig.ServiceConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * description：企业版二维码下载页面
 */
public class QCodeDownloadEnterpriseFragment extends BaseFragment {

    private String versionName; // 版本号

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_qcode_enterprise_download, null);

        // 获取软件版本号
        String packageName = getActivity().getPackageName();
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView textView = (TextView) view.findViewById(R.id.version);
        StringBuilder sb = new StringBuilder();
        sb.append("V ");
        sb.append(versionName);

        try {
            if (SystemHelper.isDebuggable(getContext())) {
                sb.append("(debug)");
            }
        } catch (Exception ignored) {
        }
        textView.setText(sb.toString());

        ImageView logoView = (ImageView) view.findViewById(R.id.loginlogo);
        ImageCacheManager.getInstance().displayImage(getContext(), logoView,
                AssetUtils.getLocaleAssetPath(getContext(), "aboutlogo.png", SettingProvider.localeToString(AppDataCache.getLocale())),
                DisplayImageOptions.builder().scaleType(ImageView.ScaleType.FIT_CENTER).build());

        qrCodeView = (ImageView) view.findViewById(R.id.ivQCode);
        String logourl = ServiceConfig.getServerHost() + "app/android/" + CustomizedInfo.getProductId() + "/" + CustomizedInfo.getProductId() + "-android-latest.apk";
        Log.d("qcode url--->", logourl);

        loadQRCode(logourl);

        return view;
    }

    private ImageView qrCodeView;
    private Disposable disposable;

    @Override
    protected String getPageTag() {
        return QCodeDownloadEnterpriseFragment.class.toString();
    }

    @SuppressLint("CheckResult")
    private void loadQRCode(String url) {
        disposable = Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap logo = null;
            Bitmap bitmap = QRCodeUtil.encodeQRCode(url, SystemHelper.dpToPx(getActivity(), 220), SystemHelper.dpToPx(getActivity(), 220), logo, null);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> qrCodeView.setImageBitmap(bitmap));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}

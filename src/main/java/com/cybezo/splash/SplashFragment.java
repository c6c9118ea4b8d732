package com.cybezo.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.image.target.GifDrawableImageViewTarget;
import com.cybezo.msg.R;
import com.cybezo.widget.optiondialog.OptionSystemConfig;

/**
 * Description 启动页面碎片
 */
public class SplashFragment extends BaseFragment {

    String title;
    int drawableRes;
    boolean loop;

    public static Bundle newArguments(String title, int drawableRes, boolean loop) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("drawable", drawableRes);
        bundle.putBoolean("loop", loop);
        return bundle;
    }

    @Override
    protected String getPageTag() {
        return SplashFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        drawableRes = arguments.getInt("drawable");
        loop = arguments.getBoolean("loop");
    }

    @ViewBind(id = R.id.image)
    private ImageView imageView;

    @ViewBind(id = com.cybezo.file.R.id.title)
    private TextView titleText;

    private GifDrawableImageViewTarget imageTarget;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_splash, null);
        ViewBinder.bind(this, view);
        if (new OptionSystemConfig(getActivity()).isFullScreenMode()) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = SystemHelper.dpToPx(getContext(), 40);
                imageView.setLayoutParams(layoutParams);
            }
        }
        return view;
    }

    private boolean started = false;

    @Override
    public void onLoadData(boolean needToInit, Bundle savedInstanceState) {
        super.onLoadData(needToInit, savedInstanceState);
        if (needToInit) {
            if (loop) {
                imageTarget = new GifDrawableImageViewTarget(imageView);
            } else {
                imageTarget = new GifDrawableImageViewTarget(imageView, 1);
            }
            titleText.setText(title);
        }
    }

    public void loadImage() {
        if (imageTarget != null) {
            started = true;
            Glide.with(this)
                    .asGif()
                    .load(drawableRes)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true))
                    .into(imageTarget);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

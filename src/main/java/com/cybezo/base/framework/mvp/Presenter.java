package com.cybezo.base.framework.mvp;

import android.content.Intent;

public abstract class Presenter {

    //返回false时，可以由它的宿主Activity处理，否则被消费
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

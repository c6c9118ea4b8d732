package com.cybezo.base.dialog.toast;

public enum ToastType {
    error, info
}

package com.cybezo.cv;

public interface ResReplacement {

    int getResId(ResType type);
}

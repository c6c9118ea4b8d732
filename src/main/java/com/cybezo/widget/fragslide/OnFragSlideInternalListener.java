package com.cybezo.widget.fragslide;

public interface OnFragSlideInternalListener extends OnFragSlideListener {
    void onEnterSettled(boolean finished);

    void onExitSettled();

}

package com.cybezo.base.tab;

public interface TabPageInterface {

    CharSequence getTitle();

}

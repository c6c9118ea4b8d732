package com.cybezo.base.item;

public class ItemState {

    public static int setFlagBit1(int state, boolean value) {
        if (value) {
            return state | 1;
        } else {
            return state & ~1;
        }
    }

    public static boolean isFlagBit1(int state) {
        return (state & 1) == 1;
    }

    public static int setFlagBit2(int state, boolean value) {
        if (value) {
            return state | 2;
        } else {
            return state & (~2);
        }
    }

    public static boolean isFlagBit2(int state) {
        return (state & 2) == 2;
    }

    public static int setFlagBit4(int state, boolean value) {
        if (value) {
            return state | 4;
        } else {
            return state & (~4);
        }
    }

    public static boolean isFlagBit4(int state) {
        return (state & 4) == 4;
    }
}

package com.cybezo.decoder.pdf.horizontal;

class Constants {


    public static boolean enabled;

    static class Cache {
        static int capacity = 10;
    }
}

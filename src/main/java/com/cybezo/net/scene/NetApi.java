package com.cybezo.net.scene;

public class NetApi {
}

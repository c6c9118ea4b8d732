package com.cybezo.net.scene;

/**
 * 接口定义类的基类
 */
public class NetApi {
}

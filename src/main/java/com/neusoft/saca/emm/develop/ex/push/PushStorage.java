package com.neusoft.saca.emm.develop.ex.push;

/**
 * 本地推送缓存类
 */
public class PushStorage {
}

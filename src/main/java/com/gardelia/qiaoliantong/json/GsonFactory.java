/*
 * Creates a new Gson instance with default settings on each call.
 */
package com.gardelia.qiaoliantong.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 用来提供Gson实例
 */
public class GsonFactory {

    public static Gson create(){
        return new GsonBuilder().create();
    }

}

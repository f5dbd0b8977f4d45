/*
 * Holds one shared, process-wide list of photos, created empty when the class loads.
 */
package com.gardelia.qiaoliantong.async;

import com.gardelia.qiaoliantong.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoList {

    public static List<Photo> photos;

    static{
        photos = new ArrayList<>();
    }
}

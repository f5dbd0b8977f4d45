/*
 * Wraps a HashMap so that each put, remove and clear holds one shared lock, which lets several
 * threads change the map without their updates interleaving.
 */
package com.gardelia.qiaoliantong.cache;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LockedMap<K,T> {

    private final HashMap<K,T> map = new HashMap<>();
    /**
     * A single lock guards every access to map, so any method added later that reads or writes map
     * must take it too.
     */
    private final ReentrantLock lock = new ReentrantLock();

    public void put(K key, T value){
        lock.lock();
        try{
            map.put(key, value);
        }finally {
            lock.unlock();
        }
    }

    public void remove(K key){
        lock.lock();
        try{
            map.remove(key);
        }finally {
            lock.unlock();
        }
    }

    public void clear(){
        lock.lock();
        try{
            map.clear();
        }finally {
            lock.unlock();
        }
    }
}

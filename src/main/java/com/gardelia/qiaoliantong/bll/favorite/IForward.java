/*
 * Single-method contract for types that can perform a forward action.
 */
package com.gardelia.qiaoliantong.bll.favorite;

/**
 * 转发
 */
public interface IForward {
    void doForward();
}

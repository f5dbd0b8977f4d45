package com.gardelia.qiaoliantong.entity;

/**
 * Stored class named in the database configuration; nothing reads its contents.
 */
public class ConsulateInfo {
}

package com.gardelia.qiaoliantong.entity;

public class ApkVersionInfo {
}

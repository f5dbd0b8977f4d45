/*
 * Picks delays for message and vibration alerts from the time elapsed since the server connection,
 * which callers record in the static CONNECT_SERVER_CT. Within ten seconds of connecting, the
 * longer delays apply and the first vibration may be ignored. After that, or while the timestamp
 * is still zero, the shorter delays apply.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.utils.LogUtils;

/**
 * 消息提醒管理
 */
public class MessageAlertManager {

  /** 服务器连接时间 */
  public static long CONNECT_SERVER_CT;

  /** 服务器连接间隔小于10s */
  public static final long SERVER_CONNECTED_MIN_DURATION = 10 * 1000;

  /** 消息最大延时为2s */
  public static final long MESSAGE_MAX_POST_DELAY = 2 * 1000;

  /** 消息最小延时为1s */
  public static final long MESSAGE_MIN_POST_DELAY = 1 * 1000;

  /** 震动最大延时为2s */
  public static final long VIBRATE_MAX_POST_DELAY = 2 * 1000;

  /** 震动最小延时为1s */
  public static final long VIBRATE_MIN_POST_DELAY = 1 * 1000;

  /**
   * 连接服务建立后的
   * {@link #SERVER_CONNECTED_MIN_DURATION}, 第一个震动不需处理
   */
  public static final long IGNORE_VIBRATE_DURATION = 10 * 1000;

  private static Boolean sIgnoreFirstVibrate;

  public static Boolean isIgnoreFirstVibrate() {
    return sIgnoreFirstVibrate;
  }

  public static void setIgnoreFirstVibrate(Boolean status) {
    sIgnoreFirstVibrate = status;
  }

  /**
   * 是否需要忽略第一个震动
   */
  public static boolean isNeedIgnoreFirstVibrate() {
    // A zero timestamp is only logged; the duration then equals the current epoch time, so the
    // result is false.
    if (CONNECT_SERVER_CT == 0) {
      LogUtils.debug("CONNECT_SERVER_CT error");
    }
    long duration = System.currentTimeMillis() - CONNECT_SERVER_CT;
    return duration < IGNORE_VIBRATE_DURATION;
  }

  /** 代表需要延时的时间 */
  public static long getVibratePostDelay() {
    if (CONNECT_SERVER_CT == 0) {
      return VIBRATE_MIN_POST_DELAY;
    }
    long duration = System.currentTimeMillis() - CONNECT_SERVER_CT;
    // Example: connected at 1000 ms and now at 6000 ms gives 5000, which is not above 10000, so
    // the delay is 2000 ms. A duration of exactly 10000 also gets the longer delay.
    if (duration > SERVER_CONNECTED_MIN_DURATION) {
      return VIBRATE_MIN_POST_DELAY;
    } else {
      return VIBRATE_MAX_POST_DELAY;
    }
  }

  /** 代表需要延时的时间 */
  public static long getMessagePostDelay() {
    if (CONNECT_SERVER_CT == 0) {
      return MESSAGE_MIN_POST_DELAY;
    }
    long duration = System.currentTimeMillis() - CONNECT_SERVER_CT;
    if (duration > SERVER_CONNECTED_MIN_DURATION) {
      return MESSAGE_MIN_POST_DELAY;
    } else {
      return MESSAGE_MAX_POST_DELAY;
    }
  }
}

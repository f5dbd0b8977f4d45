/*
 * Keeps one MemoInfo singleton, which holds memos keyed by their to value, in a static cache that
 * is loaded lazily from storage. getMemo reads from that cache. addMemo saves the memo, replaces
 * the entry with the same to, and refreshes the cache. clearCache forces the next read to reload.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Memo;
import com.gardelia.qiaoliantong.entity.MemoInfo;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoInfoManager extends BaseManager<MemoInfo> {
  private static MemoInfo sMemoInfo;

  public MemoInfoManager() {
    super(MemoInfo.class);
  }

  public static MemoInfo getMemoInfo() {
    if (sMemoInfo == null) {
      // If loadSingleton returns null, nothing is cached, so the next call tries storage again.
      sMemoInfo = new MemoInfoManager().loadSingleton();
    }
    return sMemoInfo;
  }

  public static String getMemo(int to) {
    MemoInfo memoInfo = getMemoInfo();
    if (memoInfo == null) {
      return null;
    } else {
      Memo[] memos = memoInfo.getMemos();
      if (memos == null) {
        return null;
      }
      for (int i = 0; i < memos.length; i++) {
        Memo memo = memos[i];
        if (memo.getTo() == to) {
          String m = memo.getMemo();
          // Blank text counts as no memo, so callers get only null or a non-blank string.
          if (StringUtils.isBlank(m)) {
            return null;
          }
          return m;
        }
      }
      return null;
    }
  }

  public static void addMemo(Memo memo) {
    MemoInfoManager memoInfoManager = new MemoInfoManager();
    MemoManager memoManager = new MemoManager();
    Memo newMemo = memoManager.createOrUpdate(memo);
    MemoInfo memoInfo = getMemoInfo();

    // Creates and stores an empty singleton first, so the merge below always has an array to walk.
    if (memoInfo == null || memoInfo.getMemos() == null) {
      memoInfo = new MemoInfo();
      memoInfo.setMemos(new Memo[]{});
      memoInfo = memoInfoManager.createOrUpdateSingleton(memoInfo);
    }

    List<Memo> memos = new ArrayList<>();

    for (int i = 0; i < memoInfo.getMemos().length; i++) {
      Memo memo1 = memoInfo.getMemos()[i];
      // Drops any existing memo with the same to. Example: entries for 1 and 2 plus a new memo for
      // 2 give 1, then the new 2.
      if (memo1.getTo() != newMemo.getTo()) {
        memos.add(memo1);
      }
    }

    memos.add(newMemo);

    LogUtils.debug("new memo list " + memos.size());
    memoInfo.setMemos(memos.toArray(new Memo[]{}));

    sMemoInfo = memoInfoManager.update(memoInfo);
  }

  public static void clearCache() {
    sMemoInfo = null;
  }
}

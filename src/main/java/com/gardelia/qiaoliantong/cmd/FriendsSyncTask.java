/*
 * Runs a two-step sync in which the shared memo list is fetched first, and the friend list is
 * fetched only after that succeeds. The result callback then receives true. A failure or cancel at
 * either step ends the chain and reports false. The finished and success flags are shared by all
 * the nested callbacks. notifyCallback reports only once finished is set, and each terminal path
 * sets it before notifying.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;

import com.gardelia.qiaoliantong.bll.entitymanager.LocationDataManager;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.Contacts;
import com.gardelia.qiaoliantong.entity.MemoInfo;

public class FriendsSyncTask {

    /**
     * Starts true and is only ever cleared, so it stays true only if neither step failed nor was
     * cancelled.
     */
    private boolean success = true;
    /**
     * Gate for notifyCallback; each failure, cancel or final success sets it just before
     * notifying.
     */
    private boolean finished;
    private Context context;
    private ResultCallback callback;


    public FriendsSyncTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        // LocationDataManager is initialised before the first request is enqueued.
        LocationDataManager.init();

        //load share memo
        loadMemoThenFriends();
    }

    private void loadMemoThenFriends() {
        // The memo callback owns the next step: its success path enqueues the friends command, so
        // the two requests never run at the same time.
        LoadMemoInfoCmd cmd = new LoadMemoInfoCmd(this.context, new CommandCallback<MemoInfo>() {
            @Override
            public void onSuccess(MemoInfo data) {
                // Here this is the anonymous callback, so the call resolves to onMemoLoaded
                // declared in the same anonymous class.
                this.onMemoLoaded(data);
            }

            @Override
            public void onFailure(boolean isTimeout, FailureReason startReason) {
                FriendsSyncTask.this.finished = true;
                FriendsSyncTask.this.success = false;
                FriendsSyncTask.this.notifyCallback();
            }

            // The memo result is not read here; LoadMemoInfoCmd.parseMemoInfo has already passed
            // it to MemoInfoManager.
            public void onMemoLoaded(MemoInfo result) {
                LoadShaiFriendsCmd shaiFriendsCmd = new LoadShaiFriendsCmd(FriendsSyncTask.this.context, new CommandCallback<Contacts>() {
                    @Override
                    public void onSuccess(Contacts data) {
                        this.onContactsLoaded(data);
                    }

                    @Override
                    public void onFailure(boolean isTimeout, FailureReason startReason) {
                        FriendsSyncTask.this.finished = true;
                        FriendsSyncTask.this.success = false;
                        FriendsSyncTask.this.notifyCallback();
                    }

                    @Override
                    public void onCancel() {
                        FriendsSyncTask.this.finished = true;
                        FriendsSyncTask.this.success = false;
                        FriendsSyncTask.this.notifyCallback();
                    }

                    // success is left as it was, true on this path, so the callback is told the
                    // sync worked.
                    public void onContactsLoaded(Contacts result) {
                        FriendsSyncTask.this.finished = true;
                        FriendsSyncTask.this.notifyCallback();
                    }
                }, null);

                shaiFriendsCmd.enqueue();
            }

            @Override
            public void onCancel() {
                FriendsSyncTask.this.finished = true;
                FriendsSyncTask.this.success = false;
                FriendsSyncTask.this.notifyCallback();
            }
        }, null);

        cmd.enqueue();
    }

    private void notifyCallback() {
        if (this.finished) {
            this.callback.onResult(this.success);
        }
    }

    /**
     * Receives true only when both the memo load and the friends load succeeded.
     */
    public interface ResultCallback {
        void onResult(boolean isOk);
    }
}

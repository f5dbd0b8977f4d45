/*
 * Shows the reply thread for one feedback entry, identified by the "fid" extra, and lets the user
 * send text or an image into it. Replies come from FeedbackService, with the last shown reply's
 * creation time as a cursor. They load once at creation and then every 60 seconds while the screen
 * is resumed; each batch is merged into the adapter and the list scrolls to the bottom. Image
 * replies go through ImagePickActivity, compression and upload, and the returned key is sent as a
 * reply. The needsScroll flag ties scroll requests, the keyboard callback and the scroll listener
 * together to keep the newest reply in view. On finish the last reply and the incoming position
 * are returned to the caller.
 */
package com.gardelia.fb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardelia.fb.R;
import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.image.ImageCompressor;
import com.gardelia.fb.image.ListUtils;
import com.gardelia.fb.image.SoftKeyboardUtils;
import com.gardelia.fb.model.Feedback;
import com.gardelia.fb.model.UploadKey;
import com.gardelia.fb.service.FeedbackService;
import com.gardelia.fb.ui.base.BaseActivity;
import com.gardelia.fb.ui.replay.ReplayAdapter;
import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;

import java.util.List;

public class ReplayActivity extends BaseActivity implements SoftKeyboardUtils.KeyboardCallback {
    private ImageView backButton;
    private ImageView chooseImageButton;
    private RecyclerView replayList;
    private EditText inputEditText;
    private Button sendButton;
    private View maskView;
    private TextView titleView;
    private LinearLayoutManager layoutManager;
    private ReplayAdapter adapter;
    /**
     * Kept so the same listener can be removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    //需要滚动到底部的标志
    private boolean needsScroll;

    private String fid;
    private int position;

    private Handler handler = new Handler();
    /**
     * Each run reloads and reposts itself, so refreshes repeat every 60 seconds until onPause
     * removes the callback; onResume only schedules the first run, so nothing reloads at the
     * moment of resuming.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadReplays();
            handler.postDelayed(refreshRunnable, 60 * 1000);
        }
    };

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardelia_fb_activity_replay);
        initViews();

    }

    private void initViews() {
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews() {
        replayList = findViewById(R.id.gardelia_fb_replay_rv);
        backButton = findViewById(R.id.gardelia_fb_back_iv);
        chooseImageButton = findViewById(R.id.gardelia_fb_choose_picture_iv);
        inputEditText = findViewById(R.id.gardelia_fb_input_et);
        sendButton = findViewById(R.id.gardelia_fb_send_bt);
        maskView = findViewById(R.id.gardelia_fb_replay_list_mask);
        titleView = findViewById(R.id.gardelia_fb_replay_title_tv);

        layoutManager = new LinearLayoutManager(this);
        replayList.setLayoutManager(layoutManager);
    }

    private void initData() {
        //初始化键盘监听
        layoutListener = SoftKeyboardUtils.addKeyboardListener(this, this);

        //初始化数据
        Intent intent = getIntent();
        // Without an intent, fid stays null and position stays 0.
        if (!CheckUtils.isEmpty(intent)) {
            fid = intent.getStringExtra("fid");
            position = intent.getIntExtra("position", 0);
            String replayTitle = intent.getStringExtra("replayTitle");
            titleView.setText(replayTitle);
        }
        adapter = new ReplayAdapter();
        replayList.setAdapter(adapter);
        //第一次加载聊天记录
        showLoadingDialog(R.string.gardelia_fb_common_wait);
        loadReplays();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        chooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Request code 10001 is handled in onActivityResult, which compresses and uploads
                // the returned image.
                startActivityForResult(new Intent(ReplayActivity.this, ImagePickActivity.class), 10001);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Text replies send an empty image key; image replies send empty text.
                sendReply(inputEditText.getText().toString(), "");
            }
        });

        replayList.addOnScrollListener(new ReplayScrollListener());

        //根据文本内容输入控制发送按钮的状态
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Send is enabled only when the text is not blank after trimming, so "  " keeps it
                // disabled.
                sendButton.setEnabled(s.toString().trim().length() != 0);
            }
        });

        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false leaves the touch unconsumed, so after hiding the keyboard it
                // still reaches the views that handle it next.
                return false;
            }
        });
    }

    //加载聊天记录
    private void loadReplays() {
        // Captured before the request so the callback knows whether this was a first load (0, from
        // an empty list) or an incremental one.
        final long lastId = getLastId();
        FeedbackService.getInstance().fetchReplies(fid, lastId, new FeedBackHttpCallback() {
            @Override public void onMessage(String result) {
                Logger.debug("onSuccess");
                dismissLoadingDialog();
                //服务器返回的聊天记录
                final List<Feedback> replies = Feedback.parseList(result);
                // An empty batch changes nothing and does not scroll, which is how a periodic
                // refresh with no new replies ends.
                if (CheckUtils.isEmptyList(replies)) {
                    return;
                }

                if (lastId == 0) {
                    adapter.setItems(replies);
                } else {
                    adapter.removeItems(new ListUtils.Predicate<Feedback>() {
                        @Override public boolean test(Feedback item) {
                            // True when a shown reply also appears in the new batch; such rows are
                            // removed and appended again from the batch, so a reply returned twice
                            // is not listed twice.
                            return !(CheckUtils.isEmptyList(replies) || !replies.contains(item));
                        }
                    });
                    adapter.addItems(replies);
                }

                //把焦点滚动到底部
                needsScroll = true;
                // needsScroll lets the scroll listener's next onScrolled call adjust the position
                // so the last reply's bottom is reached.
                replayList.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override public void onResult(HttpException2 failure) {
                dismissLoadingDialog();
            }
        });
    }

    //提交反馈的方法(图片或文字)
    private void sendReply(final String replayText, String replayImageKey) {
        FeedbackService.getInstance().submitReply(fid, replayText, replayImageKey, new FeedBackHttpCallback() {
            @Override public void onMessage(String result) {
                dismissLoadingDialog();

                // Only text sends clear the input; an image send leaves any typed text in place.
                if (!CheckUtils.isEmptyString(replayText)) {
                    inputEditText.setText("");
                }
                Feedback feedback = Feedback.parse(result);
                // The server's response is parsed as the new reply and appended locally instead of
                // reloading the thread.
                adapter.addItem(feedback);
                replayList.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override public void onResult(HttpException2 failure) {
                dismissLoadingDialog();
            }
        });
    }

    //获取最后一条消息的id,如果没有则返回0
    private long getLastId() {
        Feedback last = adapter.getLastItem();
        // The cursor is the creation time of the newest shown reply, or 0 when the list is empty,
        // which makes loadReplays replace all rows.
        return CheckUtils.isEmpty(last) ? 0 : last.getCreateTime();
    }

    @Override protected void onResume() {
        super.onResume();
        handler.postDelayed(refreshRunnable, 60 * 1000);
    }

    @Override protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        //处理键盘监听
        SoftKeyboardUtils.removeKeyboardListener(this, layoutListener);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override public void finish() {
        Intent intent = new Intent();
        // The last reply and the incoming position go back under "replay" and "position", the keys
        // HistoryActivity reads to update one row.
        intent.putExtra("replay", adapter.getLastItem());
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 10001:
                String path = data.getStringExtra("path");
                // The dialog shown here stays up through compression, upload and the follow-up
                // reply, and whichever step ends the chain closes it.
                showLoadingDialog(R.string.gardelia_fb_common_wait);
                byte[] bytes = ImageCompressor.compressFile(path, 2 * 1024 * 1024, 15 * 1024 * 1024);
                FeedbackService.getInstance().uploadBytes(path, bytes, new FeedBackHttpCallback() {
                    @Override public void onMessage(String result) {
                        UploadKey uploadKey = UploadKey.parse(result);
                        if (!CheckUtils.isEmpty(uploadKey)) {
                            // After a successful upload the reply is sent with the returned key,
                            // and its callback closes the loading dialog. If the key does not
                            // parse, the dialog is closed here.
                            sendReply("", uploadKey.getKey());
                        } else {
                            dismissLoadingDialog();
                        }
                    }

                    @Override public void onResult(HttpException2 failure) {
                        dismissLoadingDialog();
                        // The failure's value is shown to the user as a short toast.
                        Toast.makeText(ReplayActivity.this, failure.getValue(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override public void onKeyboardStateChanged(boolean visible) {
        if (visible) {
            needsScroll = true;
            // If the last item is not the first visible one, the list jumps to it. If it already
            // is (8 items with item 7 first visible), a 10-pixel nudge makes onScrolled run so the
            // flag is still handled.
            if (layoutManager.findFirstVisibleItemPosition() != adapter.getItemCount() - 1) {
                replayList.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                replayList.scrollBy(0, 10);
            }
        }
    }

    class ReplayScrollListener extends RecyclerView.OnScrollListener {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only a scroll following a request that set needsScroll is adjusted; the flag is
            // cleared at once so the user's own scrolling is left alone.
            if (!needsScroll) {
                return;
            }
            needsScroll = false;
            // Equals 1 only when the last item is the first visible one; e.g. 8 items with
            // position 7 first visible gives 8 - 7 = 1, and the list then scrolls by the first
            // child's bottom edge.
            int lastItemPositionFromBottom = adapter.getItemCount() - layoutManager.findFirstVisibleItemPosition();
            if (lastItemPositionFromBottom == 1) {
                int distance = replayList.getChildAt(lastItemPositionFromBottom - 1).getBottom();
                replayList.scrollBy(0, distance);
            }
        }
    }
}

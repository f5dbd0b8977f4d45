/*
 * Shows the group chats loaded remotely for the id passed as argument "other", and opens a tapped
 * chat after a login check and a server-side group check. A row tap stores its position in
 * clickedPosition and calls checkLoginAndRun. When auto-login is off, that method shows the login
 * screen with request code 158, and onActivityResult runs the same check again when it returns.
 * Otherwise it prefers the locally stored copy of the chat and asks the server about it. The reply
 * picks a web view with a URL, a web view with group and share ids, or the chat screen.
 */
package com.gardelia.qiaoliantong.ui.meeting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Chat;
import com.gardelia.qiaoliantong.entity.CheckGroupChat;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.base.fragment.LoadDataFragment;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.CheckGroupChatWebViewActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.ActivitiesOfficialGroupAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivitiesOfficialGroupFragment extends LoadDataFragment {


    @BindView(R.id.rvView)
    RecyclerView mRvView;

    private ActivitiesOfficialGroupAdapter adapter;
    /**
     * Id from argument "other"; only createLoadObservable reads it, as the parameter of loadChats.
     */
    String otherId;
    /**
     * Written by the item click and read by checkLoginAndRun, including the call made after
     * returning from the login screen, so it must still point at the same row then.
     */
    int clickedPosition;

    @Override
    public void onFragmentCreateView(Bundle savedInstanceState) {
        super.onFragmentCreateView(savedInstanceState);
        setContentLayout(R.layout.my_activity_activities_official_group);
        ButterKnife.bind(this, contentContainer);
        initView();
        // Read after initView because initView does not need it; only the load observable uses it.
        otherId = getArguments().getString("other");
    }

    private void initView() {
        // The empty view is registered before loading starts so onDataLoaded and onLoadFailed can
        // switch to it.
        getLoadingLayout().setEmptyView(R.layout.my_activity_activities_official_group_empty);
        getLoadingLayout().showLoading();
        mRvView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ActivitiesOfficialGroupAdapter();
        mRvView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FilterableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                // Uses the same flag and request code that onActivityResult passes, so a returning
                // login resumes this same action.
                checkLoginAndRun(true, 9, 158);
            }
        });
    }

    @Override
    protected void checkLoginAndRun(boolean isShowDialog, final int loginServiceFlag, final int requestCode) {
        if (!ConfigManager.getInstance().checkIsAutoLogin()) {
            LoginManager.showLoginRequestUI(getActivity(), loginServiceFlag, requestCode);
        } else {
            Chat chat;
            // Looks up a stored chat by the clicked item's id; if ValidationUtils finds none, the
            // adapter item itself is used.
            if (ValidationUtils.isEmptyObject(Db4oManager.getSession().chatManager.loadFirst(adapter.getItem(clickedPosition).getId()))) {
                chat = adapter.getItem(clickedPosition);
            } else {
                chat = Db4oManager.getSession().chatManager.loadFirst(adapter.getItem(clickedPosition).getId());
            }
            // Both the success and the error callback stop this progress indicator.
            startProgress(R.string.common_waiting);
            final Chat currentChat = chat;
            // The second argument is true when the chosen chat is not empty; the request runs on
            // the io scheduler, delivers on the main thread and is dropped at DETACH.
            RemoteSyncApi.checkGroupChat(chat.getId(), !ValidationUtils.isEmptyObject(chat), Db4oManager.getSession().userManager.getMeUid()).compose(this.bindUntilEvent(FragmentEvent.DETACH)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CheckGroupChat>() {
                @Override
                public void call(CheckGroupChat checkGroupChat) {
                    stopProgress();
                    // When the reply reports the group exists, the chat is marked closed and saved
                    // locally before navigating.
                    if (checkGroupChat.isExist()) {
                        currentChat.setIsClosed(true);
                        Db4oManager.getSession().chatManager.createOrUpdate(currentChat);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // A non-blank jumpUrl takes precedence over openWebView; with neither, the
                    // chat screen opens with the chat id under "other".
                    if (!StringUtils.isBlank(checkGroupChat.getJumpUrl())) {
                        intent.setClass(getContext(), CheckGroupChatWebViewActivity.class);
                        bundle.putString("url", checkGroupChat.getJumpUrl());
                    } else if(checkGroupChat.getOpenWebView()){
                        intent.setClass(getContext(), CheckGroupChatWebViewActivity.class);
                        bundle.putString("groupId", currentChat.getId());
                        // shareId is only put when the chat has a user.
                        if(currentChat.getUser() != null){
                            bundle.putInt("shareId", currentChat.getUser().getId());
                        }
                    } else {
                        intent.setClass(getContext(), ChatActivity.class);
                        bundle.putString("other", currentChat.getId());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On error only the progress is dismissed; nothing opens and no message is
                    // shown.
                    stopProgress();
                }
            });
        }
    }


    @Override
    public Observable createRefreshObservable() {
        // Emits a single null and completes on the io scheduler, so refresh supplies no list of
        // its own.
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<Chat>>() {
            @Override
            public void call(final Subscriber<? super List<Chat>> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable createLoadObservable() {
        return RemoteSyncApi.loadChats(otherId);
    }

    @Override
    public void onDataLoaded(Object data) {
        // The cast assumes the loaded data is the List<Chat> produced by loadChats.
        adapter.setItems((List<Chat>) data);
        if (adapter.getItemCount() == 0) {
            getLoadingLayout().showEmpty();
        } else {
            getLoadingLayout().showContent();
        }
    }

    @Override
    public void onLoadFailed() {
        // A failed load keeps rows already shown; with none, the empty layout appears, and
        // shouldShowErrorToast turns the toast off.
        if (adapter.getItemCount() == 0) {
            getLoadingLayout().showEmpty();
        } else {
            getLoadingLayout().showContent();
        }
    }

    @Override
    public boolean shouldShowErrorToast() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and RESULT_FIRST_USER are accepted; any other result code, such as
        // RESULT_CANCELED, does nothing.
        if(resultCode == getActivity().RESULT_OK || resultCode == getActivity().RESULT_FIRST_USER){
            if(requestCode == 158){
                checkLoginAndRun(true, 9, 158);
            }
        }
    }
}

/*
 * Browses one node of an organisation tree loaded by LoadOrgTreeCmd and lets the user tick members
 * in a selection held by the host activity, with a keyword search across users. The tree and the
 * search results use two adapters that share the host's IdListSource. The list shows the search
 * results after a search action and switches back to the tree once the filter box is emptied.
 * Folder rows are passed to the host through ItemMoveListener with the tree type and node id,
 * while user rows are toggled through the UserActionListener set by the caller. Loading starts 300
 * ms after the first fresh view.
 */
package com.gardelia.qiaoliantong.ui.friend.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.cmd.LoadOrgTreeCmd;
import com.gardelia.qiaoliantong.cmd.SearchUsersCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.NewCacheTree;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNode;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.selection.ItemMoveListener;
import com.gardelia.qiaoliantong.selection.UserActionListener;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.fragment.ListFragment;
import com.gardelia.qiaoliantong.ui.friend.adapter.OrgUserSearchAdapter;
import com.gardelia.qiaoliantong.ui.friend.adapter.OrgTreeAdapter;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

import java.util.List;

public class ChooseTreeMemberFragment extends ListFragment {
    @BindView(R.id.filterEt)
    EditText mFilterEt;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;
    OrgTreeAdapter treeAdapter;
    OrgUserSearchAdapter userAdapter;

    int treeType;
    int nodeId;
    String nodeName;
    int chooseType;
    IdListSource selectionState;
    UserActionListener selectionListener;
    /**
     * Set before the delayed load is posted, so each fragment instance requests the tree at most
     * once, even if its view is built again.
     */
    boolean dataRequested;

    public void setSelectionListener(UserActionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.qlt_fragment_base_list_with_loading);
        ButterKnife.bind(this, contentContainer);

        Bundle bundle = getArguments();
        // Missing arguments leave treeType and nodeId at 0; nodeId 0 is the node that shows the
        // filter box in onResume.
        if (bundle != null && bundle.containsKey("treeTypeArg")) {
            this.treeType = bundle.getInt("treeTypeArg");
        }
        if (bundle != null && bundle.containsKey("nodeIdArg")) {
            this.nodeId = bundle.getInt("nodeIdArg");
        }
        this.chooseType = getArguments().getInt("choose_type", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewReused) {
            // The loading view stays up until showTree swaps in the content.
            mLoadingLayout.showLoading();
            if (!dataRequested) {
                dataRequested = true;
                // The Handler is created on the main thread here, so ensureList and the adapter
                // setup run on that thread 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ensureList();
                    }
                }, 300);
            }
        }
    }

    void ensureList() {
        selectionState = (IdListSource) getActivity();

        // Both adapters get the same flag (chooseType 0 gives 1, any other value gives 0) and the
        // same selection source, so the ticks agree between the tree and search views.
        userAdapter = new OrgUserSearchAdapter(getActivity(), (chooseType == 0) ? 1 : 0);
        userAdapter.setSelection(selectionState);
        treeAdapter = new OrgTreeAdapter(getActivity(), (chooseType == 0) ? 1 : 0);
        treeAdapter.setSelection(selectionState);

        new LoadOrgTreeCmd(getActivity(), new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                showTree((NewCacheTree) data);
            }

            @Override
            public void onFailure(boolean canceled, FailureReason reason) {
                ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
            }

            @Override
            public void onCancel() {
            }

            public void showTree(NewCacheTree tree) {
                // The command can finish after the fragment has left its activity, and in that
                // case nothing is touched.
                if (getActivity() == null)
                    return;

                treeAdapter.setTree(tree);
                setAdapter(treeAdapter);

                // Kept so that onResume can set the same title again.
                nodeName = tree.getName();
                mLoadingLayout.showContent();

                BaseActivity activity = (BaseActivity) getActivity();
                activity.setCenterTitle(nodeName, true);
            }
        }, null, this.treeType, this.nodeId).enqueue();
    }

    @Override
    public void onResume() {
        super.onResume();

        BaseActivity activity = (BaseActivity) getActivity();
        activity.setCenterTitle(nodeName, true);
        // Only the node with id 0 offers the search box; every other node hides it.
        mFilterEt.setVisibility(nodeId == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // Taken from the list's current adapter, so the item is a tree node while the tree is
        // shown and a User while search results are shown.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof NewCacheTreeNode) {
            NewCacheTreeNode treeNode = (NewCacheTreeNode) item;
            if (treeNode.getTp() == 0) {//副文件夹
                ((ItemMoveListener) getActivity()).onItemMoved(this.treeType, treeNode.getId());
            } else {//用户
                // Tree rows carry only an id; the full User comes from the tree adapter.
                User user = treeAdapter.findUserById(treeNode.getId());
                toggleUserSelection(user);
            }
        } else if (item instanceof User) {
            User user = (User) item;
            toggleUserSelection(user);
        }
    }

    private void toggleUserSelection(User user) {
        if (selectionListener != null) {
            // The signed-in user and any id on the host's removed list are never toggled; the
            // click simply ends.
            if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                return;
            }
            if (selectionState.getRemovedIds().contains(user.getId())) {
                return;
            }
            // An added id is reported as removed and anything else as added, e.g. clicking an
            // unticked member reports onUserAdded and clicking it again reports onUserRemoved.
            // Both adapters are redrawn because either one may be on screen.
            if (selectionState.getAddedIds().contains(user.getId())) {
                selectionListener.onUserRemoved(user);
            } else {
                selectionListener.onUserAdded(user);
            }
            treeAdapter.notifyDataSetChanged();
            userAdapter.notifyDataSetChanged();
        }
    }

    @OnTextChanged(R.id.filterEt)
    void onFilterTextChanges(CharSequence sequence) {
        //过滤框中数据为空时显示treeAdapter
        if (StringUtils.isEmpty(sequence)) {
            // Non-empty text does nothing here; the results change only on the search action.
            mLoadingLayout.showContent();
            setAdapter(treeAdapter);
            treeAdapter.notifyDataSetChanged();
        }
    }

    private void searchUsers() {
        // The progress indicator runs until one of the callbacks stops it.
        startProgress(R.string.wait_for_moment);
        String keyword = mFilterEt.getText().toString();
        new SearchUsersCommand(MyApp.appContext, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                showUsers((List<User>) data);
            }

            @Override
            public void onFailure(boolean canceled, FailureReason reason) {
                stopProgress();
                // A canceled search ends quietly; any other failure shows the server response or
                // the generic failure text.
                if (!canceled) {
                    ToastUtils.showToast(MyApp.appContext, reason.getResponse(), R.string.common_fail);
                }
                mFilterEt.clearFocus();
                KeyboardUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onCancel() {

            }

            public void showUsers(List<User> users) {
                stopProgress();
                // An empty result keeps the current adapter and shows the empty state instead.
                if (users.size() != 0) {
                    setAdapter(userAdapter);
                    userAdapter.setItems(users);
                    mFilterEt.clearFocus();
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }, null, this.treeType, keyword).enqueue();
    }

    @OnEditorAction(R.id.filterEt)
    boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank input is refused with a hint, and the action is still consumed.
            if (StringUtils.isBlank("" + mFilterEt.getText())) {
                ToastUtils.showToast(MyApp.appContext, R.string.input_character);
                return true;
            }
            searchUsers();
            return true;
        } else {
            // Other actions return false, so the editor keeps its default handling.
            return false;
        }
    }
}

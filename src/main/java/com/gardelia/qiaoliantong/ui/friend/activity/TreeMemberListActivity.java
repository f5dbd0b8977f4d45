/*
 * Shows one level of an organization or alliance tree and lets the root level search users by
 * keyword. The extras choose the level (nodeId, 0 being root), the tree (treeType) and the adapter
 * style (mode). A cached tree is shown first and then replaced by a server copy; both pass through
 * showTree into treeAdapter. A search swaps the list to userAdapter, and an emptied filter swaps
 * it back. Tapping a branch opens this activity one level deeper, and tapping a person opens their
 * profile.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.OrgManager;
import com.gardelia.qiaoliantong.cmd.LoadOrgTreeCmd;
import com.gardelia.qiaoliantong.cmd.SearchUsersCommand;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.NewCacheTree;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNode;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.ui.base.activity.BaseListActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.OrgUserSearchAdapter;
import com.gardelia.qiaoliantong.ui.friend.adapter.OrgTreeAdapter;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

import java.util.List;

public class TreeMemberListActivity extends BaseListActivity {
    /**
     * Id of the level shown. 0 means root, which is also what missing extras leave, since
     * Bundle.getInt returns 0 for an absent key.
     */
    int nodeId;
    int treeType;
    /**
     * Only zero versus non-zero matters for the adapters: 0 gives style 0 and anything else gives
     * style 2. Only mode 1 refreshes the tree after a profile result.
     */
    int mode;
    OrgTreeAdapter treeAdapter;
    OrgUserSearchAdapter userAdapter;

    OrgManager orgManager = new OrgManager();
    @BindView(R.id.filterEt)
    EditText mFilterEt;
    @BindView(R.id.searchContainer)
    RelativeLayout mSearchContainer;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_org_member_list);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            treeType = bundle.getInt("treeTypeArg");
            nodeId = bundle.getInt("nodeIdArg");
            mode = bundle.getInt("mode");
        }

        initViews();
    }

    void initViews() {
        setCenterTitle("", true);
        mLoadingLayout.showLoading();
        setupFilterListeners();

        ensureContentView();
        loadFirstLevel();
    }

    private void ensureContentView() {
        // Built now, but attached to the list only once a search returns results.
        userAdapter = new OrgUserSearchAdapter(this, mode == 0 ? 0 : 2);
        // the search box is only shown on the root level
        if (nodeId == 0) {
            mSearchContainer.setVisibility(View.VISIBLE);
        } else {
            mSearchContainer.setVisibility(View.GONE);
        }

        treeAdapter = new OrgTreeAdapter(this, mode == 0 ? 0 : 2);
        setAdapter(treeAdapter);

    }

    /**
     * Shows the locally cached tree first, then refreshes it from the server.
     */
    private void loadFirstLevel() {
        // The cache lookup runs on the worker pool so it stays off the UI thread; onPostExecute
        // then applies the result on the UI thread.
        new AsyncTask<Void, Void, NewCacheTree>() {
            @Override
            protected NewCacheTree doInBackground(Void... args) {
                if (nodeId == 0) {
                    // The cache key joins the level and treeType with '_'. For nodeId 5 and
                    // treeType 1 it is "5_1", while the root formats the literal "0_" and gives
                    // "0__1".
                    return orgManager.loadFirst(String.format("%s_%s", "0_", treeType));
                } else {
                    return orgManager.loadFirst(String.format("%s_%s", nodeId, treeType));
                }
            }

            @Override
            protected void onPostExecute(NewCacheTree NewCacheTree) {
                onTreeLoaded(NewCacheTree);
            }

            protected void onTreeLoaded(NewCacheTree tree) {
                // If the activity is closing, neither the cached tree nor the server refresh is
                // applied.
                if (isFinishing()) {
                    return;
                }
                showTree(tree);
                // The server request starts only after the cached result, even a null one, has
                // been handled, so the server tree is shown after the cached one.
                loadTreeFromServer();
            }
        }.executeOnExecutor(ThreadPools.getWorkerPool());
    }

    private void loadTreeFromServer() {
        // If the cached tree already put rows in the adapter, the spinner is dropped now;
        // otherwise it stays until the command answers.
        if (treeAdapter.getCount() != 0) {
            mLoadingLayout.showContent();
        }

        LoadOrgTreeCmd createTreeCmd = new LoadOrgTreeCmd(this, new CommandCallback<NewCacheTree>() {
            @Override
            public void onSuccess(NewCacheTree data) {
                onTreeLoaded(data);
            }

            @Override
            public void onFailure(boolean isCancel, FailureReason reason) {
                // On failure the list keeps whatever the cache provided, possibly nothing, and a
                // generic failure toast appears.
                mLoadingLayout.showContent();
                ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
            }

            @Override
            public void onCancel() {

            }

            public void onTreeLoaded(NewCacheTree tree) {
                mLoadingLayout.showContent();
                showTree(tree);
            }
        }, null, treeType, nodeId);
        createTreeCmd.enqueue();
    }

    private void showTree(NewCacheTree tree) {

        // A null tree leaves the title and adapter untouched.
        if (tree != null) {

            // Root titles come from treeType: 0 gives the organization string, 1 the alliance
            // string, and any other value keeps the empty title set in initViews. Deeper levels
            // use the node's own name.
            if (nodeId == 0) {
                if (treeType == 0) {
                    setCenterTitle(R.string.common_org, true);

                } else if (treeType == 1) {
                    setCenterTitle(R.string.common_alliance, true);
                }

            } else {
                setCenterTitle(tree.getName(), true);
            }

            treeAdapter.setTree(tree);
        }
    }

    private void setupFilterListeners() {
        mFilterEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String fileter = s + "";
                // an emptied filter switches back to the tree
                if (StringUtils.isEmpty(fileter)) {
                    mLoadingLayout.showContent();
                    setAdapter(treeAdapter);
                    treeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mFilterEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input, including spaces only, shows a prompt instead of searching. The
                // search action returns true either way so it is consumed, and other actions
                // return false for default handling.
                if (StringUtils.isBlank(mFilterEt.getText() + "")) {
                    ToastUtils.showToast(MyApp.appContext, R.string.input_character);
                    return true;
                }
                searchMembers();
                return true;
            }
            return false;
        });
    }

    @OnClick(R.id.searchTv)
    void searchTvClick() {
        if (StringUtils.isBlank(mFilterEt.getText() + "")) {
            ToastUtils.showToast(MyApp.appContext, R.string.input_character);
            return;
        }
        searchMembers();
    }


    /**
     * The keyword is sent with treeType, so results come from the current tree. The progress bar
     * is closed in both the success and failure paths.
     */
    private void searchMembers() {
        startProgressBar(R.string.wait_for_moment);
        String keyword = mFilterEt.getText().toString();
        SearchUsersCommand searchUsers = new SearchUsersCommand(MyApp.appContext, new CommandCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> userList) {
                onUsersLoaded(userList);
            }

            @Override
            public void onFailure(boolean isCancel, FailureReason reason) {
                closeProgressBar();
                // A cancelled search closes silently. Other failures toast the reason's response
                // together with the common_fail string.
                if (!isCancel) {
                    ToastUtils.showToast(MyApp.appContext, reason.getResponse(), R.string.common_fail);
                }
                mFilterEt.clearFocus();
                KeyboardUtils.hideKeyboard(TreeMemberListActivity.this);
            }

            @Override
            public void onCancel() {

            }

            public void onUsersLoaded(List<User> userList) {
                closeProgressBar();
                // An empty result shows the empty state but keeps the current adapter. Only a
                // non-empty result switches the list to userAdapter.
                if (userList.size() != 0) {
                    setAdapter(userAdapter);
                    userAdapter.setItems(userList);
                    mFilterEt.clearFocus();
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmpty();
                }
                KeyboardUtils.hideKeyboard(TreeMemberListActivity.this);
            }
        }, null, treeType, keyword);
        searchUsers.enqueue();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id3) {
        // The item's type depends on the attached adapter: tree nodes come from treeAdapter and
        // User objects from search results.
        Object obj = l.getAdapter().getItem(position);
        if (obj instanceof NewCacheTreeNode) {
            NewCacheTreeNode node = (NewCacheTreeNode) l.getAdapter().getItem(position);
            // type 0 is a sub-tree, anything else opens the user's profile
            if (node.getTp() == 0) {
                if (node.getIsLeaf()) {
                    return;
                }
                // Opens a fresh instance for the node's id and passes on treeType and mode so the
                // child level keeps the same tree and style. Its search box is hidden because
                // nodeId is no longer 0.
                Intent intent = new Intent(TreeMemberListActivity.this, TreeMemberListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("nodeIdArg", node.getId());
                bundle.putInt("treeTypeArg", treeType);
                bundle.putInt("mode", mode);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(TreeMemberListActivity.this, UserProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", node.getId());
                intent.putExtras(bundle);
                // Request code 104 sends the profile's result back to onProfileResult.
                startActivityForResult(intent, 104);
            }
        } else if (obj instanceof User) {
            User user = (User) l.getAdapter().getItem(position);
            Intent intent = new Intent(TreeMemberListActivity.this, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.getId());
            intent.putExtras(bundle);
            startActivityForResult(intent, 104);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            onProfileResult(resultCode);
        }
    }

    void onProfileResult(int resultCode) {
        // Tree rows are redrawn only in mode 1 and only when the profile returns RESULT_OK. Search
        // results are not refreshed.
        if (resultCode == RESULT_OK && mode == 1) {
            treeAdapter.notifyDataSetChanged();
        }
    }
}

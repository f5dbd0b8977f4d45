/*
 * Lists pending friend requests and labels them with the names saved in the phone's contacts. The
 * load observable collects the ids whose pending status is 2 in the stored Discover and asks
 * RemoteSyncApi for those users. A non-empty result is kept in pendingUsers and starts the same
 * permission and service check as the contacts screen. handleContacts puts a country prefix on
 * each contact number, sets names on users whose mobile matches, then saves the users as the
 * Discover's pending array and passes it to the adapter.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoverManager;
import com.gardelia.qiaoliantong.contact.model.Contact;
import com.gardelia.qiaoliantong.contact.model.ContactBook;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.service.LoadContactsService;
import com.gardelia.qiaoliantong.ui.base.activity.BaseRetryLoadNetDataActivity;
import com.gardelia.qiaoliantong.ui.friend.adapter.NewFriendsAdapter;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class NewFriendsActivity extends BaseRetryLoadNetDataActivity<List<User>> {

    @BindView(R.id.rvView)
    RecyclerView mRvView;

    NewFriendsAdapter friendsAdapter;

    DiscoverManager discoverManager = new DiscoverManager();
    private User currentUser;
    private List<User> pendingUsers;

    /**
     * Keyed by the number after it gets its country prefix; it is never cleared, so each load adds
     * entries or overwrites existing ones.
     */
    private Map<String, Contact> mobileNameMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_discover);
        ButterKnife.bind(this);
        initViews();
    }

    void initViews() {
        setCenterTitle(getString(R.string.new_friends), true);
        mRvView.setLayoutManager(new LinearLayoutManager(this));
        friendsAdapter = new NewFriendsAdapter();
        mRvView.setAdapter(friendsAdapter);


        registerDataObserver();

    }

    private void registerDataObserver() {
        friendsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Toggles the empty state on every full data change, based on the current item
                // count.
                if (friendsAdapter.getItemCount() > 0) {
                    getLoadingLayout().showContent();
                } else {
                    getLoadingLayout().showEmpty();
                }
            }
        });
    }


    private void loadContacts() {
        startProgressBar(R.string.common_waiting);
        // Without permission a toast is shown and handleContacts still runs with null, so pending
        // users are saved without names.
        if (PackageUtils.hasPermission(Manifest.permission.READ_CONTACTS)){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    startService(new Intent(this, LoadContactsService.class));

            } else if (LoadContactsService.syncState != 1) {

                    startService(new Intent(this, LoadContactsService.class));

            } else {
                handleContacts(LoadContactsService.contactList);
            }
        }else{
            ToastUtils.showToast(MyApp.appContext, R.string.add_friend_no_permissions);
            handleContacts(null);
        }
    }

    private void handleContacts(ContactBook contactBook) {

        closeProgressBar();

        // The current user's mcode sets the prefix for contact numbers that have no '+'.
        currentUser = Db4oManager.getSession().userManager.loadMe();

        if (contactBook != null && contactBook.getContacts() != null) {
            for (Contact contact : contactBook.getContacts()) {
                // Example: with a blank mcode, "5551234" becomes "+865551234". Numbers that
                // already contain '+' are left alone, so running this again does not add a second
                // prefix. The Contact objects are changed in place, including those in
                // LoadContactsService.contactList.
                if (contact.getNumber().indexOf("+") == -1) {
                    contact.setNumber(StringUtils.isBlank(currentUser.getMcode()) ? "+86" + contact.getNumber() : currentUser.getMcode() + contact.getNumber());
                }
                mobileNameMap.put(contact.getNumber(), contact);
            }

        }

        // Nothing is saved until onDataLoaded has set pendingUsers; a contacts broadcast that
        // arrives earlier only fills the map.
        if(ValidationUtils.isEmptyList(pendingUsers))
            return;

        for (User user:pendingUsers) {
            // A name is set only when the user's mobile is exactly the same as a prefixed contact
            // number.
            Contact contact = mobileNameMap.get(user.getMobile());
            if(ValidationUtils.isEmptyObject(contact))
                continue;
            user.setMobileName(contact.getName());
        }
        // Reloads the stored record, replaces its pending array with the labeled users, saves it,
        // and then hands it to the adapter.
        Discover discover =    Db4oManager.getSession().discoverManager.loadNewFriendNoIgnore();

        discover.setPending(pendingUsers.toArray(new User[]{}));
        Db4oManager.getSession().discoverManager.update(discover);
        friendsAdapter.setDiscover(discover);


    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 104 reloads the Discover whatever the result code is.
        if (requestCode == 104) {
            Discover discover = Db4oManager.getSession().discoverManager.loadNewFriendNoIgnore();
            friendsAdapter.setDiscover(discover);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.discover_setting_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.discoverMenu) {
            startActivity(new Intent(this, AddFriendActivity.class));
        }
        // Returns true for every menu item, not only discoverMenu.
        return true;
    }


    public void onEventMainThread(TextHolder textHolder) {
        Discover discover = Db4oManager.getSession().discoverManager.loadNewFriendNoIgnore();
        friendsAdapter.setDiscover(discover);
    }

    @Override
    public void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent.getAction().equals("com.gardelia.qiaoliantong.service.LoadContactsService")) {
            handleContacts(LoadContactsService.contactList);
        }

        if(intent.getAction().equals("android.intent.action.BUTTON_REFRESH")){
            Discover discover =    Db4oManager.getSession().discoverManager.loadNewFriendNoIgnore();
            friendsAdapter.setDiscover(discover);
        }
    }

    @Override
    public void abstractRegister() {
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.service.LoadContactsService","android.intent.action.BUTTON_REFRESH"});
    }


    @Override
    public Observable getLoadObservable() {
        List<String> strIds = new ArrayList<>();
        Discover discover = discoverManager.loadSingleton();
        if(discover!=null&&discover.getPendingStatus()!=null)
        for(Map.Entry<Integer,Integer> entry : discover.getPendingStatus().entrySet()){
            // Only entries with status value 2 are requested, and their integer keys are sent as
            // strings.
            if(entry.getValue() == 2){
                strIds.add(String.valueOf(entry.getKey()));
            }

        }
        return RemoteSyncApi.loadPendingUsers(strIds);
    }

    @Override
    public Observable getRefreshObservable() {
        // No refresh source is offered, and shouldRefreshOnCreate returns false.
        return null;
    }

    @Override
    public void onDataLoaded(List<User> users) {
        // An empty or null result returns here, so pendingUsers keeps its old value and no contact
        // loading or progress bar starts.
        if(ValidationUtils.isEmptyList(users))
            return;
        pendingUsers = users;

        loadContacts();
    }


    @Override
    protected boolean shouldRefreshOnCreate() {
        return false;
    }
}

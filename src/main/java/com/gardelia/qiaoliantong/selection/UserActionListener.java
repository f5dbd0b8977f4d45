/*
 * Notifies listeners when a user is added to or removed from a selection.
 */
package com.gardelia.qiaoliantong.selection;

import com.gardelia.qiaoliantong.entity.User;

public interface UserActionListener {
    void onUserAdded(User user);

    void onUserRemoved(User user);
}

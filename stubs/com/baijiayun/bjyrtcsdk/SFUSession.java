// Stand-in for the BJY RTC SDK's SFU session: the remote users subscribed in one session type.
package com.baijiayun.bjyrtcsdk;

import java.util.HashSet;
import java.util.Set;

public class SFUSession {
    private final Set<String> mUsers = new HashSet<>();

    public void subscribe(String uid) { mUsers.add(uid); }

    public boolean isContainsUser(String uid) { return mUsers.contains(uid); }

    /** Far side: the user left the session. */
    public void userLeft(String uid) { mUsers.remove(uid); }

    public void close() { mUsers.clear(); }
}

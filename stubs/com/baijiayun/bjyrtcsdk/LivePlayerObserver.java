// Stand-in for the BJY RTC SDK's LivePlayer callbacks.
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface LivePlayerObserver {
    void ready();
    void error(Errors errors);
    void played();
    void dispose();
    void republish(boolean audioOnly, boolean videoOnly, String streamid);
    void cameraSwitchDone(boolean front);
}

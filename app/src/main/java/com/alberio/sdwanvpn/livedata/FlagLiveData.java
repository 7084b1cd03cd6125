/*
 * Process-wide observable Boolean shared through getInstance; it holds null until the first set or
 * post.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

public class FlagLiveData extends MutableLiveData<Boolean> {

    private static class SingletonHolder {
        public static final FlagLiveData INSTANCE = new FlagLiveData();
    }

    public static FlagLiveData getInstance() {
        return FlagLiveData.SingletonHolder.INSTANCE;
    }

}

/*
 * Process-wide observable Boolean reached through getInstance; getValue is null until a value is
 * first set.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

public class EnabledLiveData extends MutableLiveData<Boolean> {

    private static class SingletonHolder {
        public static final EnabledLiveData INSTANCE = new EnabledLiveData();
    }

    public static EnabledLiveData getInstance() {
        return EnabledLiveData.SingletonHolder.INSTANCE;
    }

}

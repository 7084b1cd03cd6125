/*
 * Process-wide observable Boolean shared through getInstance; getValue stays null until a value is
 * first set.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

public class ToggleLiveData extends MutableLiveData<Boolean> {

    private static class SingletonHolder {
        public static final ToggleLiveData INSTANCE = new ToggleLiveData();
    }

    public static ToggleLiveData getInstance() {
        return ToggleLiveData.SingletonHolder.INSTANCE;
    }

}

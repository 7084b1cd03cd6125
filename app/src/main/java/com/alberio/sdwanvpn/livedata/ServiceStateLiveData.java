/*
 * Holds a process-wide observable ErrorMsg reached through getInstance; its value stays null until
 * the first set or post.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.model.ErrorMsg;

public class ServiceStateLiveData extends MutableLiveData<ErrorMsg> {

    private static class SingletonHolder {
        public static final ServiceStateLiveData INSTANCE = new ServiceStateLiveData();
    }

    public static ServiceStateLiveData getInstance() {
        return ServiceStateLiveData.SingletonHolder.INSTANCE;
    }

}

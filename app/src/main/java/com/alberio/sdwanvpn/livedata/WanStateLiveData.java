/*
 * Holds a process-wide observable VersionInfo reached through getInstance; its value is null until
 * the first set or post.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import com.alberio.sdwanvpn.model.VersionInfo;

public class WanStateLiveData extends MutableLiveData<VersionInfo> {

    private static class SingletonHolder{
        public static final WanStateLiveData INSTANCE = new WanStateLiveData();
    }

    public static WanStateLiveData getInstance(){
        return WanStateLiveData.SingletonHolder.INSTANCE;
    }

}

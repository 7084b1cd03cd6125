/*
 * Process-wide observable String reached through getInstance; its value is null until the first
 * set or post.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

public class TextLiveData extends MutableLiveData<String> {

    private static class SingletonHolder {
        public static final TextLiveData INSTANCE = new TextLiveData();
    }

    public static TextLiveData getInstance() {
        return TextLiveData.SingletonHolder.INSTANCE;
    }

}

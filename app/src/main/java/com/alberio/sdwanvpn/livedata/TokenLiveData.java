/*
 * Process-wide observable String reached through getInstance; its value is null until the first
 * set or post.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

public class TokenLiveData extends MutableLiveData<String> {

    private static class SingletonHolder {
        public static final TokenLiveData INSTANCE = new TokenLiveData();
    }

    public static TokenLiveData getInstance() {
        return TokenLiveData.SingletonHolder.INSTANCE;
    }

}

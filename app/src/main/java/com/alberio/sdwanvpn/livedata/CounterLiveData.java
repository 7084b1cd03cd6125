/*
 * A process-wide observable integer that keeps a copy readable at once. getCount returns the
 * latest setCount value even before the posted value reaches observers.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicInteger;

public class CounterLiveData extends MutableLiveData<Integer> {

    private final AtomicInteger count = new AtomicInteger(0);

    private static class SingletonHolder {
        public static final CounterLiveData INSTANCE = new CounterLiveData();
    }

    public static CounterLiveData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getCount() {
        return count.get();
    }

    public void setCount(int counter) {
        count.set(counter);
        // postValue allows calls from worker threads, and observers see the value later on the
        // main thread. Quick successive calls may deliver only the last value.
        postValue(counter);
    }
}

/*
 * Wraps MutableLiveData so that each written value reaches observers at most once. Every set or
 * post raises one shared pending flag, and the wrapper put around each observer clears the flag
 * before forwarding. Because the flag is shared, with several observers only the first one
 * notified after a write receives the value.
 */
package com.alberio.sdwanvpn.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendingValueLiveData<T> extends MutableLiveData<T> {

    /**
     * True from a write until the first wrapped observer consumes it.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // deliver each posted value only once
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // The check and the reset happen in one step. A redelivery of the same value, such
                // as after the owner restarts, finds the flag false and is dropped.
                if (pending.compareAndSet(true,false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void postValue(T value) {
        pending.set(true);
        super.postValue(value);
    }

    @Override
    @MainThread
    public void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

    @MainThread
    public void clear() {
        // Counts as a write, so the next notified observer receives null and must handle it.
        this.setValue(null);
    }
}

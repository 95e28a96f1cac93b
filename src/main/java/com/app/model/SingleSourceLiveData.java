/*
 * A MutableLiveData that mirrors one LiveData source at a time. setSource swaps the source and
 * detaches the inner observer from the old one. onActive and onInactive keep that observer
 * attached only while this object has active observers. Each source value is forwarded with
 * setValue.
 */
package com.app.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleSourceLiveData<T> extends MutableLiveData<T> {
    private LiveData<T> lastSource;

    private T lastData;

    private final Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T t) {
            // Compares by reference, so a non-null object that is already forwarded is dropped,
            // while null is always forwarded.
            if (t != null && t == lastData) return;
            lastData = t;
            setValue(t);
        }
    };

    @Override
    public void onActive() {
        super.onActive();
        if (lastSource != null) {
            lastSource.observeForever(observer);
        }
    }

    @Override
    public void onInactive() {
        super.onInactive();
        if (lastSource != null) {
            lastSource.removeObserver(observer);
        }
    }

    public void setSource(LiveData<T> source) {
        if (lastSource == source) {//链接一样，则都不处理
            return;
        }
        if (lastSource != null) {//移除之前的监听
            lastSource.removeObserver(observer);
        }
        lastSource = source;//保存最新链接
        // With no active observers the attach is deferred to onActive.
        if (hasActiveObservers()) {//如果需要监听最新的
            lastSource.observeForever(observer);
        }
    }
}

package app.core.rx;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class RxSchedulers {

    /**
     * Work on the io threads, results on the main thread; when context is a lifecycle provider
     * (an Rx activity), the request also ends with it.
     */
    public static <T> ObservableTransformer<T, T> io_main(Context context) {
        return upstream -> {
            Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            if (context instanceof LifecycleProvider) {
                observable = observable.compose(((LifecycleProvider<?>) context).<T>bindToLifecycle());
            }
            return observable;
        };
    }
}

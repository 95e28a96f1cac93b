package app.base.util;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class LifecycleUtil {

    /**
     * A screen's request: work on the io threads, results on the main thread, and the request
     * ends with the screen that made it. owner is an RxFragment or RxAppCompatActivity (any
     * LifecycleProvider); the result composes onto an Observable or a Flowable.
     */
    public static <T> IoMain<T> bindFragment(Object owner) {
        return new IoMain<>(((LifecycleProvider<?>) owner).<T>bindToLifecycle());
    }

    public static final class IoMain<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {
        private final LifecycleTransformer<T> lifecycle;

        IoMain(LifecycleTransformer<T> lifecycle) {
            this.lifecycle = lifecycle;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle);
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle);
        }
    }
}

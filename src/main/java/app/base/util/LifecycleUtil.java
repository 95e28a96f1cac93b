package app.base.util;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

public final class LifecycleUtil {

    /**
     * Ends a request with the screen that made it. owner is an RxFragment or RxAppCompatActivity
     * (any LifecycleProvider); the result composes onto an Observable or a Flowable.
     */
    public static <T> LifecycleTransformer<T> bindFragment(Object owner) {
        return ((LifecycleProvider<?>) owner).bindToLifecycle();
    }
}

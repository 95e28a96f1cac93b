/*
 * Lazily created singleton that builds a GiftApi service per call and passes every request through
 * applySchedulers. Work therefore runs on the io scheduler and results arrive on the Android main
 * thread, which GiftPresenter relies on when it updates its view directly from the result.
 */
package app.user.api;

import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;

import app.user.net.ServiceCreator;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GiftRepository {

    private static GiftRepository instance;

    /**
     * Created on first use, with the null check repeated inside the class lock so concurrent first
     * calls build only one instance.
     */
    public static GiftRepository getInstance() {
        if (instance == null) {
            synchronized (GiftRepository.class) {
                if (instance == null) {
                    instance = new GiftRepository();
                }
            }
        }
        return instance;
    }

    public Flowable<GIftP> fetchGifts() {
        GiftApi api = ServiceCreator.create(GiftApi.class);
        return applySchedulers(api.fetchGifts());
    }

    //发送礼物
    public Flowable<SendGiftP> sendGift(int giftId, int giftNum, String userId, String srcImg) {
        GiftApi api = ServiceCreator.create(GiftApi.class);
        return applySchedulers(api.sendGift(giftId, giftNum, userId, srcImg));
    }


    /**
     * 流程切换到后台处理线程
     * 结果回调到主线程
     */
    public <T> Flowable<T> applySchedulers(Flowable<T> upstream) {
        // Subscription and disposal both run on the io scheduler, so cancelling the network call
        // does not happen on the main thread. Only emissions move to the main thread.
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}

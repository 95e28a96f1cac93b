/*
 * Static access to the ad and article endpoints. Each method builds a fresh AdApi service through
 * ServiceCreator and returns its Flowable unchanged, with no scheduler or error handling added.
 * Category, article, countdown, receive and report calls use the shared baseUrl, while ad config
 * and ad id use ServiceCreator's single-argument create.
 */
package app.user.api;

import com.app.model.protocol.AdModelP;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.ArticlesP;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.CountDownP;
import com.app.model.protocol.bean.AdControlP;
import com.app.model.protocol.bean.CountDownB;

import app.user.net.ServiceCreator;
import io.reactivex.Flowable;

/**
 * 广告接口
 **/
public class AdRepository {

    /**
     * Shared mutable host for the baseUrl-based calls; it must be assigned before those methods
     * are used.
     */
    public static String baseUrl = "";
    /**
     * Not read anywhere in this class.
     */
    public static boolean enabled = false;


    //获取分类
    public static Flowable<CategoriesP> fetchCategories() {
        AdApi appApi = ServiceCreator.create(AdApi.class, baseUrl);
        return appApi.fetchCategories();
    }

    //获取文章列表
    public static Flowable<ArticlesP> fetchArticles(int page, int per_page, String category_id) {
        AdApi appApi = ServiceCreator.create(AdApi.class, baseUrl);
        return appApi.fetchArticles(page, per_page, category_id);
    }

    //获取倒计时
    public static Flowable<CountDownP> fetchCountDown(String type) {
        AdApi appApi = ServiceCreator.create(AdApi.class, baseUrl);
        return appApi.fetchCountDown(type);
    }

    //领取
    public static Flowable<CountDownB> receiveCountDown(String type) {
        AdApi appApi = ServiceCreator.create(AdApi.class, baseUrl);
        return appApi.receiveCountDown(type);
    }


    /**
     * Uses ServiceCreator.create without baseUrl, unlike the article, countdown and report calls.
     */
    public static Flowable<AdControlP> fetchAdConfig() {
        AdApi appApi = ServiceCreator.create(AdApi.class);
        return appApi.fetchAdConfig();
    }


    //获取广告id
    public static Flowable<AdModelP> fetchAdId(String index) {
        return ServiceCreator.create(AdApi.class)
                .fetchAdId(index);
    }

    //广告上报接口
    public static Flowable<AdReportP> reportAdFinish(String currency, String type) {
        AdApi appApi = ServiceCreator.create(AdApi.class, baseUrl);
        return appApi.reportAdFinish(currency, type);
    }

}

package app.user.api;

import com.app.model.protocol.AdModelP;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.ArticlesP;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.CountDownP;
import com.app.model.protocol.bean.AdControlP;
import com.app.model.protocol.bean.CountDownB;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 广告接口
 */
public interface AdApi {

    //获取分类
    @GET("/eapi/get_categories/index")
    Flowable<CategoriesP> fetchCategories();

    //获取文章列表
    @GET("/eapi/get_articles/index")
    Flowable<ArticlesP> fetchArticles(@Query("page") int page,
                                 @Query("per_page") int per_page,
                                 @Query("category_id") String category_id);

    //获取倒计时
    @GET("/eapi/get_articles/count_down")
    Flowable<CountDownP> fetchCountDown(@Query("type") String type);

    //领取
    @GET("/eapi/get_articles/receive")
    Flowable<CountDownB> receiveCountDown(@Query("type") String type);

    //获取广告配置
    @GET("/api/product_channels/config")
    Flowable<AdControlP> fetchAdConfig();

    //获取广告Id
    @GET("/api/product_channels/get_ad_id")
    Flowable<AdModelP> fetchAdId(@Query("position_index") String index);

    //上报广告事件
    @GET("/eapi/report/finish")
    Flowable<AdReportP> reportAdFinish(@Query("currency") String currency, @Query("type") String type);

}

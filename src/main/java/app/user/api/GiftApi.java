/*
 * Retrofit endpoints for reading the gift list and sending a gift as a form POST with gift id,
 * count, recipient user id and src; GiftRepository adds thread scheduling to both.
 */
package app.user.api;

import com.app.model.protocol.GIftP;
import com.app.model.protocol.SendGiftP;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GiftApi {

    //礼物
    @GET("/api/gifts")
    Flowable<GIftP> fetchGifts();


    //赠送礼物
    @FormUrlEncoded
    @POST("/api/gifts")
    Flowable<SendGiftP> sendGift(@Field("gift_id") int giftId,
                            @Field("gift_num") int giftNum,
                            @Field("user_id") String userId,
                            @Field("src") String src);

}

/*
 * Retrofit endpoints for call records; both are form-encoded POSTs returning Flowable.
 */
package app.user.api;

import com.app.model.protocol.CallReportP;
import com.app.model.protocol.CallRequestP;

import java.util.HashMap;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CallApi {
    /**
     * Every map entry becomes a form field; CallRepository builds the map with call_no,
     * chat_status and an optional chat_time.
     */
    @FormUrlEncoded
    @POST("/api/chat_calls/report")
    Flowable<CallReportP> reportCall(@FieldMap HashMap<String,String> params);

    @FormUrlEncoded
    @POST("/api/chat_calls/create")
    Flowable<CallRequestP> createCall(@Field("user_id")String userId,
                                @Field("chat_type")String callType);
}

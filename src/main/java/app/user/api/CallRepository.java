/*
 * Lazily created singleton that builds form parameters for the call endpoints and passes each
 * request Flowable through RequestSender.send before returning it.
 */
package app.user.api;

import com.app.model.protocol.CallReportP;
import com.app.model.protocol.CallRequestP;

import java.util.HashMap;

import app.net.RequestSender;
import app.user.net.ServiceCreator;
import io.reactivex.Flowable;

public class CallRepository {
    private static CallRepository instance;

    /**
     * Created on the first call, with a second null check inside the class lock so concurrent
     * first calls build only one instance.
     */
    public static CallRepository getInstance() {
        if (instance == null) {
            synchronized (CallRepository.class) {
                if (instance == null) {
                    instance = new CallRepository();
                }
            }
        }
        return instance;
    }

    /**
     * chat_time is sent only when positive. For example, 0 leaves the field out, while 35 sends
     * "35".
     */
    public Flowable<CallReportP> reportCall(String callNo, String chatStatus, int chatTime){
        HashMap<String,String> params = new HashMap<>();
        params.put("call_no", callNo);
        params.put("chat_status", chatStatus);
        if(chatTime > 0 ){
            params.put("chat_time",String.valueOf(chatTime));
        }
        // A new CallApi service is created on every call.
        CallApi api = ServiceCreator.create(CallApi.class);
        return RequestSender.send(api.reportCall(params));
    }

    public Flowable<CallRequestP> createCall(String userId, String callType) {
        CallApi api = ServiceCreator.create(CallApi.class);
        return RequestSender.send(api.createCall(userId, callType));
    }
}

package app.user.api;

import com.app.model.APIDefineConst;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;

/**
 * Push registration: hands the push client id (cid) of a push channel to the server.
 */
public class PushApi {

    /**
     * POST /api/users/push_token with push_token = cid and channel (e.g. "getui"); the reply is
     * not used.
     */
    public void uploadClientId(String cid, String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("push_token", cid);
        params.put("channel", channel);
        HTTPCaller.Instance().request(GeneralResultP.class, RuntimeData.getInstance().getURL(APIDefineConst.API_USER_BIND_PUSH_CID), params, true, new DataCallback<GeneralResultP>());
    }
}

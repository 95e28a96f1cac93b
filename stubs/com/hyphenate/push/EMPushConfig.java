// Stand-in for the Hyphenate IM SDK's com.hyphenate.push.EMPushConfig. There is no vendor push
// here: the builder takes the vendor keys and keeps none of them.
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder enableVivoPush() {
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return this;
        }

        public Builder enableHWPush() {
            return this;
        }

        public EMPushConfig build() {
            return new EMPushConfig();
        }
    }
}

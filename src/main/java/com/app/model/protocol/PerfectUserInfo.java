/*
 * Extends UserBasicInfo with one extra field, a list of random nickname strings that is null until
 * set.
 */
package com.app.model.protocol;

import java.util.List;

public class PerfectUserInfo extends UserBasicInfo {
    private List<String> rand_nicknames;

    public List<String> getRand_nicknames() {
        return rand_nicknames;
    }

    public void setRand_nicknames(List<String> rand_nicknames) {
        this.rand_nicknames = rand_nicknames;
    }
}

/*
 * Response model wrapping one list of IndustriesB entries, exposed through a getter and setter
 * that share the same reference.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.IndustriesB;

import java.util.List;

public class IndustriesP extends BaseProtocol{

    private List<IndustriesB> industries;

    public List<IndustriesB> getIndustries() {
        return industries;
    }

    public void setIndustries(List<IndustriesB> industries) {
        this.industries = industries;
    }
}

/*
 * Response model holding an agreement's title and content as plain strings, each with a getter and
 * setter, on top of whatever BaseProtocol defines.
 */
package com.app.model.protocol;

public class AgreementP extends BaseProtocol {

    private String agreement_content;
    private String agreement_title;

    public String getAgreement_content() {
        return agreement_content;
    }

    public String getAgreement_title() {
        return agreement_title;
    }

    public void setAgreement_content(String agreement_content) {
        this.agreement_content = agreement_content;
    }

    public void setAgreement_title(String agreement_title) {
        this.agreement_title = agreement_title;
    }
}

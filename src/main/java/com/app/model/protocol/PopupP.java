/*
 * Holds a list of PopupB entries in the popup field; the list is null until setPopup is called.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PopupB;

import java.util.List;

public class PopupP extends BaseProtocol {

    private List<PopupB> popup;

    public List<PopupB> getPopup() {
        return popup;
    }

    public void setPopup(List<PopupB> popup) {
        this.popup = popup;
    }
}

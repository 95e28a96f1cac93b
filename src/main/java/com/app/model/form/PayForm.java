package com.app.model.form;

public class PayForm extends Form {
    /**
     * Show the success or failure tip when the payment ends.
     */
    public boolean showTip;
}

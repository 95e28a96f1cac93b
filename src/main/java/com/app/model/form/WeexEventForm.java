package com.app.model.form;

import java.util.HashMap;

/**
 * A named event with its parameters, sent as the "param" extra of a local broadcast.
 */
public class WeexEventForm extends Form {
    public String name;
    public HashMap<String, Object> params;
}

/*
 * Reply type whose only fields are those inherited from BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class CountDownB extends BaseProtocol {
}

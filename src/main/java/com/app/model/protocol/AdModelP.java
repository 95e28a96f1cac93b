/*
 * Reply type that adds nothing to the fields BaseProtocol declares.
 */
package com.app.model.protocol;

public class AdModelP extends BaseProtocol {
}

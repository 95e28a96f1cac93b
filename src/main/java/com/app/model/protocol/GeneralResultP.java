/*
 * Reply type that relies entirely on the fields inherited from BaseProtocol.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {
}

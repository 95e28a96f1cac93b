/*
 * Reply type declaring nothing beyond the common BaseProtocol part.
 */
package com.app.model.protocol;

public class CountDownP extends BaseProtocol {
}

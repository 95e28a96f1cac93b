/*
 * Reply type with no members of its own, only those of BaseProtocol.
 */
package com.app.model.protocol;

public class MenuModelB extends BaseProtocol {
}

/*
 * Reply type holding just BaseProtocol's error, reason and sid fields.
 */
package com.app.model.protocol;

public class NotificationCountDetailP extends BaseProtocol {
}

/*
 * Reply type that adds no fields beyond the inherited BaseProtocol ones.
 */
package com.app.model.protocol;

public class NotificationDetailP extends BaseProtocol {
}

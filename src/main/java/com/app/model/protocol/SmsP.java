/*
 * Server reply with only BaseProtocol's common error, reason and session fields.
 */
package com.app.model.protocol;

public class SmsP extends BaseProtocol {
}

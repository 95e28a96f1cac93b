/*
 * Reply type with only the common fields inherited from BaseProtocol.
 */
package com.app.model.protocol;

public class AdReportP extends BaseProtocol {
}

/*
 * Reply type adding no fields or methods beyond those of BaseProtocol.
 */
package com.app.model.protocol;

public class ArticlesP extends BaseProtocol {
}

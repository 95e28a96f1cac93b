/*
 * Reply type that carries just the inherited BaseProtocol fields.
 */
package com.app.model.protocol;

public class CategoriesP extends BaseProtocol {
}

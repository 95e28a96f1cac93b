/*
 * Field marker that the ORM reads by reflection, which is why RUNTIME retention is required. Both
 * flags default to false.
 */
package app.orm.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean id() default false;

    boolean unique() default false;
}

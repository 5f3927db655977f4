// Stand-in for the ActiveAndroid ORM (com.activeandroid, not served by any registry): marks a
// field that is stored; the column takes the field's name unless name is given.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Only the name is kept, and ActiveAndroid's Column also has notNull, unique, onDelete and
     * other attributes.
     */
    String name() default "";
}

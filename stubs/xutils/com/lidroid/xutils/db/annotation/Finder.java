// Replacement for xUtils 2 Finder (not served by any registry): declares a lazily found relation field; DbUtils does not store it (no caller reads it).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
	String targetColumn();

	String valueColumn();
}

// Replacement for xUtils 2 OnFocusChange (not served by any registry): marks a (View, boolean) method that ViewUtils.inject sets as focus change listener.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnFocusChange {
	int[] value();
}

// A small working replacement of xUtils 2's @OnRadioGroupCheckedChange for this app, written from its callers:
// marks a public void m(RadioGroup, int) method that ViewUtils.inject wires with RadioGroup.setOnCheckedChangeListener
// on the views with the given ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
	int[] value();
}

// A small working replacement of xUtils 2's ViewUtils for this app, written from its callers:
// sets @ViewInject fields and wires @OnClick, @OnItemClick and @OnRadioGroupCheckedChange methods
// declared in the handler's own class, looking the ids up in an activity or under a root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	/**
	 * Call after setContentView: ids are looked up in the activity.
	 */
	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	/**
	 * Ids are looked up under root. An id missing there is skipped, so a field set by an earlier
	 * call on another root keeps its view.
	 */
	public static void inject(Object handler, View root) {
		inject(handler, null, root);
	}

	private static View find(Activity activity, View root, int id) {
		if (activity != null) {
			return activity.findViewById(id);
		}
		return root == null ? null : root.findViewById(id);
	}

	private static void inject(Object handler, Activity activity, View root) {
		Class<?> handlerClass = handler.getClass();
		// Only @ViewInject fields are set here. xUtils 2 also fills @ResInject fields.
		for (Field field : handlerClass.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = find(activity, root, viewInject.value());
			if (view == null) {
				continue;
			}
			if (!field.getType().isInstance(view)) {
				Log.w(TAG, "view " + view.getClass().getName() + " does not fit field " + field);
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// Only these three event annotations are wired. xUtils 2 also wires others, such as
		// @OnLongClick, which this stub never reads.
		for (Method method : handlerClass.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = find(activity, root, id);
					if (view != null) {
						view.setOnClickListener(new MethodListener(handler, method));
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					View view = find(activity, root, id);
					if (view != null) {
						setOnItemClickListener(view, new MethodListener(handler, method));
					}
				}
			}
			OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
			if (onChecked != null) {
				for (int id : onChecked.value()) {
					View view = find(activity, root, id);
					if (view instanceof RadioGroup) {
						((RadioGroup) view).setOnCheckedChangeListener(new MethodListener(handler, method));
					}
				}
			}
		}
	}

	/**
	 * AdapterViews take the listener directly. Wrappers that are not AdapterViews (the pull-to-refresh
	 * lists) are given it through their own public setOnItemClickListener, when they have one.
	 */
	private static void setOnItemClickListener(View view, AdapterView.OnItemClickListener listener) {
		if (view instanceof AdapterView) {
			((AdapterView<?>) view).setOnItemClickListener(listener);
			return;
		}
		try {
			Method setter = view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class);
			setter.invoke(view, listener);
		} catch (NoSuchMethodException e) {
			Log.w(TAG, view.getClass().getName() + " takes no item click listener");
		} catch (InvocationTargetException e) {
			throw unwrap(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static RuntimeException unwrap(InvocationTargetException e) {
		Throwable cause = e.getCause();
		if (cause instanceof Error) {
			throw (Error) cause;
		}
		return new RuntimeException(cause);
	}

	private static class MethodListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			RadioGroup.OnCheckedChangeListener {
		private final Object handler;
		private final Method method;

		MethodListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
			method.setAccessible(true);
		}

		private void call(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				throw unwrap(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClick(View v) {
			call(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			call(group, checkedId);
		}
	}
}

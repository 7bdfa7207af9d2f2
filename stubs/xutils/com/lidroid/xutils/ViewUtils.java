// Replacement for xUtils 2 ViewUtils (not served by any registry): fills @ViewInject fields with
// findViewById and sets the @OnClick, @OnItemClick, @OnFocusChange and
// @OnCompoundButtonCheckedChange methods as listeners. Only the handler's own class is scanned
// (not its superclasses); private members are made accessible; an id with no view is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	public static void inject(Activity activity) {
		injectObject(activity, activity);
	}

	public static void inject(View view) {
		injectObject(view, view);
	}

	public static void inject(Object handler, View view) {
		injectObject(handler, view);
	}

	/** root is the Activity or View the ids are looked up in. */
	private static void injectObject(Object handler, Object root) {
		// Unlike xUtils 2, whose ViewUtils.inject also reads a @ContentView annotation on the
		// handler's class and sets that layout before looking up ids, this stub never sets a
		// layout, so the Activity or View must already hold its views when inject is called.
		Class<?> handlerType = handler.getClass();
		for (Field field : handlerType.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			View view = findView(root, viewInject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (Exception e) {
				Log.e(TAG, "cannot set " + field, e);
			}
		}
		for (Method method : handlerType.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			OnFocusChange onFocusChange = method.getAnnotation(OnFocusChange.class);
			OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
			if (onClick == null && onItemClick == null && onFocusChange == null && onChecked == null) {
				continue;
			}
			method.setAccessible(true);
			EventListener listener = new EventListener(handler, method);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = findView(root, id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					View view = findView(root, id);
					if (view instanceof AdapterView) {
						((AdapterView<?>) view).setOnItemClickListener(listener);
					}
				}
			}
			if (onFocusChange != null) {
				for (int id : onFocusChange.value()) {
					View view = findView(root, id);
					if (view != null) {
						view.setOnFocusChangeListener(listener);
					}
				}
			}
			if (onChecked != null) {
				for (int id : onChecked.value()) {
					View view = findView(root, id);
					if (view instanceof CompoundButton) {
						((CompoundButton) view).setOnCheckedChangeListener(listener);
					}
				}
			}
		}
	}

	private static View findView(Object root, int id) {
		if (root instanceof Activity) {
			return ((Activity) root).findViewById(id);
		}
		return ((View) root).findViewById(id);
	}

	/** Calls the annotated method with the listener's arguments. */
	private static class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
		private final Object handler;
		private final Method method;

		EventListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			invoke(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			invoke(v, hasFocus);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			invoke(buttonView, isChecked);
		}

		private void invoke(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

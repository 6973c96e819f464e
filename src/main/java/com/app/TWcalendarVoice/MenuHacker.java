package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Restyles legacy icon options-menu items with a white background and black text by hooking their
 * inflation.
 */
public class MenuHacker {
	private final static String TAG = "MenuHacker";
	static Activity activity;
	static Class IconMenuItemView_class = null;
	static Constructor IconMenuItemView_constructor = null;
	// Weakly held, so the menu views of finished activities are not kept alive by this list.
	static Set<TextView> vTv = Collections.newSetFromMap(new WeakHashMap<TextView, Boolean>());
	static final Class[] standard_inflater_constructor_signature = new Class[] { Context.class, AttributeSet.class };
	
	/**
	 * Install a LayoutInflater factory that gives the Options Menu items
	 * a white background and black text.
	 */
	protected static void addOptionsMenuHackerInflaterFactory( Activity activityHandle ) {
		// Reflection handles are cleared on every install, so they are looked up again for the new
		// activity.
		IconMenuItemView_class = null;
		IconMenuItemView_constructor = null;
		activity = activityHandle;
		LayoutInflater inflater = activity.getLayoutInflater();
		// An inflater accepts a factory only once. Calling this twice for the same activity throws
		// IllegalStateException.
		inflater.setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				View v = null;
				// Returning null lets the inflater build every other view itself. Every reflection
				// failure below also returns null, which keeps the default styling.
				if(!name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) return null;
				if(IconMenuItemView_class == null) {
					try {
						// get class handle
						IconMenuItemView_class = activity.getClassLoader().loadClass(name);
					} catch (ClassNotFoundException e) { return null; }
				}
				// sanity check
				if(IconMenuItemView_class == null) return null;

				if(IconMenuItemView_constructor == null) {
					try {
						// get class constructor for inflater
						IconMenuItemView_constructor = IconMenuItemView_class.getConstructor(standard_inflater_constructor_signature);
					} catch (SecurityException e) { return null; } 
					  catch (NoSuchMethodException e) { return null; }
				}
				// sanity checks
				if(IconMenuItemView_constructor == null) return null;
				try {
					Object[] x = new Object[2];
					x[0] = context; 
					x[1] = attrs;
					// Uses the (Context, AttributeSet) constructor, the same signature the
					// inflater itself calls.
					v = (View)(IconMenuItemView_constructor.newInstance(x));
					if(v == null) return null;
				} catch (IllegalArgumentException e) { return null; 
				} catch (InstantiationException e) { return null; 
				} catch (IllegalAccessException e) { return null; 
				} catch (InvocationTargetException e) { return null; }
				
				final View finalv = v;
				//sanity check complete - we have a view matching our 'special' class: IconMenuItemView
				// the styling is posted so that it runs after this view has been returned
				new Handler().post(new Runnable() { public void run() {
				
					// init the view
					finalv.setBackgroundColor( Color.WHITE );
					// If the view is not a TextView, only the background changes and the view is
					// not collected in vTv.
					try {
						((TextView)finalv).setTextColor( Color.BLACK );	
						
						vTv.add( (TextView)finalv );
					} 
					catch (ClassCastException e) {
						e.printStackTrace();
					}
				
				}});
				//...and return immediately
				return v;
			}
		});
	}
	
	/**
	 * new Handler() needs a thread with a Looper. The repaint runs later on that thread and covers
	 * every view collected in vTv.
	 */
	public static void setMenuTextColor() {
		new Handler().post(new Runnable() { public void run() {				
			for ( TextView tv : vTv ) {
				try {
					tv.setTextColor( Color.BLACK );
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}});		
	}	
}

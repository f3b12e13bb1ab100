/*
 * Helpers that resolve ids by name at run time in the app's own package, and find views through
 * those ids.
 */
package fr.gartafen.harrylejeu;

import android.app.Activity;

/**
 * Base class of Activity for providing some helper
 *
 */
public class ActivityBase extends Activity {
	
	public int getViewItemID(String nameItem){
		return getResources().getIdentifier(nameItem,"id",getPackageName());
	}
	
	public int getLayoutID(String nameItem){
		return getResources().getIdentifier(nameItem,"layout",getPackageName());
	}
	
	/**
	 * The cast is unchecked, so a wrong T surfaces as ClassCastException only where the caller
	 * assigns the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getViewItem(String nameItem){
		return (T) findViewById( getViewItemID(nameItem));
	}
}

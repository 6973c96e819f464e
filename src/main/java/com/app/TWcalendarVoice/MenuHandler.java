/*
 * Builds the options menu from one of three language-specific menu resources and hides items by
 * country. processXmlMenu maps a chosen item's resource id to the activity it starts. The position
 * constants index menu items through getItem, so all three menu resources must list their items in
 * that order.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

public class MenuHandler {
	public static final int MENU_HOLIDAY = 0;
	public static final int MENU_LUNAR = 1;
	public static final int MENU_SETTINGS = 2;	
	public static final int MENU_SELECTVER = 3;	
	public static final int MENU_SELECTMOVIE = 4;	
	
    public static Menu createMenu( Menu menu, Activity act ) {
    	MenuInflater inflater = act.getMenuInflater();
    	if ( Global.language == Global.ENG ) 
    		inflater.inflate(R.menu.my_menu_eng, menu);
    	else if ( Global.language == Global.CHN )
    		inflater.inflate(R.menu.my_menu_chn, menu);  
    	else
    		inflater.inflate(R.menu.my_menu_sch, menu);
    	
        // Set item visibility.
    	if ( !Global.country.equals("HK") && !Global.country.equals("CN") && !Global.country.equals("TW") ) {
    		// The lunar calendar item stays visible only for HK, CN and TW.
    		menu.getItem(MENU_LUNAR).setVisible(false);
    	}
    	// The version item is shown only for HK.
    	if ( !Global.country.equals("HK") )
    		menu.getItem(MENU_SELECTVER).setVisible(false);	
    	
    	// The movie item is hidden only for TW.
    	if ( Global.country.equals("TW") )
    		menu.getItem(MENU_SELECTMOVIE).setVisible(false);    	
    	
    	return menu;
    }	
    
    /**
     * Takes the item's resource id, not its position; an id matching no branch starts nothing.
     */
    public static void processXmlMenu(int item, Context ctx ) {
    	Intent intent;
		            
        if (item == R.id.menu_holiday) {
            intent = new Intent( ctx, HolidayView.class);
            ctx.startActivity( intent );
            
        } else if (item == R.id.menu_lunar) {
            intent = new Intent( ctx, MonthView_Lunar.class);
            ctx.startActivity( intent );        
        } else if (item == R.id.menu_settings) {
            intent = new Intent( ctx, ActivitySetting.class);
            ctx.startActivity( intent );                	
        } else if (item == R.id.menu_selectver) {
            intent = new Intent( ctx, ActivitySelectVer.class);
            ctx.startActivity( intent );                	
        } else if (item == R.id.menu_selectmovie) {
            intent = new Intent( ctx, ActivitySelectMovie.class);
            ctx.startActivity( intent );                	
        }	
    }
}

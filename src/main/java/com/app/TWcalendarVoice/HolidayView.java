/*
 * Shows a public-holiday table for the stored country, with one layout for 2012 and one for 2013,
 * and Hong Kong also has an English and a Chinese layout. onCreate reads language and country into
 * Global, then picks the layout from them and the current year. The button handlers
 * changeLanguage, show2012 and show2013 swap layouts. They keep mYearShown and the static curView
 * in step with what is on screen, so a press that asks for the table already shown does nothing.
 */
package com.app.TWcalendarVoice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class HolidayView extends Activity {
	private static final String tag = "HolidayView";
	private static final int ENG_VIEW = 1;
	private static final int CHN_VIEW = 2;
	/**
	 * Static, so the last language shown survives across instances of this activity; onCreate
	 * resets it only when the country is HK.
	 */
	private static int curView = ENG_VIEW;
    int mCurYear;
    /**
     * Holds only 2012 or 2013, and is changed only by onCreate, show2012 and show2013.
     */
    int mYearShown;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurYear = Util.getYear();
        // The 2013 table stands for every year but 2012.
        mYearShown = (mCurYear == 2012) ? 2012 : 2013;
        // Must run before the country checks below, because it loads Global.country and
        // Global.language from preferences.
        getPref();
        // A country code outside this list leaves setContentView uncalled.
        if ( Global.country.equals("HK") ) {
        	// Only ENG picks the English table, so both CHN and SCH land on the Chinese layout;
        	// for example, language SCH in 2013 shows holiday_hk_chn_2013.
        	if (Global.language == Global.ENG) {
        		if ( mCurYear == 2012 ) {
        			setContentView(R.layout.holiday_hk_eng);
        		} else {
        			setContentView(R.layout.holiday_hk_eng_2013);
        		}
        		curView = ENG_VIEW;
        	} else {
        		if ( mCurYear == 2012 ) {
        			setContentView(R.layout.holiday_hk_chn);
        		}
        		else {
        			setContentView(R.layout.holiday_hk_chn_2013);
        		}
        		curView = CHN_VIEW;
        	}
        } else if ( Global.country.equals("CN") ) {
    		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_cn);
    		} else {
    			setContentView(R.layout.holiday_cn_2013);
    		}        	
        } else if ( Global.country.equals("TW") ) {
      		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_tw);
    		} else {
    			setContentView(R.layout.holiday_tw_2013);
    		}        	
	     } else if ( Global.country.equals("US") ) {
      		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_us);
    		} else {
    			setContentView(R.layout.holiday_us_2013);
    		}        	
       } else if ( Global.country.equals("AU") ) {
    		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_au);
    		} else {
    			setContentView(R.layout.holiday_au_2013);
    		}        	
     } else if ( Global.country.equals("CA") ) {
    		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_ca);
    		} else {
    			setContentView(R.layout.holiday_ca_2013);
    		}        	
    } else if ( Global.country.equals("GE") ) {
    		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_ge);
    		} else {
    			setContentView(R.layout.holiday_ge_2013);
    		}        	
   } else if ( Global.country.equals("JP") ) {
      		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_jp);
    		} else {
    			setContentView(R.layout.holiday_jp_2013);
    		}        	
   } else if ( Global.country.equals("PH") ) {
  		if ( mCurYear == 2012 ) {
			setContentView(R.layout.holiday_ph);
		} else {
			setContentView(R.layout.holiday_ph_2013);
		}        	
    } else if ( Global.country.equals("SG") ) {
  		if ( mCurYear == 2012 ) {
			setContentView(R.layout.holiday_sg);
		} else {
			setContentView(R.layout.holiday_sg_2013);
		}        	
    } else if ( Global.country.equals("SK") ) {
      		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_sk);
    		} else {
    			setContentView(R.layout.holiday_sk_2013);
    		}        	
    } else if ( Global.country.equals("UK") ) {
      		if ( mCurYear == 2012 ) {
    			setContentView(R.layout.holiday_uk);
    		} else {
    			setContentView(R.layout.holiday_uk_2013);
    		}        	
    } 
        
    }
    
    /**
     * Always swaps between the Hong Kong layouts, whatever the country, and keeps the year from
     * mYearShown. Example: with curView ENG and mYearShown 2013 it shows holiday_hk_chn_2013 and
     * sets curView to CHN.
     */
    public void changeLanguage( View target ) {
    	if ( curView == ENG_VIEW ) {
			if ( mYearShown == 2012 ) {
				setContentView(R.layout.holiday_hk_chn);
			} else {
				setContentView(R.layout.holiday_hk_chn_2013);
			}
			curView = CHN_VIEW;    		
    	} else {
			if ( mYearShown == 2012 ) {
				setContentView(R.layout.holiday_hk_eng);
			} else {
				setContentView(R.layout.holiday_hk_eng_2013);
			}
			curView = ENG_VIEW;      		
    	}
    }    
    
    /**
     * Acts only when mYearShown is 2013, which onCreate also sets for any year but 2012.
     */
    public void show2012( View target ) {
    	if ( mYearShown == 2013 ) {
			if ( Global.country.equals("HK") ) {
				if ( curView == ENG_VIEW ) {
					setContentView(R.layout.holiday_hk_eng);
				} else {
					setContentView(R.layout.holiday_hk_chn);
				}
			} else if (Global.country.equals("AU")) {
    			setContentView(R.layout.holiday_au);
    		}  else if (Global.country.equals("CA")) {
    			setContentView(R.layout.holiday_ca);
    		} else if (Global.country.equals("CN")) {
    			setContentView(R.layout.holiday_cn);
    		} else if (Global.country.equals("GE")) {
    			setContentView(R.layout.holiday_ge);
    		} else if (Global.country.equals("JP")) {
    			setContentView(R.layout.holiday_jp);
    		}  else if (Global.country.equals("PH")) {
    			setContentView(R.layout.holiday_ph);
    		}  else if (Global.country.equals("SG")) {
    			setContentView(R.layout.holiday_sg);
    		}  else if (Global.country.equals("SK")) {
    			setContentView(R.layout.holiday_sk);
    		} else if (Global.country.equals("TW")) {
      			setContentView(R.layout.holiday_tw);
      		}  else if (Global.country.equals("US")) {
     			setContentView(R.layout.holiday_us);
     		} else if (Global.country.equals("UK")) {
      			setContentView(R.layout.holiday_uk);
      		} 
    		
    		// Set after the chain even when the country matched no branch and the layout stayed
    		// unchanged.
    		mYearShown = 2012;
    	}
    }        

    public void show2013( View target ) {
    	// Acts only after show2012 has run, or when onCreate found the current year to be 2012.
    	if ( mYearShown == 2012 ) {
			if ( Global.country.equals("HK") ) {
				if ( curView == ENG_VIEW ) {
					setContentView(R.layout.holiday_hk_eng_2013);
				} else {
					setContentView(R.layout.holiday_hk_chn_2013);
				}
			} else if (Global.country.equals("AU")) {
    			setContentView(R.layout.holiday_au_2013);
    		}  else if (Global.country.equals("CA")) {
    			setContentView(R.layout.holiday_ca_2013);
    		} else if (Global.country.equals("CN")) {
    			setContentView(R.layout.holiday_cn_2013);
    		} else if (Global.country.equals("GE")) {
    			setContentView(R.layout.holiday_ge_2013);
    		} else if (Global.country.equals("JP")) {
    			setContentView(R.layout.holiday_jp_2013);
    		}  else if (Global.country.equals("PH")) {
    			setContentView(R.layout.holiday_ph_2013);
    		}  else if (Global.country.equals("SG")) {
    			setContentView(R.layout.holiday_sg_2013);
    		}  else if (Global.country.equals("SK")) {
    			setContentView(R.layout.holiday_sk_2013);
    		} else if (Global.country.equals("TW")) {
      			setContentView(R.layout.holiday_tw_2013);
      		} else if (Global.country.equals("UK")) {
        		setContentView(R.layout.holiday_uk_2013);
        	} else if (Global.country.equals("US")) {
       			setContentView(R.layout.holiday_us_2013);
       		}

    		mYearShown = 2013;
    	}
    }      
    
	/**
	 * Reads the same "myPrefs" keys that InitDialogListener.storePref writes; before any value is
	 * stored, the defaults are CHN and "HK".
	 */
	public void getPref() {
		SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		
		Global.language = myPrefs.getInt("language", Global.CHN);
		Global.country = myPrefs.getString("country", "HK" );	
	}    
}

/*
 * Receives messages from the phone and hands each to the watch activity by its path. A start
 * request sends the start message back when the activity exists and is on top, and otherwise
 * launches the activity in a new task. A list message has a path with its length after the prefix;
 * its payload is decoded as UTF-8 and passed to AppMessage. Status paths call the matching
 * activity method only when an instance exists, and paths not listed go to the superclass.
 */
package ah.ecocktail;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;

public class WearMessageListenerService extends WearableListenerService {

	/**
	 * Must match the paths used by WearMainActivity and the phone.
	 */
	private final  static String ECOCKTAIL_START_ACTIVITY = "/eCOCKTAIL_Start_Activity";
	private final  static String ECOCKTAIL_MESSAGE = "/eCOCKTAIL_Message";
	private final  static String ECOCKTAIL_COCKTAIL_OK = "/eCOCKTAIL_Cocktail_OK";
	private final  static String ECOCKTAIL_COCKTAIL_FAIL = "/eCOCKTAIL_Cocktail_Fail";
	private final  static String ECOCKTAIL_COCKTAIL_DONE = "/eCOCKTAIL_Cocktail_Done";
	private final  static String ECOCKTAIL_COCKTAIL_STOP = "/eCOCKTAIL_Cocktail_Stop";
	private final  static String ECOCKTAIL_CONNECTION_LOST = "/eCOCKTAIL_Connection_Lost";
	private final  static String ECOCKTAIL_DESTROY = "/eCOCKTAIL_Destroy";


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
		
    	if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_START_ACTIVITY)) {
    		if ((WearMainActivity.getInstance() != null )  && (WearMainActivity.getInstance().getbActivityIsOnTop() == true) ) {
    			WearMainActivity.getInstance().SendStartMessageToApp();
    		} else {
            	Intent intent = new Intent(this, WearMainActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
    		}
    		
    	} else if (messageEvent.getPath().length() >= ECOCKTAIL_MESSAGE.length() + 2
    			&& messageEvent.getPath().substring(0, ECOCKTAIL_MESSAGE.length()).equalsIgnoreCase(ECOCKTAIL_MESSAGE)) {
    		
    			if (WearMainActivity.getInstance() != null ) {

    				// For "/eCOCKTAIL_Message 12" this leaves "12".
    				String s = messageEvent.getPath().substring(ECOCKTAIL_MESSAGE.length() + 1, messageEvent.getPath().length());
    				int strlength = 0;
    				try {
						strlength = Integer.parseInt(s);
					} catch (NumberFormatException e) {
						strlength = 0;
					}   				
    				// The count only decides whether to forward; the whole payload is decoded
    				// regardless of its value.
    				if (strlength > 0) {
        				byte[] buffer = messageEvent.getData();
    					
        				String strTemp= "";
						try {
							// UTF-8 is a standard charset, so the catch is not expected to run; if
							// it did, an empty string would be forwarded.
							strTemp = new String(buffer, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}
						 
	    	        	WearMainActivity.getInstance().AppMessage(strTemp);
    				}
    			} else {
                	// Without an activity one is started instead, and this list message is not
                	// delivered to it.
                	Intent intent = new Intent(this, WearMainActivity.class);
                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(intent);
    			}
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_COCKTAIL_OK)) {

    		// Status messages arriving while no activity exists are dropped.
    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageCocktailOK();
    	
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_COCKTAIL_FAIL)) {

    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageCocktailFail();
    	
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_COCKTAIL_DONE)) {

    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageCocktailDone();
    	
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_COCKTAIL_STOP)) {

    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageCocktailStop();
        	
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_CONNECTION_LOST)) {
    		
    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageConnectionLost();
    		
    	} else if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_DESTROY)) {

    		if (WearMainActivity.getInstance() != null) WearMainActivity.getInstance().AppMessageDestroy();
        	
    	} else {
            super.onMessageReceived( messageEvent );
        }

    }
}

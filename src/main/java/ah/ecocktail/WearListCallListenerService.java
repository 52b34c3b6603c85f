/*
 * Routes messages from a wearable by path to the shared CocktailActivity instance. A start path
 * makes a foreground activity push its cocktail message back, or launches the activity. A message
 * path carries a decimal length after its prefix and, when that length is positive, hands the
 * UTF-8 payload to the activity. Other paths go to the base handler.
 */
package ah.ecocktail;

import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;

public class WearListCallListenerService extends WearableListenerService {

	// *** WEAR SHIT ***
	private static final String ECOCKTAIL_START_ACTIVITY = "/eCOCKTAIL_Start_Activity";
	private static final String ECOCKTAIL_MESSAGE = "/eCOCKTAIL_Message";
	private static final String ECOCKTAIL_COCKTAIL_OK = "/eCOCKTAIL_Cocktail_OK";
	private static final String ECOCKTAIL_COCKTAIL_FAIL = "/eCOCKTAIL_Cocktail_Fail";
	private static final String ECOCKTAIL_COCKTAIL_DONE = "/eCOCKTAIL_Cocktail_Done";
	private static final String ECOCKTAIL_COCKTAIL_STOP = "/eCOCKTAIL_Cocktail_Stop";
	private static final String ECOCKTAIL_CONNECTION_LOST = "/eCOCKTAIL_Connection_Lost";

	public static String SERVICE_CALLED_WEAR = "WearListClicked";

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent); 

		if (messageEvent.getPath().equalsIgnoreCase(ECOCKTAIL_START_ACTIVITY )) {
			if(CocktailActivity.getInstance()!= null && (CocktailActivity.getInstance()).getbActivityIsOnTop())
			{
				(CocktailActivity.getInstance()).SendCocktailMessageToWear();
			}
			else
			{

				Intent startIntent = new Intent(this, CocktailActivity.class);
				// Starting an activity from a service context requires the new-task flag.
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startIntent);
			}
		}
		else 
			if(messageEvent.getPath().length() >= 20 && messageEvent.getPath().substring(0,18 ).equalsIgnoreCase(ECOCKTAIL_MESSAGE)) 
			{

				if(CocktailActivity.getInstance() != null)
				{
					// the data length follows the message prefix and a separator character
					String numStr = messageEvent.getPath().substring(19,messageEvent.getPath().length());
					int data_len = 0;
					try
					{
						// Non-numeric text leaves data_len at 0, so the message is dropped.
						data_len = Integer.parseInt(numStr);
					}
					catch (NumberFormatException e)
					{
					}

					if(data_len > 0){

						byte [] data = messageEvent.getData();
						String dataString = "";
						try {
							// UTF-8 is a charset every Java platform must support, so the catch is
							// not expected to run.
							dataString = new String(data, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}

						(CocktailActivity.getInstance()).WearUpdateData(dataString);
					}	
				}
				else
				{
					// With no activity instance the payload is not delivered; the activity is only
					// launched.
					Intent startIntent = new Intent(this, CocktailActivity.class);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startIntent);
				}

			}
			else
			{
				super.onMessageReceived(messageEvent);
			}



	}
}

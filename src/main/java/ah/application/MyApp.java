package ah.application;

import ah.bluetooth.BluetoothChatService;

import android.app.Application;

/**
 * Application object shared by all Activities. Version and toast flag are static, so a setter
 * called on any instance changes the value everywhere.
 */
public class MyApp extends Application {

	private static final String TAG = "eCOCKTAIL";


	private static String strVersion = "";


	private BluetoothChatService mChatService = null;

	private static boolean		bBTToasts = true; 
	
	// global variable for all Activities
	public BluetoothChatService get_ChatService() {
		// set with: ((MyApp) getApplication()).set_ChatService(mChatService)
        return mChatService;
    }

	/**
	 * Stores a reference that other screens read back through get_ChatService(). Null means no
	 * service.
	 */
	public void set_ChatService(BluetoothChatService chatService) {
		// get with: ((MyApp) getApplication()).get_ChatService()
		mChatService = chatService;
    }

	public void setBTToasts(boolean bBT) {
		bBTToasts = bBT;
	}
	public boolean getBTToasts() {
		return bBTToasts;
	}

	// global variable for all Activities

	public String GetVersion()
	{
		return strVersion;
	}

	public void SetVersion(String version)
	{
		strVersion = version;
	}



}

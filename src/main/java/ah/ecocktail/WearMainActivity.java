/*
 * Runs the watch list screen that talks to a paired phone over the Wearable message API. onCreate
 * builds a GoogleApiClient, asks for microphone permission, shows a single "Start eCOCKTAIL" row
 * and a second later asks the phone to start. Tapping a row or saying a listed name sends that
 * name to the phone. Incoming events reach the public AppMessage methods through the static
 * instance the listener service reads, and each posts a code to mHandler so the list refresh,
 * toasts, vibration and finish run there. The static bCocktailActive flag is set on OK and cleared
 * on Done, Stop or a lost link, and blocks sending names while it is set.
 */
package ah.ecocktail;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class WearMainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        WearableListView.ClickListener {

	/**
	 * Message paths shared with the phone; the listener service repeats the same strings, so both
	 * copies must stay equal.
	 */
	private final  static String ECOCKTAIL_START_ACTIVITY = "/eCOCKTAIL_Start_Activity";
	private final  static String ECOCKTAIL_MESSAGE = "/eCOCKTAIL_Message";
	private final  static String ECOCKTAIL_COCKTAIL_OK = "/eCOCKTAIL_Cocktail_OK";
	private final  static String ECOCKTAIL_COCKTAIL_FAIL = "/eCOCKTAIL_Cocktail_Fail";
	private final  static String ECOCKTAIL_COCKTAIL_DONE = "/eCOCKTAIL_Cocktail_Done";
	private final  static String ECOCKTAIL_COCKTAIL_STOP = "/eCOCKTAIL_Cocktail_Stop";
	private final  static String ECOCKTAIL_CONNECTION_LOST = "/eCOCKTAIL_Connection_Lost";
	private final  static String ECOCKTAIL_DESTROY = "/eCOCKTAIL_Destroy";
	
	/**
	 * Handler codes, one per incoming event plus the delayed start; each is dispatched in
	 * mHandler.handleMessage.
	 */
	private final static int ECOCKTAL_MESSAGE = 0;
	private final static int ECOCKTAL_COCKTAIL_OK = 1;
	private final static int ECOCKTAL_COCKTAIL_FAIL = 2;
    private final static int ECOCKTAL_COCKTAIL_STOP = 3;
    private final static int ECOCKTAL_COCKTAIL_DONE = 4;
    private final static int ECOCKTAL_CONNECTION_LOST = 5;
    private final static int ECOCKTAL_START_APP = 6;
    private final static int ECOCKTAL_DESTROY = 7;

	public static String SERVICE_CALLED_WEAR = "WearListClicked";
	public static String TAG = "WearMainActivity";

	
	// Defines a variable to contain a reference to the wearable device node
	// that a message will be sent to
	Node mNode;

	GoogleApiClient mGoogleApiClient;

	/**
	 * Names shown in the list; the speech callback also scans them to find a name in the
	 * recognised text.
	 */
	private ArrayList<String> listItems;
	private WearableListView mListView;
	private TextView mTVHeader = null;
	private SpeechRecognizerManager mSpeechManager;
	
	private Vibrator mVibrator;
	
	/**
	 * Static, so it holds the last list string from the phone: AppMessage writes it and the
	 * ECOCKTAL_MESSAGE case reads it.
	 */
	private static String mStr = "";
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that instance.
	 */
	public static WearMainActivity MyActivity;

	/**
	 * While true, onStart does not connect the client.
	 */
	private boolean mResolvingError = false;
	/**
	 * Set by onResume and cleared by onStop; the listener service reads it to choose between
	 * reusing this activity and starting a new one.
	 */
	private static boolean bActivityIsOnTop = false;
	private static boolean bCocktailActive = false;
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper and turns
	 * calls from the listener service into UI work.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ECOCKTAL_MESSAGE:
				// Skips the update until the stub layout has inflated; mTVHeader and mListView are
				// set in the same callback.
				if (mTVHeader != null) {
					listItems = new ArrayList<String>();
					listItems.clear();

					String str = mStr;
					// Splits from the right, so items end up reversed: "A;B;C" adds "C", then "B",
					// leaves "A" for the check below, giving [C, B, A]. Empty pieces between
					// separators are kept, as in "A;;B" giving [B, "", A].
					while (str.contains(";")) {
						String str2 = str.substring(str.lastIndexOf(";") + 1, str.length()); 
						listItems.add(str2);
						str = str.substring(0, str.lastIndexOf(";"));
					}
					// A leading ";" leaves an empty remainder, which is not added.
					if (str.length() > 0) {
						listItems.add(str);
					}
					
					// A fresh adapter replaces the old list, and the click listener is set again
					// on it.
					mListView.setAdapter(new MyAdapter(WearMainActivity.this, listItems));
					mListView.setClickListener(WearMainActivity.this);
				}
				break;
			case ECOCKTAL_COCKTAIL_OK:
				ToastCocktailOK();
				break;
			case ECOCKTAL_COCKTAIL_FAIL:
				ToastCocktailFail();
				break;
            case ECOCKTAL_COCKTAIL_DONE:
                ToastCocktailDone();
                break;
            case ECOCKTAL_COCKTAIL_STOP:
                ToastCocktailStop();
                break;
            case ECOCKTAL_CONNECTION_LOST:
                ToastConnectionLost();
                break;
            case ECOCKTAL_START_APP:
                StartApp();
                break;
            case ECOCKTAL_DESTROY:
                DestroyWear();
                break;
            }

        }
    };

    /**
     * Posted one second after onCreate; it only queues ECOCKTAL_START_APP, and StartApp then calls
     * sendMessage, which sends nothing if no node is known yet or the client is not connected.
     */
    private Runnable mStartApp = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(ECOCKTAL_START_APP);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_main);

        // Connected in onStart and disconnected in onStop; onConnected then looks up the phone
        // node.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Initiate Vibrate service
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	
        // Request the needed permissions of this app
        if (!PermissionHandler.checkPermission(this, PermissionHandler.RECORD_AUDIO)) {
            PermissionHandler.askForPermission(
                    PermissionHandler.RECORD_AUDIO, this);
        }
        // Must run before the stub callback, which hands listItems to the first adapter.
        initializeListItems();

		// The views live inside the layout the stub inflates, so they can only be looked up in its
		// callback.
		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
			@Override
			public void onLayoutInflated(WatchViewStub stub) {
                mTVHeader = (TextView) findViewById(R.id.tv_header);
                mListView = (WearableListView) stub.findViewById(R.id.listView1);
                mListView.setAdapter(new MyAdapter(WearMainActivity.this, listItems));
                mListView.setClickListener(WearMainActivity.this);
            }
        });

        MyActivity = this;
        // The flags are static and outlive an instance, so each new activity starts with them
        // cleared.
        bActivityIsOnTop = false;
        bCocktailActive = false;
        
        // Ask the mobile app to start after a short delay
        mHandler.postDelayed(mStartApp, 1000);
    }

    @Override
    public synchronized void onResume() {
		super.onResume();
		bActivityIsOnTop = true;
	}
	
	@Override
    public void onStop() {
		super.onStop();
		bActivityIsOnTop = false;    	
		mGoogleApiClient.disconnect();
    }
    
    private void initializeListItems(){
    	listItems = new ArrayList<String>();
    	listItems.add("Start eCOCKTAIL");
    }
                
    @Override
    protected void onStart() {
    super.onStart();
    if (!mResolvingError) {
        mGoogleApiClient.connect();
    }

    }
    
    /**
     * Each connected node overwrites mNode, so the last one is kept; with no nodes mNode keeps its
     * earlier value, which is null at first.
     */
    private void resolveNode() {
        // Keep the last of the connected nodes
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override public void onResult(final NodeApi.GetConnectedNodesResult nodes) {
                        // Set the node
                        for (Node node : nodes.getNodes()) {
                            mNode = node;
                        }
                    }
                }
        );

    }

	@Override
	public void onConnected(Bundle arg0) {
        resolveNode();		
	}

    @Override
    public void onConnectionSuspended(int cause) {
        // Suspension and failure are both shown as a lost connection, which also clears
        // bCocktailActive.
        AppMessageConnectionLost();
    }

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
        AppMessageConnectionLost();
	}
	
    // Method to send the message to the mobile device
    private void sendMessage(String Key) {
        // Without a node or a connected client the key is dropped with no notice.
        if (mNode != null && mGoogleApiClient!= null && mGoogleApiClient.isConnected()) {
        	
        	Log.d(TAG, "-- " + mGoogleApiClient.isConnected());
        	
        	String path;
        	String msg;
        	
        	// A start request is either the start path passed by StartApp or the text of the
        	// "Start eCOCKTAIL" row, in any case; it carries an empty payload.
        	if (Key.equals(ECOCKTAIL_START_ACTIVITY) || Key.equalsIgnoreCase("Start eCOCKTAIL")) {
        		path = ECOCKTAIL_START_ACTIVITY;
        		msg = "";
        	} else {
        		// The path carries the key's character count after a space, e.g. "Mojito" gives
        		// "/eCOCKTAIL_Message 6", and the payload is the name's bytes.
        		path = ECOCKTAIL_MESSAGE + " " +String.valueOf(Key.length());
        		msg = Key;
        		
        		// While a cocktail is active, names are refused with a toast; start requests still
        		// go out.
        		if (bCocktailActive == true) {
            		Toast.makeText(this, getString(R.string.WearMain_Cocktail_Active), Toast.LENGTH_SHORT).show();
        			return;
        		}	
        	}
        	
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mNode.getId(), path , msg.getBytes()).setResultCallback(
                    new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            // Failures are only logged; the message is not sent again.
                            if (!sendMessageResult.getStatus().isSuccess()) {
                                Log.e(TAG, "Failed to send message with status code: "
                                        + sendMessageResult.getStatus().getStatusCode());
                            }
                        }
                    }
            );
            
        	// After a send, speech recognition is started if permitted: a new manager if there is
        	// none, or a replacement for an idle one; one that is listening is left running.
        	if (PermissionHandler.checkPermission(this, PermissionHandler.RECORD_AUDIO)) {
        		if (mSpeechManager == null) {
        			SetSpeechListener();
        		} else if (mSpeechManager.ismIsListening() == false) {
        				mSpeechManager.destroy();
        				SetSpeechListener();
        		}
        	}
        }
    }


	@Override
	public void onClick(WearableListView.ViewHolder viewHolder) {
		
        // The key is the text shown in the tapped row.
        TextView view = (TextView) viewHolder.itemView.findViewById(R.id.row_tv_name);
		 
        String Key = view.getText().toString();
        
        Log.d(TAG, Key);
        
        sendMessage(Key);
 	}


	@Override
	public void onTopEmptyRegionClick() {
	}
	
	// methods to handle received messages
	public void AppMessage (String str) {
		
		mStr = str;
		
		mHandler.sendEmptyMessage(ECOCKTAL_MESSAGE);
	}
	
	public void AppMessageCocktailOK() {
		
		mHandler.sendEmptyMessage(ECOCKTAL_COCKTAIL_OK);
	}
	
	public void AppMessageCocktailFail() {
		
		mHandler.sendEmptyMessage(ECOCKTAL_COCKTAIL_FAIL);
	}
	
    public void AppMessageCocktailDone() {

        mHandler.sendEmptyMessage(ECOCKTAL_COCKTAIL_DONE);
    }
    
    public void AppMessageCocktailStop() {

        mHandler.sendEmptyMessage(ECOCKTAL_COCKTAIL_STOP);
    }

    public void AppMessageConnectionLost() {

        mHandler.sendEmptyMessage(ECOCKTAL_CONNECTION_LOST);
    }

    public void AppMessageDestroy() {
        mHandler.sendEmptyMessage(ECOCKTAL_DESTROY);
    }

    public static WearMainActivity getInstance() {
    	return MyActivity;
    }

	public void ToastCocktailOK() {
		// Set by OK and cleared by Done, Stop or a lost link. Fail leaves it unchanged.
		bCocktailActive = true;
		Toast.makeText(this, getString(R.string.WearMain_Cocktail_OK), Toast.LENGTH_SHORT).show();
	}
	
	public void ToastCocktailFail() {
		Toast.makeText(this, getString(R.string.WearMain_Cocktail_Fail), Toast.LENGTH_SHORT).show();
	}
			
    public void ToastCocktailDone() {
        bCocktailActive = false;
        Toast.makeText(this, getString(R.string.WearMain_Cocktail_Done), Toast.LENGTH_SHORT).show();
    	
	    if (mVibrator != null) {
	       	
	    	// The first value is the delay before vibrating, then six 100 ms pulses, each followed
	    	// by a 50 ms pause, 900 ms in all; -1 plays the pattern once.
	    	long[] pattern = { 0, 100, 50, 100, 50, 100, 50,
	        						 100, 50, 100, 50, 100, 50 };

	        mVibrator.vibrate(pattern, - 1);
			
		}
    }
		
    public void ToastCocktailStop() {
        bCocktailActive = false;
        Toast.makeText(this, getString(R.string.WearMain_Cocktail_Stop), Toast.LENGTH_SHORT).show();
    }
		
    public void ToastConnectionLost() {
        bCocktailActive = false;
        Toast.makeText(this, getString(R.string.WearMain_Connection_Lost), Toast.LENGTH_SHORT).show();
    }

	public void DestroyWear() {
		finish();
	}
	
	public void StartApp() {
		sendMessage(ECOCKTAIL_START_ACTIVITY);
	}
	
	public boolean getbActivityIsOnTop () {
		return bActivityIsOnTop;
	}

	/**
	 * The listener service calls this when the phone asks to start and this activity is on top.
	 */
	public void SendStartMessageToApp() {
		sendMessage(ECOCKTAIL_START_ACTIVITY);
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSpeechManager != null) mSpeechManager.destroy();
		// A newer instance may already have replaced MyActivity, so the reference is only cleared
		// while it still points here.
		if (MyActivity == this) MyActivity = null;
	}
    
    /**
     * Binds each string of the list it was given to the text view of an inflated row_wear_list
     * row.
     */
    private class MyAdapter extends WearableListView.Adapter {
        private ArrayList<String> data;
        private final LayoutInflater mInflater;

        private MyAdapter(Context context, ArrayList<String> listItems) {
            mInflater = LayoutInflater.from(context);
            data = listItems;
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WearableListView.ViewHolder(
                    mInflater.inflate(R.layout.row_wear_list, null));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
 
            TextView tv = (TextView)holder.itemView.findViewById(R.id.row_tv_name);
            tv.setText(data.get(position));

            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
	/**
	 * Once the microphone is granted, speech starts at once by the same rule as in sendMessage.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {

		case PermissionHandler.RECORD_AUDIO: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				if (mSpeechManager == null) {
					SetSpeechListener();
				} else if (!mSpeechManager.ismIsListening()) {
					mSpeechManager.destroy();
					SetSpeechListener();
				}

			}
		}

		}
	}

	/**
	 * The callback receives recognised alternatives and may send one list name to the phone
	 * through sendMessage.
	 */
	private void SetSpeechListener () {
		// Request the speechRecognizer. 
		mSpeechManager =  new SpeechRecognizerManager(this, new SpeechRecognizerManager.onResultsReady() {
            @Override
            public void onResults(ArrayList<String> results) {
                if (results != null && results.size() > 0) {

                    // A single result destroys and clears the manager, so the next send or grant
                    // builds a new one.
                    if (results.size() == 1) {
                        mSpeechManager.destroy();
                        mSpeechManager = null;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // Up to the first five alternatives are upper-cased and joined by
                        // newlines.
                        if (results.size() > 5) {
                            results = new ArrayList<String>(results.subList(0, 5));
                        }
                        for (String result : results) {
                            // An alternative already contained in the text so far is skipped, e.g.
                            // "MOJITO" after "MAKE A MOJITO".
                            if (!sb.toString().toUpperCase().contains(result.toUpperCase()))
                                sb.append(result.toUpperCase()).append("\n");
                        }
                        results.clear();
                        int x;
                        String sb_string = sb.toString();

                        String strCocktail = "";
                        boolean ok = false;
                        // The text must mention "COCKTAIL"; then the first list item, in list
                        // order, whose upper-cased name appears in it is sent, e.g. "COCKTAIL
                        // MOJITO" with a row "Mojito" sends "Mojito".
                        if (sb_string.toUpperCase().contains("COCKTAIL") && listItems != null) {
                            for (x = 0; x < listItems.size(); x++) {
                                if (sb_string.toUpperCase().contains(listItems.get(x).toString().toUpperCase())) {
                                    ok = true;
                                    strCocktail = listItems.get(x).toString();
                                    break;
                                }
                            }
                            if (ok == true) {
                                // Send a Command to the phone.
                                sendMessage(strCocktail);

                            }
                        }
                    }
                }
            }
		});
	}
	
}

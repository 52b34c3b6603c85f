/*
 * Shows a Bluetooth device picker with two lists: bonded devices read from the adapter, and
 * devices found by a discovery scan, each row a DeviceTable drawn by DeviceListViewAdapter.
 * onCreateView builds the views, stops any chat service held by MyApp, registers mReceiver for
 * found-device and discovery-finished broadcasts, and fills the bonded list. The scan button
 * clears the found list and starts discovery under a progress dialog, which mHandler dismisses
 * when discovery ends or cannot start. Tapping a device row hands its address to
 * CocktailActivity.HideBluetoothFragment, and cancel hands it an empty string. onDestroy cancels
 * discovery and unregisters the receiver.
 */
package ah.bluetooth;

import ah.application.MyApp;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FragmentBluetooth extends Fragment {

    private MyApp mApp;

    private static final String TAG = FragmentBluetooth.class.getSimpleName();
    /**
     * Turns on the debug log line in doDiscovery.
     */
    private static final boolean D = true;

    // Return Intent extra
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    // Member fields
    private BluetoothAdapter mBtAdapter;
    private DeviceListViewAdapter mPairedDevicesArrayAdapter;
    private DeviceListViewAdapter mNewDevicesArrayAdapter;
    private ListView pairedListView = null;
    private ListView newListView = null;
    private List<DeviceTable> pairedlistViewTable;
    private List<DeviceTable> newlistViewTable;
    /**
     * The only message code mHandler acts on.
     */
    protected static final int MESSAGE_WAIT_DIALOG_CLOSE = 1;
    /**
     * Set by doDiscovery and dismissed by mHandler; it stays null until the first scan.
     */
    ProgressDialog WaitDialog = null;

    private View mRootView;
    private TextView mTVHeaderLeft;
    private TextView mTVHeaderRight;
    private TextView mTVNewDevices;
    private TextView mTVPairedDevices;
    private Button mBTScan;
    private Button mBTCancel;

    /**
     * These colours are read by SetColors, which treats 0 as unset and falls back to a fixed
     * default.
     */
    private int iColBack = 0;
    private int iColHead = 0;
    private int iColTab = 0;
    private int iColSep = 0;
    private int iColHeaderFont = 0;
    private int iColTabFont = 0;

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        // Each row's TextView holds "name\naddress", so the address is the tail of the text.
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Cancel discovery because it's costly and we're about to connect
            String info = ((TextView) v).getText().toString();
            String noDevices = getString(R.string.BlueTooth_NoneFound);
            // The none-found and none-paired rows carry no address, so clicking them does nothing.
            if (!info.equals(noDevices) && !info.equals(getString(R.string.BlueTooth_NonePaired))) {
                // Takes the last 17 characters, the length of a colon-separated MAC address such
                // as 00:11:22:33:44:55. Names are stripped of newlines, so the address line is
                // always the tail.
                String address = info.substring(info.length() - 17);
                if (mBtAdapter != null)
                    mBtAdapter.cancelDiscovery();

                // Create the result Intent and include the MAC address
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                ((CocktailActivity) getActivity()).HideBluetoothFragment(address);

            }
        }
    };

    // The BroadcastReceiver that listens for discovered devices and
    // adds a "none found" entry when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This runs once for each broadcast that matches either of the filters registered for
            // mReceiver.
            String action = intent.getAction();
            // When discovery finds a device
            if (action != null && intent != null && BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Newlines are removed so each row keeps exactly one name line followed by one
                    // address line.
                    String name = device.getName();
                    if (name != null) {
                        if (name.contains("\n"))
                            name = name.replaceAll("\n", "");
                    }
                    // Unlike the bonded list, found names are not shortened. A null name is
                    // concatenated as the text "null".
                    if (newlistViewTable != null)
                        newlistViewTable.add(get(name + "\n" + device.getAddress()));
                }
                // When discovery is finished
            } else if (action != null && BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // An empty list after the scan gets a placeholder row. It has no address, and the
                // click listener ignores it.
                if (mNewDevicesArrayAdapter != null && mNewDevicesArrayAdapter.getCount() == 0) {
                    String noDevices = getResources().getText(R.string.BlueTooth_NoneFound).toString();
                    if (newlistViewTable != null && noDevices != null)
                        newlistViewTable.add(get(noDevices));
                }
                // Close waiting dialog
                if(mHandler!=null)
                    mHandler.sendEmptyMessage(MESSAGE_WAIT_DIALOG_CLOSE);
            }
            // The found list is refreshed after every broadcast, including ones that changed
            // nothing.
            if(mNewDevicesArrayAdapter!=null)
                mNewDevicesArrayAdapter.notifyDataSetChanged();
        }
    };


    // The Handler that closes the waiting dialog
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message code other than MESSAGE_WAIT_DIALOG_CLOSE is ignored.
            switch (msg.what) {
                case MESSAGE_WAIT_DIALOG_CLOSE:
                    if(WaitDialog!=null)
                        WaitDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Steps run in order: build the lists, wire the buttons, add the sizing header view, set and
     * apply colours, stop chat, register the receiver, then fill the bonded list. SetColors needs
     * the views and adapters already created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_bluetooth, container, false);

        // MyApp is shared by all activities, so the chat service seen here is the one other
        // screens use.
        mApp = (MyApp) getActivity().getApplication();

        pairedListView = (ListView) mRootView.findViewById(R.id.PairedDevicesList);
        pairedlistViewTable = new ArrayList<DeviceTable>();
        // Both lists share mDeviceClickListener, so a tap on either list takes the same path.
        mPairedDevicesArrayAdapter = new DeviceListViewAdapter(getActivity(), R.layout.device_name, pairedlistViewTable);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        pairedListView.setClickable(true);
        pairedListView.setOnItemClickListener(mDeviceClickListener);
        newListView = (ListView) mRootView.findViewById(R.id.NewDevicesList);
        newlistViewTable = new ArrayList<DeviceTable>();
        mNewDevicesArrayAdapter = new DeviceListViewAdapter(getActivity(), R.layout.device_name, newlistViewTable);
        newListView.setAdapter(mNewDevicesArrayAdapter);
        newListView.setClickable(true);
        newListView.setOnItemClickListener(mDeviceClickListener);
        mTVHeaderLeft = (TextView) mRootView.findViewById(R.id.TVHeaderLeft);
        mTVHeaderRight = (TextView) mRootView.findViewById(R.id.TVHeaderRight);
        mTVNewDevices = (TextView) mRootView.findViewById(R.id.TVNewDevices);
        mTVPairedDevices = (TextView) mRootView.findViewById(R.id.TVPairedDevices);


        mBTScan = (Button) mRootView.findViewById(R.id.BTScan);
        mBTScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a new scan replaces the earlier results rather than adding
                // to them.
                if (newlistViewTable != null)
                    newlistViewTable.clear();
                doDiscovery();
            }
        });

        // Cancel stops any running scan and reports an empty address to the activity, meaning no
        // device was picked.
        mBTCancel = (Button) mRootView.findViewById(R.id.BTCancel);
        mBTCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtAdapter != null)
                    mBtAdapter.cancelDiscovery();

                // Create the result Intent and include the MAC address
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, "");
                ((CocktailActivity) getActivity()).HideBluetoothFragment("");
            }
        });
        // This view draws nothing. It exists only so its onSizeChanged can size the fonts from the
        // header height.
        FrameLayout FLLvHeader = (FrameLayout) mRootView.findViewById(R.id.FLHeaderLeft);
        FLLvHeader.addView(new MyCustomViewHeader(getActivity().getApplicationContext()));

        // Every colour is non-zero here, so SetColors uses these values and not its fallbacks.
        iColBack = Color.WHITE; iColHead = Color.WHITE; iColTab = Color.WHITE; iColSep = 0xFF0099CC; iColHeaderFont = 0xFF0099CC; iColTabFont = Color.BLACK;

        SetColors();

        // Any open chat connection is stopped before a new device is picked.
        if (mApp.get_ChatService() != null) {
            mApp.get_ChatService().stop();
        }
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver object is registered twice, once for each action, and onReceive tells
        // the actions apart.
        getActivity().registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Get a set of paired devices and if any, add the device
        if (mBtAdapter == null) {
            // Without an adapter, a toast is shown and the activity is told no device was picked;
            // the lists stay empty.
            Toast.makeText(getActivity(), getString(R.string.BlueTooth_NotAvailable), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, "");
            ((CocktailActivity) getActivity()).HideBluetoothFragment("");
            return mRootView;
        }

        // Bonded devices are read from the adapter's stored bonds, with no scan needed.
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            mTVPairedDevices.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                String name = device.getName();
                if (name != null) {
                    if (name.contains("\n"))
                        name = name.replaceAll("\n", "");
                }
                // Shorten long names to the length of the address
                if (name != null) {
                    // Names longer than the address are cut to its length, 17 characters. For
                    // example, a 23-character name keeps its first 17 characters.
                    if (name.length()>device.getAddress().length())
                        name = name.substring(0, device.getAddress().length());
                }
                pairedlistViewTable.add(get(name + "\n" + device.getAddress()));
            }
        } else {
            String noDevices = getResources().getText(R.string.BlueTooth_NonePaired).toString();
            // With no bonded devices, a placeholder row is shown. It has no address, and the click
            // listener ignores it.
            pairedlistViewTable.add(get(noDevices));
        }
        mPairedDevicesArrayAdapter.notifyDataSetChanged();

        return mRootView;
    }


    /**
     * Repeats the receiver registration and paired-device fill from onCreateView on the existing
     * views. The paired list is filled anew.
     */
    public void UpdateData() {
        // This must run after onCreateView, since it uses the lists, adapters and views built
        // there.
        if (mApp.get_ChatService() != null) {
            mApp.get_ChatService().stop();
        }
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        getActivity().registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Get a set of paired devices and if any, add the device
        if (mBtAdapter == null) {
            Toast.makeText(getActivity(), getString(R.string.BlueTooth_NotAvailable), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, "");
            ((CocktailActivity) getActivity()).HideBluetoothFragment("");
            return;
        }

        // The list is cleared before it is refilled, so rows from an earlier fill do not stay.
        pairedlistViewTable.clear();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices.size() > 0) {
            mTVPairedDevices.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                String name = device.getName();
                if (name != null) {
                    if (name.contains("\n"))
                        name = name.replaceAll("\n", "");
                }
                // Shorten long names to the length of the address
                if (name != null) {
                    if (name.length()>device.getAddress().length())
                        name = name.substring(0, device.getAddress().length());
                }
                pairedlistViewTable.add(get(name + "\n" + device.getAddress()));
            }
        } else {
            String noDevices = getResources().getText(R.string.BlueTooth_NonePaired).toString();
            pairedlistViewTable.add(get(noDevices));
        }
        mPairedDevicesArrayAdapter.notifyDataSetChanged();
    }


    /**
     * Only defers to the superclass. The list content is refreshed through UpdateData, not here.
     */
    @Override
    public synchronized void onResume() {
			super.onResume();
		}

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Discovery is cancelled before the receiver goes, so the adapter stops scanning once the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        getActivity().unregisterReceiver(mReceiver);
    }



    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        // The dialog opened here stays up until ACTION_DISCOVERY_FINISHED reaches mHandler, or
        // the scan cannot start.
        if (D) Log.d(TAG, "doDiscovery()");

        // Indicate scanning with a waiting dialog
        WaitDialog = ProgressDialog.show(getActivity(), "", getString(R.string.BlueTooth_Scanning), true);
        // The heading for found devices is shown once the first scan starts.
        if (mTVNewDevices != null)
            mTVNewDevices.setVisibility(View.VISIBLE);

        // If we're already discovering, stop it
        if (mBtAdapter != null && mBtAdapter.isDiscovering()) {
            // A scan that is already running is stopped first, so startDiscovery begins a fresh
            // one.
            mBtAdapter.cancelDiscovery();
        }

        // Request discover from BluetoothAdapter; a scan that cannot start closes the dialog
        if (mBtAdapter == null || !mBtAdapter.startDiscovery())
            mHandler.sendEmptyMessage(MESSAGE_WAIT_DIALOG_CLOSE);
    }

    /**
     * Wraps one row's text in a DeviceTable for the adapters' lists.
     */
    private DeviceTable get(String s) {

        DeviceTable retVal;

        retVal = new DeviceTable(s);

        return retVal;
    }

    /**
     * Applies the colour fields to the backgrounds, the dividers, the header text and the
     * adapters. It needs the views from onCreateView. Public, so it can be called again after the
     * fields change.
     */
    public void SetColors() {

        // Hintergrundfarben
        mRootView.findViewById(R.id.LLMain).setBackgroundColor(iColBack);
        mRootView.findViewById(R.id.LLMainTop).setBackgroundColor(iColBack);
        mRootView.findViewById(R.id.LLTopLeft).setBackgroundColor(iColSep);
        mRootView.findViewById(R.id.LLTopRight).setBackgroundColor(iColSep);
        mRootView.findViewById(R.id.FLHeaderLeft).setBackgroundColor(iColHead);
        mRootView.findViewById(R.id.FLHeaderRight).setBackgroundColor(iColHead);
        mRootView.findViewById(R.id.FLListLeft).setBackgroundColor(iColTab);
        mRootView.findViewById(R.id.FLListRight).setBackgroundColor(iColTab);
        mRootView.findViewById(R.id.PairedDevicesList).setBackgroundColor(iColTab);
        mRootView.findViewById(R.id.NewDevicesList).setBackgroundColor(iColTab);
        
        // Separatoren
        pairedListView.setDivider(new ColorDrawable(iColSep));
        pairedListView.setDividerHeight(1);
        newListView.setDivider(new ColorDrawable(iColSep));
        newListView.setDividerHeight(1);
        
    	// Headerfont
        if (iColHeaderFont != 0) {
            // Header text uses iColHeaderFont, or black when it is 0.
            mTVHeaderLeft.setTextColor(iColHeaderFont);
            mTVHeaderRight.setTextColor(iColHeaderFont);
        }
        else {
            mTVHeaderLeft.setTextColor(Color.BLACK);
            mTVHeaderRight.setTextColor(Color.BLACK);
        }
        // Listenfont
        if (iColTabFont != 0) {
            // List rows and the bonded-devices heading use iColTabFont, or white when it is 0.
            mNewDevicesArrayAdapter.setColFont(iColTabFont); mPairedDevicesArrayAdapter.setColFont(iColTabFont); mTVPairedDevices.setTextColor(iColTabFont);
        }
        else {
            mNewDevicesArrayAdapter.setColFont(Color.WHITE); mPairedDevicesArrayAdapter.setColFont(Color.WHITE); mTVPairedDevices.setTextColor(Color.WHITE);
        }

        if (iColTab != 0) {
            // List rows and the bonded-devices heading get iColTab as background, or black when it
            // is 0.
            mNewDevicesArrayAdapter.setColTab(iColTab); mPairedDevicesArrayAdapter.setColTab(iColTab); mTVPairedDevices.setBackgroundColor(iColTab);
        }
        else {
            mNewDevicesArrayAdapter.setColTab(Color.BLACK); mPairedDevicesArrayAdapter.setColTab(Color.BLACK); mTVPairedDevices.setBackgroundColor(Color.BLACK);
        }


        // The adapters apply the new colours only in getView, so both lists are redrawn.
        mNewDevicesArrayAdapter.notifyDataSetChanged();

        mPairedDevicesArrayAdapter.notifyDataSetChanged();

}
    
    /**
     * Added inside the header frame so its size follows the header, and that size drives every
     * font size on the screen.
     */
    class MyCustomViewHeader extends View {

        int viewWidth = 0; //member variable
    	int viewHeight = 0; //member variable
    	
		public MyCustomViewHeader(Context context) {
			super(context);
			viewWidth = 0; viewHeight = 0;
		}

		//Overriding this method
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The new width and height are stored on each resize.
			viewWidth = w; viewHeight = h;
			
            // Berechnung der Schriftgröße
            float zIB = 2.8F;
            DisplayMetrics displayMetrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
            // Pixels are turned into dp. For example, h = 84 at density 2 gives dpHeight = 42.
            float dpHeight = h * 1.0f / displayMetrics.density;
            // With zIB = 2.8 this is dpHeight / 4, so 42 dp gives 10.5 sp for the buttons and
            // headers.
            float textsize = dpHeight * 0.7f / zIB;

            mBTScan.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            mBTCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            mTVHeaderLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            mTVHeaderRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            // List text is a fifth of the header height, so 42 dp gives 8.4 sp.
            textsize = dpHeight * 0.2f;
            // For example, a height of 84 gives (int)(84 * 1.8) = 151. The adapters keep only the
            // first size passed in, so later header resizes do not change the row text size.
            mPairedDevicesArrayAdapter.setSize((int) (viewHeight * 1.8), textsize);
            mNewDevicesArrayAdapter.setSize((int) (viewHeight * 1.8), textsize);
            mTVNewDevices.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            mTVPairedDevices.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        }
    }


}

/*
 * Holds state for a WiFi scan screen, with plain getters and setters and no logic: the scan
 * results, the WifiManager, a device list, a network count, a password and a fixed permission
 * request code.
 */
package ah.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyWiFi {
    public List<ScanResult> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<ScanResult> wifiList) {
        this.wifiList = wifiList;
    }

    List<ScanResult> wifiList;
    /**
     * Request code 125, exposed only through its getter.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=125;


    WifiScanAdapter wifiScanAdapter;
    RecyclerView recyclerView;
    /**
     * Starts as an empty list; setValues replaces the reference rather than copying entries.
     */
    List<MyDevice> values=new ArrayList<>();
    int netCount=0;
    /**
     * Stays null until setPassword is called.
     */
    private String password=null;



    public int getREQUEST_CODE_ASK_MULTIPLE_PERMISSIONS() {
        return REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS;
    }



    public WifiManager getWifi() {
        return wifi;
    }

    public void setWifi(WifiManager wifi) {
        this.wifi = wifi;
    }

    private WifiManager wifi;

    public List<MyDevice> getValues() {
        return values;
    }

    public void setValues(List<MyDevice> values) {
        this.values = values;
    }

    public int getNetCount() {
        return netCount;
    }

    public void setNetCount(int netCount) {
        this.netCount = netCount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

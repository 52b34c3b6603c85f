/*
 * Holds a device name and address as two mutable strings. The constructor sets both at once, the
 * setters change one at a time, and the getters return them unchanged.
 */
package ah.bluetooth_le;

public class MyBluetoothDevice {

	//standard Variablen
	public String DeviceName = "";
	/**
	 * Both fields are public, so callers can read or write them without the accessors. The
	 * empty-string defaults only last until the constructor runs, because it overwrites both with
	 * its arguments as given, null included.
	 */
	public String DeviceAdress = "";
	
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Konstruktor
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public MyBluetoothDevice(String strDeviceName, String strDeviceAdress) {
		this.DeviceName = strDeviceName;
		this.DeviceAdress = strDeviceAdress;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Get Devicename
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String getDeviceName() {
		return this.DeviceName;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Get Deviceadress
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public String getDeviceAdress() {
		return this.DeviceAdress;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Set Devicename
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setDeviceName(String strDeviceName) {
		this.DeviceName = strDeviceName;
	}
	
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Set Deviceadress
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	public void setDeviceAdress(String strDeviceAdress) {
		this.DeviceAdress = strDeviceAdress;
	}

}

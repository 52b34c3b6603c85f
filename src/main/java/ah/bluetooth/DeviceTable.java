/*
 * Holds the text of one device list row: a name and address, or a placeholder.
 */
package ah.bluetooth;

public class DeviceTable {

	private String BTAddress;
	
	public DeviceTable(String BTAddress) {
		this.BTAddress = BTAddress;
	}

	public String getBTAddress() {
		return BTAddress;
	}

	public void setBTAddress(String BTAddress) {
		this.BTAddress = BTAddress;
	}	
	
}

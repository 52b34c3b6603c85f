package ah.ecocktail.machine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the drinks machine (a device, not rebuilt): a paired device of Robolectric's
 * Bluetooth adapter that sits on the other end of the socket the app connects. On the connect it
 * sends its version (CV) and its pump states (C03, C06); it records every frame the app sends.
 * A start frame (C01) with a right checksum is answered with C05 status 2 (running) and, when the
 * run is over, C05 status 0 (done); a wrong checksum is refused without an answer. A pump command
 * (C04) is answered with C07: the pump running (mode 255) with its quantity, or stopped (253).
 */
public class DrinksMachine {

	private final String mName;
	private final String mAddress;
	private final int[] mIngredient = new int[16];
	private final int[] mStatus = new int[16];
	private static final String VERSION = "0102";
	private final List<byte[]> mReceived = Collections.synchronizedList(new ArrayList<byte[]>());
	private final List<String> mStarted = Collections.synchronizedList(new ArrayList<String>());
	private BluetoothDevice mDevice;
	private Thread mThread;
	private volatile boolean bRunning;
	// the recipe running now, and when it is done
	private static final long RUN_MILLIS = 300;
	private String mRunning = null;
	private long lDoneAt = 0;

	public DrinksMachine(String name, String address) {
		mName = name;
		mAddress = address;
	}

	/**
	 * Pump 1-16 holds the ingredient (catalogue ID); active and reserve are the slot status bits.
	 */
	public void setPump(int pump, int ingredientId, boolean active, boolean reserve) {
		mIngredient[pump - 1] = ingredientId;
		mStatus[pump - 1] = (active ? 1 : 0) | (reserve ? 2 : 0);
	}

	/**
	 * Pairs the machine with the phone's Bluetooth adapter and waits for the app's connect.
	 */
	public BluetoothDevice pair() {
		// Robolectric gives every device one socket: a new machine gets a new one
		ShadowBluetoothDevice.reset();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		mDevice = adapter.getRemoteDevice(mAddress);
		shadowOf(mDevice).setName(mName);
		shadowOf(mDevice).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(mDevice);
		shadowOf(adapter).setBondedDevices(bonded);
		bRunning = true;
		mThread = new Thread(this::run, "DrinksMachine");
		mThread.setDaemon(true);
		mThread.start();
		return mDevice;
	}

	public void stop() {
		bRunning = false;
	}

	/** The recipes (the hex text of the C01 frames) the machine has run. */
	public List<String> started() {
		synchronized (mStarted) {
			return new ArrayList<String>(mStarted);
		}
	}

	/** The frames the app has sent so far. */
	public List<byte[]> received() {
		synchronized (mReceived) {
			return new ArrayList<byte[]>(mReceived);
		}
	}

	private void run() {
		try {
			BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(UUID.randomUUID());
			while (bRunning && !socket.isConnected()) Thread.sleep(10);
			if (!bRunning) return;
			OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
			InputStream fromApp = shadowOf(socket).getOutputStreamSink();
			send(toApp, cvFrame());
			send(toApp, c03Frame());
			send(toApp, c06Frame());
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			while (bRunning) {
				if (mRunning != null && System.currentTimeMillis() >= lDoneAt) {
					send(toApp, c05Frame(0, mRunning));
					mRunning = null;
				}
				if (fromApp.available() == 0) {
					Thread.sleep(5);
					continue;
				}
				int b = fromApp.read();
				if (b < 0) break;
				frame.write(b);
				byte[] f = frame.toByteArray();
				if (complete(f)) {
					mReceived.add(f);
					frame.reset();
					String tag = new String(f, 0, Math.min(4, f.length), StandardCharsets.ISO_8859_1);
					if (tag.equals("C01:")) startRecipe(toApp, f);
					if (tag.equals("C04:")) pumpCommand(toApp, f);
					if (tag.equals("C02:")) lDoneAt = 0;	// stop: the run ends now
				}
			}
		} catch (IOException | InterruptedException e) {
			// the link is gone
		}
	}

	/** C01 frames are as long as their layer count says, C04 frames 15 bytes (the checksum may hold a newline). */
	private static boolean complete(byte[] f) {
		String tag = new String(f, 0, Math.min(4, f.length), StandardCharsets.ISO_8859_1);
		if (tag.equals("C01:"))
			return f.length >= 6 && f.length == 4 + 2 + 8 * Integer.parseInt(new String(f, 4, 2, StandardCharsets.ISO_8859_1), 16) + 3;
		if (tag.equals("C04:")) return f.length == 15;
		return f[f.length - 1] == '\n';
	}

	/** The byte sum from the fourth byte to the checksum equals the checksum (high, low). */
	private static boolean checksumOK(byte[] f) {
		int sum = 0;
		for (int i = 3; i < f.length - 3; i++) sum += f[i];
		return sum == (((f[f.length - 3] & 0xFF) << 8) | (f[f.length - 2] & 0xFF));
	}

	/** Answers a pump command "C04:" mode, pump, quantity in tenths of cl (hex) with C07. */
	private void pumpCommand(OutputStream toApp, byte[] f) throws IOException {
		if (!checksumOK(f)) return;
		String command = new String(f, 4, 8, StandardCharsets.ISO_8859_1);
		int mode = Integer.parseInt(command.substring(0, 2), 16);
		int pump = Integer.parseInt(command.substring(2, 4), 16);
		int cl = Math.min(255, Math.round(Integer.parseInt(command.substring(4, 8), 16) / 10f));
		send(toApp, c07Frame(mode == 6 ? 253 : 255, pump, mode == 6 ? 0 : cl));
	}

	/** "C07:", hex text: status 0, mode, pump, time (2 digits each), the 2-digit sum of those hex digits; newline. */
	static byte[] c07Frame(int mode, int pump, int time) {
		String body = String.format("0%02X%02X%02X", mode, pump, time);
		int sum = 0;
		for (char c : body.toCharArray()) sum += Character.digit(c, 16);
		return ("C07:" + body + String.format("%02X", sum & 0xFF) + "\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Checks the start frame's sum (bytes from the fourth on, high byte first), runs it. */
	private void startRecipe(OutputStream toApp, byte[] f) throws IOException {
		if (!checksumOK(f)) return;
		mRunning = new String(f, 4, f.length - 7, StandardCharsets.ISO_8859_1);
		mStarted.add(mRunning);
		send(toApp, c05Frame(2, mRunning));
		lDoneAt = System.currentTimeMillis() + RUN_MILLIS;
	}

	/** "C05:", status digit, the recipe (layer count and 8 digits a layer), "00", the 4-digit sum of all hex digits; newline. */
	static byte[] c05Frame(int status, String recipe) {
		String body = status + recipe + "00";
		int sum = 0;
		for (char c : body.toCharArray()) sum += Character.digit(c, 16);
		return ("C05:" + body + String.format("%04X", sum) + "\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void send(OutputStream out, byte[] frame) throws IOException {
		out.write(frame);
		out.flush();
	}

	/** "CV:", status 0, version, date, time, the byte sum of those 17 bytes (high, low), newline. */
	byte[] cvFrame() {
		byte[] body = ("\0" + VERSION + "20261216" + "1200").getBytes(StandardCharsets.ISO_8859_1);
		int sum = 0;
		for (byte b : body) sum += b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('C'); out.write('V'); out.write(':');
		out.write(body, 0, body.length);
		out.write(sum >> 8); out.write(sum);
		out.write('\n');
		return out.toByteArray();
	}

	/** "C03:", status 0, per pump: status, ingredient (2 bytes), factor 1.00 in hundredths, level 1.000 in thousandths; newline. */
	byte[] c03Frame() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('C'); out.write('0'); out.write('3'); out.write(':');
		out.write(0);
		for (int i = 0; i < 16; i++) {
			out.write(mStatus[i]);
			out.write(mIngredient[i] >> 8); out.write(mIngredient[i]);
			out.write(0); out.write(100);
			out.write(0x03); out.write(0xE8);
		}
		out.write('\n');
		return out.toByteArray();
	}

	/** "C06:", hex text: status, per pump status, ingredient, factor word, level word; then the 3-digit sum of all hex digits; newline. */
	byte[] c06Frame() {
		StringBuilder body = new StringBuilder("0");
		for (int i = 0; i < 16; i++)
			body.append(String.format("%X%04X%04X%04X", mStatus[i], mIngredient[i], 100, 1000));
		int sum = 0;
		for (char c : body.toString().toCharArray()) sum += Character.digit(c, 16);
		return ("C06:" + body + String.format("%03X", sum) + "\n").getBytes(StandardCharsets.ISO_8859_1);
	}
}

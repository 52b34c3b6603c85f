package ah.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The classic Bluetooth link (RFCOMM, serial port profile) to the drinks machine. One thread
 * connects to the device and then reads; every block it reads goes to the handler as
 * MESSAGE_READ (obj = the bytes), every change of the state as MESSAGE_STATE_CHANGE (arg1).
 */
public class BluetoothChatService {

	// Serial port profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;

	private final Handler mHandler;
	private LinkThread mLinkThread = null;
	private int mState = STATE_NONE;

	public BluetoothChatService(Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(LinkThread thread, int state) {
		// a thread that was stopped reports nothing any more
		if (thread != mLinkThread || state == mState) return;
		mState = state;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Drops any link and connects to the device.
	 */
	public synchronized void connect(BluetoothDevice device) {
		stop();
		mLinkThread = new LinkThread(device);
		setState(mLinkThread, STATE_CONNECTING);
		mLinkThread.start();
	}

	/**
	 * Closes the link; harmless when there is none.
	 */
	public synchronized void stop() {
		if (mLinkThread != null) {
			mLinkThread.cancel();
			setState(mLinkThread, STATE_NONE);
			mLinkThread = null;
		}
	}

	/**
	 * Sends the bytes when the link is up; returns false otherwise.
	 */
	public boolean write(byte[] out) {
		LinkThread thread;
		synchronized (this) {
			if (mState != STATE_CONNECTED) return false;
			thread = mLinkThread;
		}
		return thread.write(out);
	}

	private class LinkThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;
		private OutputStream mOut;

		LinkThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			try {
				mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
				InputStream in = mSocket.getInputStream();
				mOut = mSocket.getOutputStream();
				setState(this, STATE_CONNECTED);
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) >= 0) {
					if (n > 0 && mLinkThread == this)
						mHandler.obtainMessage(MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
				}
			} catch (IOException | SecurityException e) {
				// connect failed or link lost
			}
			setState(this, STATE_NONE);
		}

		boolean write(byte[] out) {
			try {
				mOut.write(out);
				mOut.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void cancel() {
			try {
				if (mSocket != null) mSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}

package ah.ecocktail.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MessagesTest {

	private final Messages mMessages = new Messages();

	private long decode(byte[] frame) {
		mMessages.setBytesMessage(frame);
		return mMessages.MessageDecode(new String(frame, StandardCharsets.ISO_8859_1));
	}

	private static byte[] c06(String body209) {
		String cs = new String(new Messages().calcCS(body209, 3), StandardCharsets.US_ASCII);
		return ("C06:" + body209 + cs + "\n").getBytes(StandardCharsets.US_ASCII);
	}

	@Test
	public void cvFrameSetsVersionOnceAndBadChecksumIsRefused() {
		byte[] frame = mMessages.AddCS("CV:\u0000" + "1234" + "20261216" + "1130");
		long ret = decode(frame);
		assertTrue(mMessages.getBitInt(ret, 10));
		assertEquals("12.34", mMessages.getstrCVVersion());
		assertEquals("2026.12.16", mMessages.getstrCVDate());
		assertEquals("11:30", mMessages.getstrCVTime());

		ret = decode(frame);
		assertFalse(mMessages.getBitInt(ret, 10));
		assertTrue(mMessages.getBitInt(ret, 40));

		byte[] other = mMessages.AddCS("CV:\u0000" + "5678" + "20261216" + "1130");
		other[other.length - 2]++;
		ret = decode(other);
		assertFalse(mMessages.getBitInt(ret, 10));
		assertFalse(mMessages.getBitInt(ret, 40));
		assertEquals("12.34", mMessages.getstrCVVersion());
	}

	@Test
	public void anEarlierLineIsReadWhenValidAndARepeatedC08HasItsOwnBit() {
		String c07 = "C07:0FD030A" + new String(mMessages.calcCS("0FD030A", 2), StandardCharsets.US_ASCII) + "\n";
		long ret = decode((c07 + "C02:000\n").getBytes(StandardCharsets.US_ASCII));
		assertTrue(mMessages.getBitInt(ret, 15));
		assertEquals(3, mMessages.getiC07Pump());
		ret = decode((c07.replace("FD03", "FD04") + "C02:000\n").getBytes(StandardCharsets.US_ASCII));
		assertFalse(mMessages.getBitInt(ret, 15));
		assertEquals(3, mMessages.getiC07Pump());

		byte[] c08 = ("C08:000000" + new String(mMessages.calcCS("000000", 4), StandardCharsets.US_ASCII) + "\n").getBytes(StandardCharsets.US_ASCII);
		assertTrue(mMessages.getBitInt(decode(c08), 16));
		ret = decode(c08);
		assertTrue(mMessages.getBitInt(ret, 46));
		assertFalse(mMessages.getBitInt(ret, 45));
	}

	@Test
	public void c03FrameFillsTheSlots() {
		byte[] frame = new byte[4 + 113 + 1];
		System.arraycopy("C03:".getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 4);
		frame[4] = 0;
		// slot 2: active, ingredient 300, factor 1.25, level 0.5
		int s = 5 + 2 * 7;
		frame[s] = 1;
		frame[s + 1] = 0x01; frame[s + 2] = 0x2C;
		frame[s + 3] = 0; frame[s + 4] = 125;
		frame[s + 5] = 0x01; frame[s + 6] = (byte) 0xF4;
		frame[frame.length - 1] = '\n';
		long ret = decode(frame);
		assertTrue(mMessages.getBitInt(ret, 11));
		assertEquals(Byte.valueOf((byte) 1), mMessages.getSlotStatusArray().get(2));
		assertEquals(Integer.valueOf(300), mMessages.getIngIDArray().get(2));
		assertEquals(1.25f, mMessages.getCorrFactArray().get(2), 0.001f);
		assertEquals(0.5f, mMessages.getLevelArray().get(2), 0.001f);
		// a raw factor of 0 reads as 1
		assertEquals(1f, mMessages.getCorrFactArray().get(0), 0.001f);
	}

	@Test
	public void c06FrameReadsQualityOrFactorAndChecksIt() {
		StringBuilder body = new StringBuilder("0");
		for (int slot = 0; slot < 16; slot++) {
			// slot 0: ingredient 18 with pump quality 100; the others: ingredient 1 with factor 2.00
			body.append(slot == 0 ? "1" + "0012" + "8064" + "03E8" : "0" + "0001" + "00C8" + "01F4");
		}
		long ret = decode(c06(body.toString()));
		assertTrue(mMessages.getBitInt(ret, 14));
		assertEquals(Integer.valueOf(18), mMessages.getIngIDArrayC06().get(0));
		assertEquals(Integer.valueOf(100), mMessages.getPumpQualityArrayC06().get(0));
		assertEquals(2f, mMessages.getCorrFactArrayC06().get(1), 0.001f);
		assertEquals(1f, mMessages.getLevelArrayC06().get(0), 0.001f);
		assertEquals(0.5f, mMessages.getLevelArrayC06().get(1), 0.001f);

		byte[] bad = c06(body.toString().replace("0012", "0013"));
		bad[bad.length - 2] = '0';
		ret = decode(bad);
		assertFalse(mMessages.getBitInt(ret, 14));
		assertEquals(Integer.valueOf(18), mMessages.getIngIDArrayC06().get(0));
	}

	@Test
	public void addCsSumsFromTheFourthCharacter() {
		byte[] frame = mMessages.AddCS("H0:AB");
		assertEquals(8, frame.length);
		assertEquals(0x00, frame[5]);
		assertEquals((byte) 0x83, frame[6]);
		assertEquals('\n', frame[7]);
	}
}

/*
 * Decodes received text messages into typed state. MessageDecode searches each tag (H0, H1, H2,
 * H3, H9, CV, C03 to C08, ID3, ID4) and takes the payload between the tag and a line end whose
 * length and validator both match. It returns a 64-bit mask whose bits mark new, repeated or
 * oversized input. The Is...Valid methods both check and parse, so they write decoded fields as a
 * side effect; those for H9, CV, C03 and C04 read the raw byte copy, so setBytesMessage must
 * receive the same frame before MessageDecode runs. Each tag keeps its last accepted payload in an
 * ...Old field to report repeats, and the start/checkFilterSecond pairs clear that copy after a
 * fixed number of calls. Two checksum schemes exist: a binary sum over raw bytes (AddCS, CheckCS)
 * and a sum of hex nibbles (verifyCS, calcCS).
 */
package ah.ecocktail.messages;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Interpretation of the received messages.
 *
 */
public class Messages {
	/**
	 * Latest accepted payload per tag as handed to the getters; strH1 is reformatted for display,
	 * the others hold the raw payload text.
	 */
	private String strH1, strH2 = "", strH3, strH9, strCV;
	/**
	 * Raw copy of the last accepted payload per tag. MessageDecode compares against it to choose
	 * between the "new" bit and the "same" bit. The filter counters reset it to "" so a later
	 * identical payload counts as new again.
	 */
	private String strH1Old, strH2Old, strH3Old, strH9Old, strCVOld;
	/**
	 * Filter counters: -1 means inactive, 0 means just started by an accepted payload. Each
	 * check...Active call counts up until the per-tag limit is reached.
	 */
	private int iFilterSecondH1, iFilterSecondH2, iFilterSecondH3, iFilterSecondH9, iFilterSecondCV;
	private String strC03, strC03Old;
	private int iFilterSecondC03;
	private String strC04, strC04Old;
	private int iFilterSecondC04;
	private String strC05, strC05Old;
	private int iFilterSecondC05;
	private String strC06, strC06Old;
	private int iFilterSecondC06;
	private String strC07, strC07Old;
	private int iFilterSecondC07;
	private String strC08, strC08Old;
	private int iFilterSecondC08;
	private String strID3, strID4;
	private String strID3Old, strID4Old;
	private int iFilterSecondID3, iFilterSecondID4;
	
	/**
	 * 0 means idle; startDelyGameReset sets it to 1 and checkDelyGameReset counts it up to 200
	 * before dropping back to 0.
	 */
	private int iDelyGameReset;
	/**
	 * Bitmask built by the latest MessageDecode call. It is reset to 0 at the start of each call,
	 * so bits from earlier messages never carry over.
	 */
	private long lRetMessageDecode;
	/**
	 * BytesCSReceived holds the received two-byte checksum in the four-byte little-endian form
	 * that BytesToInteger reads. BytesMessage is the private copy of the last raw frame given to
	 * setBytesMessage.
	 */
	private byte[] BytesCSReceived, BytesMessage;
	
	/**
	 * All four H2 values are -1 before the first valid H2 payload and again after any payload that
	 * fails IsH2Valid.
	 */
	private int iH2GoalTemp;				// Integer 2-stellig 00-99
	private int iH2GoalsEnd;				// Integer 2-stellig 01-99
	private int iH2GameMode;				// Integer 1-stellig 0-2
	private int iH2MasterSlave;				// Integer 1-stellig 1-2
	
	/**
	 * Status byte of the last H9 frame that passed CheckCS; the other H9 fields are only updated
	 * when it is 0 or 2.
	 */
	private long   lH9Status;
	private int    iH9Target;				// Aktuelles Ziel von H9, 1-10
	private int    iH9Mode;					// 0-9
	private boolean bH9Light;				// An/Aus
	private int     iH9Lightness;			// 0..100%	
	
	/**
	 * CV status byte plus the formatted version, date and time strings built by IsCVValid; the
	 * strings start as plain zero runs without separators.
	 */
	private long    lCVStatus;
	private String  strCVVersion, strCVDate, strCVTime;
	
	private long    lC03Status;
	/**
	 * Per-slot C03 data. All four lists always hold exactly 16 entries so that IsC03Valid can
	 * replace entries with set() by slot index.
	 */
	private ArrayList<Byte> SlotStatus;
	private ArrayList<Float> CorrFact, Level;
	private ArrayList<Integer> IngID;
	
	private long    lC04Status;
	private int     iC04Mode;
	private int     iC04Pump;
	private int     iC04Time;
	
	private long    lC05Status;
	private long    lC06Status;
	
	/**
	 * C06 counterparts of the C03 lists, also fixed at 16 entries. A slot updates either
	 * PumpQualityC06 or CorrFactC06, depending on the top bit of its word.
	 */
	private ArrayList<Byte> SlotStatusC06;
	private ArrayList<Float> CorrFactC06, LevelC06;
	private ArrayList<Integer> PumpQualityC06, IngIDC06;
	/**
	 * True when the last slot decoded by IsC06Valid carried a pump quality word rather than a
	 * CorrFact word.
	 */
	private boolean bPumpQualityFactorC06;
	
	private long    lC07Status;
	private int     iC07Mode;
	private int     iC07Pump;
	private int     iC07Time;
	
	private long    lC08Status;
	
	private long    lID3Status;
	/**
	 * ID3 values parsed from fixed text columns by IsID3Valid. The numeric ones are set to 0 when
	 * their column fails to parse or is out of range.
	 */
	private float  fID3WW_Spg, fID3KFZ_Spg;
	private int    iID3WW_Fuell, iID3KFZ_Fuell;
	private boolean bID3TrennRel, bID3BatteryRel;
	private String  strID3WWStatus;
	private boolean bID3Manuell;

	private long    lID4Status;
	private boolean bID4WW_Rel, bID4Funk_Rel;
	private int     iID4Dimmer;


	/**
	 * Puts every tag into its "nothing received yet" state. Old strings are empty and filters are
	 * inactive, so the first valid payload of each tag sets its "new" bit.
	 */
	public Messages()
	{
		strH1 = ""; 	//Als String ein Wert wg Anzeige
		strH3 = "";
		strH9 = "";
		strCV = "";
		
		strH1Old ="";
		strH2Old ="";
		strH3Old ="";
		strH9Old ="";
		strCVOld ="";
		iFilterSecondH1 =-1;
		iFilterSecondH2 =-1;
		iFilterSecondH3 =-1;
		iFilterSecondH9 =-1;
		iFilterSecondCV =-1;
		
		iDelyGameReset =0;
		lRetMessageDecode = 0;
		
		iH2GoalTemp = -1;
		iH2GoalsEnd = -1;
		iH2GameMode = -1;
		iH2MasterSlave = -1;

		lH9Status = 0;
		iH9Target = 7;
		iH9Mode = 0;
		bH9Light = false;
		iH9Lightness = 0;

		lCVStatus = 0;
		strCVVersion = "0000";
		strCVDate = "00000000";
		strCVTime = "0000";
		
		BytesCSReceived = new byte[4];
		BytesCSReceived[0] = 0;
		BytesCSReceived[1] = 0;
		BytesCSReceived[2] = 0;
		BytesCSReceived[3] = 0;
		
		strC03 = "";
		strC03Old = "";
		iFilterSecondC03 = -1;
		
		byte bEmptyStatus = 0;
		
		Integer iDefault = 1;
		
		// Each list is filled with 16 defaults here because the decoders only call set(index),
		// which needs the index to exist already. Defaults are slot status 0, CorrFact 1.0, Level
		// 1.0 and IngID 1.
		SlotStatus = new ArrayList();
		CorrFact = new ArrayList();
		Level = new ArrayList();
		IngID = new ArrayList();
		// Sixteen slots must match the 16-iteration loops in IsC03Valid.
		for ( int i = 0; i < 16; ++i ) {
			SlotStatus.add ( bEmptyStatus );
			CorrFact.add(1.F);
			Level.add(1.F);
			IngID.add ( iDefault );
		}
		
		strC04 = "";
		strC04Old = "";
		iFilterSecondC04 = -1;
		
		strC05 = "";
		strC05Old = "";
		iFilterSecondC05 = -1;
		
		strC06 = "";
		strC06Old = "";
		iFilterSecondC06 = -1;
		bPumpQualityFactorC06 = false;
		
		SlotStatusC06 = new ArrayList();
		CorrFactC06 = new ArrayList();
		PumpQualityC06 = new ArrayList();
		LevelC06 = new ArrayList();
		IngIDC06 = new ArrayList();
		// Same 16-slot prefill for C06; the default pump quality is 1000.
		for ( int i = 0; i < 16; ++i ) {
			SlotStatusC06.add ( bEmptyStatus );
			CorrFactC06.add(1.F);
			PumpQualityC06.add(1000);
			LevelC06.add(1.F);
			IngIDC06.add ( iDefault );
		}
		
		strC07 = "";
		strC07Old = "";
		iFilterSecondC07 = -1;
		
		strC08 = "";
		strC08Old = "";
		iFilterSecondC08 = -1;
		
		strID3 = "";
		strID4 = "";
		
		strID3Old = "";
		strID4Old = "";
		
		iFilterSecondID3 = -1;
		iFilterSecondID4 = -1;
		
		lID3Status = 0;
		fID3WW_Spg = 0;
		fID3KFZ_Spg = 0;
		iID3WW_Fuell = 0;
		iID3KFZ_Fuell = 0;
		bID3TrennRel = false;
		bID3BatteryRel = false;
		strID3WWStatus = "0";
		bID3Manuell = false;

		lID4Status = 0;
		bID4WW_Rel = false;
		bID4Funk_Rel = false;
		iID4Dimmer = 0;
	}
	
	/**
	 * Returns a bitmask for one received text. Bit 0 is set when H0 is present. For the other
	 * tags, the low bit (1, 2, 3, 9, 10 to 16, 60, 61) means a new valid payload was stored, and
	 * the high bit (31, 32, 33, 39, 40 to 46, 62, 63) means a valid payload equal to the stored
	 * one. Bit 49 means the text was too long. Several tags in one text set several bits. Text
	 * without a newline decodes nothing and returns 0.
	 */
	public long MessageDecode(String _message)
	{
		lRetMessageDecode = 0;
		int iFirstNewLine, iPayloadStart, iEnterLastNewLine, iEnterNewLineBefore, iExpectedLength, iNewLineCount;
		byte[] BytesRecordCount, BytesRecordLength;
		boolean bPayloadFound;
		
		// The size limit is checked before anything else, so an oversized text returns only bit 49
		// and leaves all state untouched.
		if( _message.length() >= 1500){
			return this.setBitInt(lRetMessageDecode, 49);	// Retmessage Zu groß
		}
		
		// Every payload must end at a newline; the newline positions are what the length checks
		// below measure against.
		if( _message.contains("\n") )
		{
			// Counts the newlines after the first one. For "A\nB\n" the first newline is at 1 and
			// the last at 3, so the loop runs once and the count is 1. This count limits how many
			// earlier line ends each tag may retry.
			iNewLineCount = 0;
			iFirstNewLine = _message.indexOf("\n");
			// Each pass moves to the next newline until it reaches the last one, so the loop ends
			// even when there is only one newline (count 0).
			while (iFirstNewLine != _message.lastIndexOf("\n"))
			{
				iFirstNewLine = _message.indexOf("\n", iFirstNewLine + 1);
				iNewLineCount++;
			}
			
			/*		K O M M A N D O S		*/
			if(_message.contains("H0:"))
			{
				lRetMessageDecode = this.setBitInt(lRetMessageDecode, 0);	// Input stream H0:
			}
			
			if(_message.contains("H1:"))
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("H1:") +  3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
				// Every tag block follows this pattern. The first try takes the payload after the
				// last occurrence of the tag up to the last newline. For "H1:23,5\n" the tag is at
				// 0, the start is 3, the newline is at 7, and 7 - 3 = 4 matches the H1 length.
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// The payload must be exactly 4 characters and pass IsH1Valid; the length test
				// comes first, so IsH1Valid never sees a shorter string.
				if( (iEnterLastNewLine - iPayloadStart) == 4 && this.IsH1Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					// Retry path: each pass steps one line end back, looks for the tag before it
					// and tests the text between them. This lets a valid earlier line be used when
					// the last line is damaged. Validators run on every attempt, so validators
					// with side effects can leave fields from a rejected attempt.
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("H1:", iEnterNewLineBefore - 1) + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 4 && this.IsH1Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					// The raw payload is compared, not the reformatted display string, so "23,5"
					// and "23.5" count as different.
					if( strH1Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strH1Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						// Comma becomes a dot so Double.parseDouble accepts it; the dot is turned
						// back into a comma below for display.
						strH1 = _message.substring(iPayloadStart, iEnterNewLineBefore).replace(',', '.');
						double dTestZahl = -1;
						try { dTestZahl = Double.parseDouble(strH1); } catch (NumberFormatException e) { strH1 = "--,-"; }
						if (dTestZahl < 0 && dTestZahl > 99)
							{ strH1 = "--,-"; }
						else
						{
							// Values below 10 drop the first character, so "05,3" becomes "5.3"
							// and then "5,3".
							if (dTestZahl < 10)
							{ strH1 = strH1.substring(1); }
			    			strH1 = strH1.replace('.', ',');
			    			// IsH1Valid already requires a separator at index 2, so a comma is
			    			// normally present; this append only covers values without one.
			    			if (strH1.contains(",") == false) {
			    				strH1 = strH1 + ",0";
			    			}
						}
						// The filter starts only when the value changes, so an unchanged value
						// keeps reporting bit 31 until 20 filter checks have cleared strH1Old.
						this.startFilterSecondH1();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 1);	// Input stream 01:
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 31);	// Retmessage Gleich
					}					
				}
			} // END if(_message.contains("H1:"))
			
			// H2 payloads are 9 characters. IsH2Valid parses them into the four iH2 fields while
			// it checks, and strH2 keeps the raw text.
			if(_message.contains("H2:"))
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("H2:") +  3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				if( (iEnterLastNewLine - iPayloadStart) == 9 && this.IsH2Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("H2:", iEnterNewLineBefore - 1) + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 9 && this.IsH2Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strH2Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strH2 = strH2Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondH2();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 2);	// Input stream 02:
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 32);	// Retmessage Gleich
					}
				}
			} // END if(_message.contains("H2:"))
			
			// H3 payloads only need to be 21 characters long, because IsH3Valid accepts any
			// content.
			if(_message.contains("H3:"))
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("H3:") +  3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				if( (iEnterLastNewLine - iPayloadStart) == 21 && this.IsH3Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("H3:", iEnterNewLineBefore - 1) + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 21 && this.IsH3Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strH3Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strH3 = strH3Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondH3();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 3);	// Input stream 03:
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 33);	// Retmessage Gleich
					}
				}
			} // END if(_message.contains("H3:"))
			
			// H9 payloads are 11 characters. IsH9Valid checks the binary checksum of BytesMessage,
			// so the raw bytes of this same frame must already be set.
			if(_message.contains("H9:"))
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("H9:") +  3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				if( (iEnterLastNewLine - iPayloadStart) == 11 && this.IsH9Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("H9:", iEnterNewLineBefore - 1) + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 11 && this.IsH9Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strH9Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strH9 = strH9Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondH9();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 9);		// Input stream
						
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 39);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("H9:"))
			

			// Version, Datum und Zeit
			if( _message.contains("CV:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("CV:") + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// CV payloads are 19 characters. IsCVValid also checks BytesMessage, and fills the
				// version, date and time strings.
				if( (iEnterLastNewLine - iPayloadStart) == 19 && this.IsCVValid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("CV:", iEnterNewLineBefore - 1) + 3;	// 3 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 19 && this.IsCVValid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strCVOld.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strCV = strCVOld = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondCV();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 10);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 40);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("CV:"))
			
			
			if( _message.contains("C03:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C03:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// C03 payloads are 113 characters. IsC03Valid decodes the slots from BytesMessage,
				// not from this text.
				if( (iEnterLastNewLine - iPayloadStart) == 113 && this.IsC03Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C03:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterLastNewLine - iPayloadStart) == 113 && this.IsC03Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC03Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC03 = strC03Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC03();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 11);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 41);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C03:"))
			
			
			if( _message.contains("C04:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C04:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// C04 payloads are 5 characters; IsC04Valid also reads its values from
				// BytesMessage.
				if( (iEnterLastNewLine - iPayloadStart) == 5 && this.IsC04Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C04:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterLastNewLine - iPayloadStart) == 5 && this.IsC04Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC04Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC04 = strC04Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC04();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 12);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 42);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C04:"))
			
			if( _message.contains("C05:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C05:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// Länge aus der Anzahl der Datensätze berechnen
				iExpectedLength = 0;
				// The expected C05 length comes from the text. Characters 1 and 2 after the tag
				// are one hex byte holding the record count, and the length is count * 8 + 9. For
				// "03" it is 3 * 8 + 9 = 33. A two-character hex string yields one byte, so only
				// the low byte is ever filled and the count stays within 0 to 255.
				if( iPayloadStart+3 <= _message.length() )
				{
					BytesRecordCount = this.hexStringToByteArray( _message.substring(iPayloadStart+ 1, iPayloadStart + 3));
					BytesRecordLength = new byte[] {0, 0};
					if( BytesRecordCount.length > 0 ) BytesRecordLength[1] = BytesRecordCount[0];
					if( BytesRecordCount.length > 1 ) BytesRecordLength[0] = BytesRecordCount[1];
					// The high byte stays 0 here, so the value equals the single parsed byte,
					// masked to 0 to 255. An unparsable pair comes back as -1 and so counts as
					// 255.
					iExpectedLength = (BytesRecordLength[0] & 0x000000FF) << 8;
					iExpectedLength += (BytesRecordLength[1] & 0x000000FF);
					iExpectedLength = (iExpectedLength * 8) + 5 + 4;
				}
				
				if( (iEnterLastNewLine - iPayloadStart) == iExpectedLength && this.IsC05Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C05:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						// The length is recomputed for every retried line, because each candidate
						// carries its own record count.
						if( iPayloadStart+3 <= _message.length() )
						{
							BytesRecordCount = this.hexStringToByteArray( _message.substring(iPayloadStart+ 1, iPayloadStart + 3));
							BytesRecordLength = new byte[] {0, 0};
							if( BytesRecordCount.length > 0 ) BytesRecordLength[1] = BytesRecordCount[0];
							if( BytesRecordCount.length > 1 ) BytesRecordLength[0] = BytesRecordCount[1];
							iExpectedLength = (BytesRecordLength[0] & 0x000000FF) << 8;
							iExpectedLength += (BytesRecordLength[1] & 0x000000FF);
							iExpectedLength = (iExpectedLength * 8) + 5 + 4;
						}
							
						if( (iEnterNewLineBefore - iPayloadStart) == iExpectedLength && this.IsC05Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC05Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC05 = strC05Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC05();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 13);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 43);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C05:"))
			
			
			if( _message.contains("C06:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C06:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// C06 payloads are 212 characters: one status digit, 16 slots of 13 hex
				// characters, and a 3-digit hex checksum.
				if( (iEnterLastNewLine - iPayloadStart) == 212 && this.IsC06Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C06:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 212 && this.IsC06Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC06Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC06 = strC06Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC06();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 14);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 44);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C06:"))
			
			
			if( _message.contains("C07:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C07:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// C07 payloads are 9 characters: status digit, three hex bytes and a 2-digit hex
				// checksum.
				if( (iEnterLastNewLine - iPayloadStart) == 9 && this.IsC07Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C07:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterNewLineBefore - iPayloadStart) == 9 && this.IsC07Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC07Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC07 = strC07Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC07();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 15);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 45);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C07:"))
			
			
			if( _message.contains("C08:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("C08:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// Länge aus der Anzahl der Datensätze berechnen
				iExpectedLength = 0;
				// The expected C08 length is count * 3 + 10, with the count read as in C05. Two
				// records give 2 * 3 + 10 = 16 characters.
				if( iPayloadStart+3 <= _message.length() )
				{
					BytesRecordCount = this.hexStringToByteArray( _message.substring(iPayloadStart+ 1, iPayloadStart + 3));
					BytesRecordLength = new byte[] {0, 0};
					if( BytesRecordCount.length > 0 ) BytesRecordLength[1] = BytesRecordCount[0];
					if( BytesRecordCount.length > 1 ) BytesRecordLength[0] = BytesRecordCount[1];
					iExpectedLength = (BytesRecordLength[0] & 0x000000FF) << 8;
					iExpectedLength += (BytesRecordLength[1] & 0x000000FF);
					iExpectedLength = (iExpectedLength * 3) + 6 + 4;
				}
				
				if( (iEnterLastNewLine - iPayloadStart) == iExpectedLength && this.IsC08Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("C08:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						if( iPayloadStart+3 <= _message.length() )
						{
							BytesRecordCount = this.hexStringToByteArray( _message.substring(iPayloadStart+ 1, iPayloadStart + 3));
							BytesRecordLength = new byte[] {0, 0};
							if( BytesRecordCount.length > 0 ) BytesRecordLength[1] = BytesRecordCount[0];
							if( BytesRecordCount.length > 1 ) BytesRecordLength[0] = BytesRecordCount[1];
							iExpectedLength = (BytesRecordLength[0] & 0x000000FF) << 8;
							iExpectedLength += (BytesRecordLength[1] & 0x000000FF);
							iExpectedLength = (iExpectedLength * 3) + 6 + 4;
						}
						
						if( (iEnterNewLineBefore - iPayloadStart) == iExpectedLength && this.IsC08Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strC08Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strC08 = strC08Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondC08();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 16);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 46);		// Retmessage Gleich
					}
				}
			} // END if(_message.contains("C08:"))

			
			if( _message.contains("ID3:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("ID3:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// ID3 payloads are 27 characters with fields at fixed columns; IsID3Valid stores
				// them while checking.
				if( (iEnterLastNewLine - iPayloadStart) == 27 && this.IsID3Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("ID3:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterLastNewLine - iPayloadStart) == 27 && this.IsID3Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}
				
				if( bPayloadFound == true )
				{
					if( strID3Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strID3 = strID3Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondID3();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 60);		// Input stream
					}
					else
					{
						// ID3 and ID4 use bits 60 to 63, beyond the range used by the other tags.
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 62);		// Redundanter Warnwert gleich
					}
				}
			} // END if(_message.contains("ID3:"))
			
			
			if( _message.contains("ID4:") )
			{
				bPayloadFound = false;
				iPayloadStart = _message.lastIndexOf("ID4:") + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
				iEnterLastNewLine = _message.lastIndexOf("\n"); iEnterNewLineBefore = iEnterLastNewLine;
				
				// ID4 payloads are 7 characters: two flag columns and a three-digit number.
				if( (iEnterLastNewLine - iPayloadStart) == 7 && this.IsID4Valid (_message.substring(iPayloadStart, iEnterLastNewLine)) )
				{ bPayloadFound = true; }
				else	// Nur für den Empfangsfehler
				{
					for (int iRetry = 0; iRetry < iNewLineCount; iRetry++)
					{
						iEnterNewLineBefore= _message.lastIndexOf("\n", iEnterLastNewLine - 1);
						iPayloadStart = _message.lastIndexOf("ID4:", iEnterNewLineBefore - 1) + 4;	// 4 Bytes Kennung überspringen um erste Nummer zu erhalten
						iEnterLastNewLine = iEnterNewLineBefore;
						
						if( (iEnterLastNewLine - iPayloadStart) == 7 && this.IsID4Valid (_message.substring(iPayloadStart, iEnterNewLineBefore)) )
						{ bPayloadFound = true; break;}
					}
				}				
				
				if( bPayloadFound == true )
				{
					if( strID4Old.equals(_message.substring(iPayloadStart, iEnterNewLineBefore)) == false)
					{
						strID4 = strID4Old = _message.substring(iPayloadStart, iEnterNewLineBefore);
						this.startFilterSecondID4();
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 61);		// Input stream
					}
					else
					{
						lRetMessageDecode = this.setBitInt(lRetMessageDecode, 63);		// Redundanter Warnwert gleich
					}
				}
			} // END if(_message.contains("ID4:"))
		} // END if( _message.contains("\n") )
		// Returns the accumulated mask; getRetMessageDecode returns the same value later.
		return lRetMessageDecode;
	} // END public long MessageDecode(String _message)
	
	/**
	 * Returns the mask of the last MessageDecode call without decoding again.
	 */
	public long getRetMessageDecode(){ return lRetMessageDecode; }
	
	
	/**
	 * Each start/check pair works the same way. Start sets the counter to 0; every later check
	 * call adds one. Once the tag's limit is reached, the counter goes back to -1 and the Old copy
	 * is emptied. A check call on an inactive filter (-1) does nothing.
	 */
	public void startFilterSecondH1(){ iFilterSecondH1 = 0; }
	public void checkFilterSecondH1Active()
	{
		if( iFilterSecondH1 >= 0 ) // es wurde gestartet, dann wachndieren
		{
			iFilterSecondH1++;
			// H1, H2, H3 and H9 clear after 20 check calls: a start followed by 20 calls reaches
			// 20 and resets.
			if(iFilterSecondH1 >= 20)
			{ iFilterSecondH1 = -1; strH1Old = "";}
		}
	}
	
	public void startFilterSecondH2(){ iFilterSecondH2 = 0; }
	public void checkFilterSecondH2Active()
	{
		if( iFilterSecondH2 >= 0 ){ iFilterSecondH2++; if(iFilterSecondH2 >= 20) { iFilterSecondH2 = -1; strH2Old = "";} }
	}
	
	public void startFilterSecondH3(){ iFilterSecondH3 = 0; }
	public void checkFilterSecondH3Active()
	{
		if( iFilterSecondH3 >= 0 ){ iFilterSecondH3++; if(iFilterSecondH3 >= 20){ iFilterSecondH3 = -1; strH3Old = "";} }
	}
	
	public void startFilterSecondH9(){ iFilterSecondH9 = 0; }
	public void checkFilterSecondH9Active()
	{
		if( iFilterSecondH9 >= 0 ){ iFilterSecondH9++; if(iFilterSecondH9 >= 20){ iFilterSecondH9 = -1; strH9Old = "";} }
	}
	
	public void startFilterSecondCV(){ iFilterSecondCV = 0; }
	public void checkFilterSecondCVActive()
	{
		// With a limit of 1, the first check call after a start already clears strCVOld, so a
		// repeated CV payload reports bit 40 only until the next check.
		if( iFilterSecondCV >= 0 ){ iFilterSecondCV++; if(iFilterSecondCV >= 1){ iFilterSecondCV = -1; strCVOld = "";} }
	}
	
	public void startFilterSecondID3(){ iFilterSecondID3 = 0; }
	public void checkFilterSecondID3Active()
	{
		// ID3, ID4 and C03 to C08 clear after the second check call following a start.
		if( iFilterSecondID3 >= 0 ){ iFilterSecondID3++; if(iFilterSecondID3 >= 2){ iFilterSecondID3 = -1; strID3Old = "";} }
	}
	
	public void startFilterSecondC03(){ iFilterSecondC03 = 0; }
	public void checkFilterSecondC03Active()
	{
		if( iFilterSecondC03 >= 0 ){ iFilterSecondC03++; if(iFilterSecondC03 >= 2){ iFilterSecondC03 = -1; strC03Old = "";} }
	}
	
	public void startFilterSecondC04(){ iFilterSecondC04 = 0; }
	public void checkFilterSecondC04Active()
	{
		if( iFilterSecondC04 >= 0 ){ iFilterSecondC04++; if(iFilterSecondC04 >= 2){ iFilterSecondC04 = -1; strC04Old = "";} }
	}
	public void startFilterSecondC05(){ iFilterSecondC05 = 0; }
	public void checkFilterSecondC05Active()
	{
		if( iFilterSecondC05 >= 0 ){ iFilterSecondC05++; if(iFilterSecondC05 >= 2){ iFilterSecondC05 = -1; strC05Old = "";} }
	}
	public void startFilterSecondC06(){ iFilterSecondC06 = 0; }
	public void checkFilterSecondC06Active()
	{
		if( iFilterSecondC06 >= 0 ){ iFilterSecondC06++; if(iFilterSecondC06 >= 2){ iFilterSecondC06 = -1; strC06Old = "";} }
	}
	public void startFilterSecondC07(){ iFilterSecondC07 = 0; }
	public void checkFilterSecondC07Active()
	{
		if( iFilterSecondC07 >= 0 ){ iFilterSecondC07++; if(iFilterSecondC07 >= 2){ iFilterSecondC07 = -1; strC07Old = "";} }
	}
	
	public void startFilterSecondC08(){ iFilterSecondC08 = 0; }
	public void checkFilterSecondC08Active()
	{
		if( iFilterSecondC08 >= 0 ){ iFilterSecondC08++; if(iFilterSecondC08 >= 2){ iFilterSecondC08 = -1; strC08Old = "";} }
	}
	
	public void startFilterSecondID4(){ iFilterSecondID4 = 0; }
	public void checkFilterSecondID4Active()
	{
		if( iFilterSecondID4 >= 0 ){ iFilterSecondID4++; if(iFilterSecondID4 >= 2){ iFilterSecondID4 = -1; strID4Old = "";} }
	}
	
	/**
	 * Starting sets the counter to 1, not 0, because the check below treats 0 as idle.
	 */
	public void startDelyGameReset(){ iDelyGameReset = 1; }
	public int getDelyGameReset(){ return iDelyGameReset; }
	public void checkDelyGameReset()
	{
		if( iDelyGameReset > 0 ) // es wurde gestartet, dann wachndieren
		{
			// From 1, 199 check calls reach 200 and the next call returns to 0, so the counter is
			// non-zero for 200 calls.
			if(iDelyGameReset >= 200){ iDelyGameReset = 0; }
			else{ iDelyGameReset++ ;}
		}
	}
	
	public String   	getH1(){ 			return strH1;}
	/**
	 * Returns strH1 as a number, or -1 when it does not parse; the display marker "--,-" therefore
	 * reads as -1.
	 */
	public double   	getH1Double() 
	{ 	
		double dRetValue = -1;
		try {dRetValue = Double.parseDouble(strH1.replace(",", "."));} 
		catch (NumberFormatException e) {}
		return dRetValue;
	}
	
	/**
	 * Raw H2 payload text; the parsed parts come from the iH2 getters.
	 */
	public String   	getH2(){ 			return strH2;}
	public int 			getH2iGoalTemp(){	return iH2GoalTemp;}
	public int	   		getH2iGoalsEnd(){	return iH2GoalsEnd;}
	public int 			getH2iGameMode(){	return iH2GameMode;}
	public int			getH2iMasterSlave(){ return iH2MasterSlave;}
	
	public String   	getH3(){ 			return strH3;}
	
	public long     	getH9lStatus(){ 	return lH9Status;}
	public int      	getiH9Target(){		return iH9Target;}
	public int      	getiH9Mode(){		return iH9Mode;}
	public boolean  	getbH9Light(){		return bH9Light;}
	public int      	getiH9Lightness(){	return iH9Lightness;}
	
	public long     	getCVlStatus(){ 		return lCVStatus;}
	public String   	getCV(){ 			return strCV;}
	
	public String   	getstrCVVersion(){ 	return strCVVersion;}
	public String   	getstrCVDate(){ 	return strCVDate;}
	public String   	getstrCVTime(){ 	return strCVTime;}
	
	public long			getC03lStatus(){ 	return lC03Status;}
	public long			getC04lStatus(){ 	return lC04Status;}
	public long			getC05lStatus(){ 	return lC05Status;}
	
	public int			getiC04Mode(){ 		return iC04Mode;}
	public int    		getiC04Pump(){ 		return iC04Pump;}
	public int 			getiC04Time(){ 		return iC04Time;}
	
	/**
	 * These getters return the stored list objects themselves, so callers see later decodes and
	 * any change they make alters the decoder's state.
	 */
	public ArrayList<Byte> getSlotStatusArray(){ return SlotStatus;}
	public ArrayList<Float> getCorrFactArray(){ return CorrFact;}
	public ArrayList<Float> getLevelArray(){ 	return Level;}
	public ArrayList<Integer> getIngIDArray(){	return IngID;}
	
	public long			getC06lStatus(){ 	return lC06Status;}
	public long			getC07lStatus(){ 	return lC07Status;}
	public int			getiC07Mode(){		return iC07Mode;}
	public int    		getiC07Pump(){ 		return iC07Pump;}
	public int 			getiC07Time(){ 		return iC07Time;}
	
	public ArrayList<Byte>  getSlotStatusArrayC06(){	return SlotStatusC06;}
	public ArrayList<Float> getCorrFactArrayC06(){		return CorrFactC06;}
	public ArrayList<Integer> getPumpQualityArrayC06(){	return PumpQualityC06;}
	public boolean			getbPumpQualityFactorC06(){	return bPumpQualityFactorC06;}
	public ArrayList<Float> getLevelArrayC06(){ 		return LevelC06;}
	public ArrayList<Integer> getIngIDArrayC06(){		return IngIDC06;}
	
	public long			getC08lStatus(){ 	return lC08Status;}
	public String		getID3(){ 			return strID3;}
	public String		getID4(){ 			return strID4;}
	
	public long			getID3lStatus(){ 		return lID3Status;}
	public long			getID4lStatus(){ 		return lID4Status;}
	public float		getfID3WW_Spg(){ 		return fID3WW_Spg;}
	public float		getfID3KFZ_Spg(){ 		return fID3KFZ_Spg;}
	public int			getiID3WW_Fuell(){ 		return iID3WW_Fuell;}
	public int			getiID3KFZ_Fuell(){ 	return iID3KFZ_Fuell;}
	public boolean		getbID3bTrennRel(){ 	return bID3TrennRel;}
	public boolean		getbID3BatteryRel(){ 	return bID3BatteryRel;}
	public boolean		getbID3Manuell(){ 		return bID3Manuell;}

	public String		getstrID3WWStatus(){ 	return strID3WWStatus;}

	public boolean		getbID4WW_Rel(){ 		return bID4WW_Rel;}
	public boolean		getbID4Funk_Rel(){ 		return bID4Funk_Rel;}
	public int			getiID4Dimmer(){ 		return iID4Dimmer;}
	 
	
	/**
	 * Accepts a value such as "23,5" or "23.5": after comma replacement it must parse as a double,
	 * have the separator at index 2, and lie between 0 and 100. "2,35" fails the separator check.
	 * The caller guarantees 4 characters, so charAt(2) is in range.
	 */
	public boolean IsH1Valid( String _strToVerify ) // Format 00.0
	{
		double dTestZahl = -1;
		_strToVerify = _strToVerify.replace(',', '.');
		try { dTestZahl = Double.parseDouble(_strToVerify); } catch (NumberFormatException e) { return false;}
		if(_strToVerify.charAt(2) != '.') return false;
		if ( dTestZahl < 0 ) return false;
		if ( dTestZahl > 100.0 ) return false;
		return true;
	} // END public boolean IsH1Valid( String _strToVerify )
	
	
	/**
	 * Reads fixed columns of the 9-character payload and stores them even while checking. Columns
	 * 0-1 are iH2GoalTemp (0-99), column 3 is iH2MasterSlave (1-2), columns 5-6 are iH2GoalsEnd
	 * (1-99) and column 8 is iH2GameMode (0-2). Columns 2, 4 and 7 are not inspected. Parsing
	 * stops at the first failure.
	 */
	public boolean IsH2Valid( String _strToVerify )
	{
		boolean bRetValide = true, bDecodeSet; int iDecodeSet;
		
		bDecodeSet = true; iDecodeSet = 0;
		try {this.iH2GoalTemp = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+2)); } 
		catch (NumberFormatException e) { bDecodeSet = false;}
		if( this.iH2GoalTemp < 0 || this.iH2GoalTemp > 99 ){ bDecodeSet = false; }
		if(bDecodeSet == true)		// bei Fehler Exit
		{
			bDecodeSet = true; iDecodeSet = 3;
			try {this.iH2MasterSlave = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+1)); } 
			catch (NumberFormatException e) { bDecodeSet = false;}
			if( this.iH2MasterSlave < 1 || this.iH2MasterSlave > 2 ){ bDecodeSet = false; }
			if(bDecodeSet == true)		// bei Fehler Exit
			{
				bDecodeSet = true; iDecodeSet = 5;
				try {this.iH2GoalsEnd = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+2)); } 
				catch (NumberFormatException e) { bDecodeSet = false;}
				if( this.iH2GoalsEnd < 1 || this.iH2GoalsEnd > 99 ){ bDecodeSet = false; }
				if(bDecodeSet == true)		// bei Fehler Exit
				{
					bDecodeSet = true; iDecodeSet = 8;
					try {this.iH2GameMode = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+1)); } 
					catch (NumberFormatException e) { bDecodeSet = false;}
					if( this.iH2GameMode < 0 || this.iH2GameMode > 2 ){ bDecodeSet = false; }
					if(bDecodeSet == false ){ bRetValide = false; }
				}
				else
				{ bRetValide = false; }
			}
			else
			{ bRetValide = false; }
		}
		else
		{ bRetValide = false; }
		
		if(bRetValide == false)
		{
			// Any failure resets all four fields, so callers never see a mix of new and old H2
			// parts.
			this.iH2GoalTemp = -1;	// Fehlerumwandlung
			this.iH2GoalsEnd = -1;
			this.iH2GameMode = -1;
			this.iH2MasterSlave = -1;
		}
		return bRetValide;
	} // END public boolean IsH2Valid( String _strToVerify )
	
	
	/**
	 * Accepts every payload; only the 21-character length in MessageDecode constrains H3.
	 */
	public boolean IsH3Valid( String _strToVerify )
	{
		boolean bRetValide = true;
		return bRetValide;
	} // public boolean IsH3Valid( String _strToVerify )
	
	
	/**
	 * Validity depends only on the binary checksum of BytesMessage. The status byte then decides
	 * whether the fields are updated: a frame with another status still returns true but leaves
	 * target, mode, light and lightness unchanged.
	 */
	public boolean IsH9Valid( String _strToVerify )
	{
		int iDecodeSet, iT;
		boolean bDecodeSet;
		byte[] byCharWerte = new byte[1];
		
		// The payload length (11) tells CheckCS how many bytes before the checksum belong to the
		// body.
		boolean  bRetValide = CheckCS(_strToVerify.length() );
		if(bRetValide == true)
		{
			// The status is the first payload byte: with 11 payload characters it sits 12 bytes
			// from the end, just before the body bytes that CheckCS sums.
			lH9Status = BytesMessage[BytesMessage.length - 12];
			
			if(lH9Status == 0x00 || lH9Status == 0x02)
			{
				bDecodeSet = true; iDecodeSet = 1;
				// Column 1 is a digit shifted by one, so "0" gives target 1 and "9" gives 10.
				// Anything else falls back to 7, the constructor default.
				try { this.iH9Target = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+1)) + 1; } 
				catch (NumberFormatException e) { bDecodeSet = false;}
				if(bDecodeSet == true)
				{ if( this.iH9Target <= 0 || this.iH9Target > 10){ this.iH9Target = 7; } }
				else { this.iH9Target = 7; }
				//Modewert im String 2
				bDecodeSet = true; iDecodeSet = 2;
				try { this.iH9Mode = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+1)); } 
				catch (NumberFormatException e) { bDecodeSet = false;}
				if(bDecodeSet == true)
				{ if( this.iH9Mode < 0 || this.iH9Mode > 9){ this.iH9Mode = 0; } }
				else { this.iH9Mode = 0; }
				
				iDecodeSet = 3;
				try {
					// Column 3 turns light on for any digit above 0; a non-digit turns it off.
					if( Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+1)) <= 0){ this.bH9Light = false; }
					else this.bH9Light = true;
				}
				catch (NumberFormatException e) { this.bH9Light = false; }
				
				// Helligkeit als Zeichenwert
				iDecodeSet = 4;
				try { 
					Arrays.fill( byCharWerte, (byte) 0);
					// Column 4 is taken as a raw character code, not a digit: "A" (65) gives
					// lightness 65. Codes are clamped to 0..100, and a non-ASCII character, whose
					// first UTF-8 byte is negative, gives 0.
					try { byCharWerte = _strToVerify.substring(iDecodeSet, iDecodeSet+1).getBytes("UTF-8"); }
					catch (UnsupportedEncodingException e) { Arrays.fill( byCharWerte, (byte) 0); }
					iT = byCharWerte[0];
					if( iT <= 0){ this.iH9Lightness = 0; }
					else if( iT >= 100) this.iH9Lightness = 100;
					else this.iH9Lightness = iT;
				} 
				catch (NumberFormatException e) { this.iH9Lightness = 50; }
			}
		} // END if(bRetValide == true)
		
		return bRetValide;
	} // END public boolean IsH9Valid( String _strToVerify )

	
	/**
	 * Like IsH9Valid, the return value reflects only the checksum. The status byte 20 bytes from
	 * the end decides whether the three strings are rebuilt from the 19-character payload, one
	 * character at a time.
	 */
	public boolean IsCVValid( String _strToVerify ) // Version, Datum und Zeit als String
	{
		int iT = 0, iD = 0, iZ = 0;
		boolean  bRetValide = CheckCS(_strToVerify.length() );
		if(bRetValide == true)
		{
			lCVStatus = BytesMessage[BytesMessage.length - 20];
			if(lCVStatus == 0 || lCVStatus == 2)
			{
				this.strCVVersion = "";
				this.strCVDate = "";
				this.strCVTime = "";
				// Characters 1-4 form the version, with a dot after the second: "1234" gives
				// "12.34". A non-digit contributes "0".
				for( iT = 1; iT < 5; iT ++)
				{	
					try {iZ = Integer.parseInt(_strToVerify.substring(iT, (iT+1) )); 
					if( iZ >= 0 && iZ <= 9) this.strCVVersion += _strToVerify.substring(iT, (iT+1) );}
					catch (NumberFormatException e) { this.strCVVersion += "0";}
					if( iT == 2 ) this.strCVVersion += ".";
				}
				
				// Characters 5-12 form the date, with dots after positions 8 and 10: "12345678"
				// gives "1234.56.78".
				for( iD = 5; iD < 13; iD ++)
				{	
					try {iZ = Integer.parseInt(_strToVerify.substring(iD, (iD+1) )); 
					if( iZ >= 0 && iZ <= 9) this.strCVDate += _strToVerify.substring(iD, (iD+1) );}
					catch (NumberFormatException e) { this.strCVDate += "0";}
					if( iD == 8 || iD == 10 ) this.strCVDate += ".";
				}
				
				// Characters 13-16 form the time, with a colon after the second: "1234" gives
				// "12:34".
				for( iZ = 13; iZ < 17; iZ ++)
				{	
					try {iD = Integer.parseInt(_strToVerify.substring(iZ, (iZ+1) )); 
					if( iD >= 0 && iD <= 9) this.strCVTime += _strToVerify.substring(iZ, (iZ+1) );}
					catch (NumberFormatException e) { this.strCVTime += "0";}
					if( iZ == 14 ) this.strCVTime += ":";
				}
			} // if(lCVStatus == 0 || lCVStatus == 2)
				
		} // END if(bRetValide == true)
		
		
		return bRetValide;
	}	// END IsCVValid( String _strToVerify )
	
	
	/**
	 * The string argument is not read. The status is the byte 114 positions from the end of
	 * BytesMessage. It is followed by 16 records of 7 bytes: slot status, two-byte big-endian
	 * IngID, two-byte CorrFact and two-byte Level. A status other than 0 or 2 returns false and
	 * leaves all lists unchanged.
	 */
	public boolean IsC03Valid( String _strToVerify ) // liest 16 Slots zu je 7 Bytes aus der Byte-Nachricht
	{
		boolean  bRetValide = true;
		int iSlot, iRead;
		float fRead;
		
		lC03Status = (  BytesMessage[BytesMessage.length - 114] );
		if( lC03Status == 0 || lC03Status == 2)
		{
			for( iSlot = 0; iSlot < 16; iSlot++)
			{
				// Record n starts at offset 1 + n * 7 from the status byte; each field is read
				// relative to that start.
				SlotStatus.set(iSlot, BytesMessage[BytesMessage.length - 114 +	1 +	(iSlot * 7)] ); 
				iRead = ((BytesMessage[BytesMessage.length - 114 +	2 + (iSlot * 7)] & 0x00FF) << 8);
				iRead += (BytesMessage[BytesMessage.length - 114 + 3 + (iSlot * 7)] & 0x00FF);
				IngID.set(iSlot, iRead);
	
				fRead = ((BytesMessage[BytesMessage.length - 114 + 4 + (iSlot * 7)] & 0x00FF) << 8);
				fRead += (BytesMessage[BytesMessage.length - 114 + 5 + (iSlot * 7)] & 0x00FF);
				// CorrFact is the word divided by 100: 0x0064 (100) gives 1.00. A zero word gives
				// 0, which is below 0.01 and is replaced with 1.
				fRead = fRead / 100;
				if( fRead > 655.36F || fRead < 0.01 ) fRead = 1;
				CorrFact.set(iSlot, fRead);
				
				fRead = ((BytesMessage[BytesMessage.length - 114 + 6 + (iSlot * 7)] & 0x00FF) << 8);
				fRead += (BytesMessage[BytesMessage.length - 114 + 7 + (iSlot * 7)] & 0x00FF);
				// Level is the word divided by 1000: 0x03E8 (1000) gives 1.0. Words above 65530
				// exceed 65.53 and are stored as 0.
				fRead =  fRead / 1000;
				if( fRead > 65.53F || fRead < 0) fRead = 0;
				Level.set(iSlot, fRead);
			} // for( iSlot = 0; iSlot < 16; iSlot++)
		}
		else
		{ bRetValide = false; }
		
		return bRetValide;
	} // END public boolean IsC03Valid( String _strToVerify )
	
	
	/**
	 * Reads status, mode, pump and time from the last five bytes of BytesMessage; the string
	 * argument is not read. Only a status of 0 or 2 can give true. The bytes are masked to 0..255,
	 * so only the mode test can reject them.
	 */
	public boolean IsC04Valid( String _strToVerify )
	{
		boolean  bRetValide = false;
	
		lC04Status = BytesMessage[BytesMessage.length - 5];
		if( lC04Status == 0 || lC04Status == 2)
		{
			bRetValide = true;
			iC04Mode = (BytesMessage[BytesMessage.length - 5 +	1] & 0x00FF);
			iC04Pump = (BytesMessage[BytesMessage.length - 5 +	2] & 0x00FF);
			iC04Time = (BytesMessage[BytesMessage.length - 5 +	3] & 0x00FF);
			// Only modes 255 and 254 are accepted.
			if(iC04Mode == 255 || iC04Mode == 254) bRetValide = true; else bRetValide = false;
			if(iC04Pump < 0 || iC04Pump > 255) bRetValide = false;
			if(iC04Time < 0 || iC04Time > 255) bRetValide = false;
			// For mode 254, a time of 0 or above 16 is clamped to 16; this happens even when the
			// result is false.
			if( iC04Mode == 254 && (iC04Time <= 0 || iC04Time > 16)) iC04Time = 16;
		}
		
		return bRetValide;		
	} // END public boolean IsC04Valid( String _strToVerify )
	
	
	/**
	 * Works on the hex text alone. It recomputes the expected length from characters 1-2 as
	 * MessageDecode does (count * 8 + 9), checks the trailing 4-digit hex checksum, then requires
	 * status 0 or 2. The records themselves are not decoded.
	 */
	public boolean IsC05Valid( String _strToVerify )
	{
		boolean  bRetValide = false;
		int iRP = 0;
		if( 3 <= _strToVerify.length() )
		{
			// Two hex characters give exactly one byte, so byte_length[0] stays 0 and iRP is the
			// count 0..255 before scaling.
			byte[] byte_array = hexStringToByteArray( _strToVerify.substring(1, 3));
			byte[] byte_length = {0, 0};
			if( byte_array.length > 0 ) byte_length[1] = byte_array[0];
			if( byte_array.length > 1 ) byte_length[0] = byte_array[1];
			iRP = (byte_length[0] & 0x000000FF) << 8;
			iRP += (byte_length[1] & 0x000000FF);
			iRP = (iRP * 8) + 5 + 4;
		}
		if( iRP > 0 && _strToVerify.length() == iRP && verifyCS( _strToVerify, 4) )
		{
			// Datenerkennung hier. Mit Statusfilterung
			byte[] byte_array = hexStringToByteArray( _strToVerify.substring(0, 1));
			// The status is a single hex digit; hexStringToByteArray pads it to two characters, so
			// "2" reads as 0x02. A non-hex character reads as -1 and fails the test.
			lC05Status = byte_array[0];	// liegt so als byte vor
			if( lC05Status == 0 || lC05Status == 2) bRetValide = true;
		}
		
		return bRetValide;
	} // 	END public boolean IsC05Valid( String _strToVerify )
	
	
	/**
	 * Validates the 212-character hex text with a 3-digit hex checksum and status 0 or 2, then
	 * decodes 16 slots of 13 characters starting at index 1. Each slot holds one digit of slot
	 * status and three 4-digit words: IngID, a CorrFact-or-pump-quality word, and Level. Failure
	 * leaves every list unchanged.
	 */
	public boolean IsC06Valid( String _strToVerify )
	{
		boolean  bRetValide = false;
		int iSlot, iReadLocal;
		byte[] byte_array;
		
		if( _strToVerify.length() == 212 && verifyCS( _strToVerify, 3) )
		{
			// Datenerkennung hier
			byte_array = hexStringToByteArray( _strToVerify.substring(0, 1));
			lC06Status = byte_array[0];	// liegt so als byte vor
			if( lC06Status == 0 || lC06Status == 2)
			{
				bRetValide = true;
				for( iSlot = 0; iSlot < 16; iSlot++)
				{
					// Slot n starts at 1 + n * 13; the single status digit is padded to one byte.
					byte_array = hexStringToByteArray( _strToVerify.substring((1 + (iSlot * 13)), (2 + (iSlot * 13))));
					SlotStatusC06.set(iSlot, byte_array[0]);
		
					byte_array = hexStringToByteArray( _strToVerify.substring((2 + (iSlot * 13)), (6 + (iSlot * 13))));
					iReadLocal = ((byte_array[0] & 0x000000FF) << 8); iReadLocal += (byte_array[1] & 0x000000FF);
					IngIDC06.set(iSlot, iReadLocal);
					iReadLocal = 0; byte_array[0] = 0; byte_array[1] = 0;
					
					// Höchtbyte 7 auf 1 wenn ein PumpQualiFakt gesendet wird
					byte_array = hexStringToByteArray( _strToVerify.substring((6 + (iSlot * 13)), (10 + (iSlot * 13))));
					iReadLocal = ((byte_array[0] & 0x000000FF) << 8); iReadLocal += (byte_array[1] & 0x000000FF);
					// A word with the top bit set carries a pump quality in its low 15 bits:
					// "8064" (32868) stores 100. Otherwise the word is a CorrFact: "0064" stores
					// 1.00. Only one of the two lists changes for each slot.
					if( iReadLocal > 32767) 
					{ PumpQualityC06.set(iSlot, iReadLocal & 32767); bPumpQualityFactorC06 = true; }
					else
					{
						float fLocal = (float)iReadLocal / 100;
						if( fLocal > 655.36F || fLocal < 0.01) fLocal = 1;
						CorrFactC06.set(iSlot, fLocal);
						// The flag is rewritten for every slot, so after the loop it holds the
						// value from slot 15.
						bPumpQualityFactorC06 = false;
					}
					iReadLocal = 0; byte_array[0] = 0; byte_array[1] = 0;
					
					byte_array = hexStringToByteArray( _strToVerify.substring((10 + (iSlot * 13)), (14 + (iSlot * 13))));
					iReadLocal = ((byte_array[0] & 0x000000FF) << 8); iReadLocal += (byte_array[1] & 0x000000FF);
					// Level uses the same scaling as C03: the word divided by 1000, with values
					// above 65.53 stored as 0.
					float fLevel = (float)iReadLocal / 1000;
					if( fLevel > 65.53F || fLevel < 0) fLevel = 0;
					LevelC06.set(iSlot, fLevel);
				} // END for( iSlot = 0; iSlot < 16; iSlot++)
			} // END if(lC06Status == 0 || lC06Status == 2)
		} // END if( _strToVerify.length() == 212 )
		
		return bRetValide;
	} // END public boolean IsC06Valid( String _strToVerify )
	
	
	/**
	 * Checks the 9-character hex text with a 2-digit checksum and status 0 or 2. Characters 1-2,
	 * 3-4 and 5-6 are then read as single hex bytes for mode, pump and time.
	 */
	public boolean IsC07Valid( String _strToVerify )
	{
		boolean  bRetValide = false;
		byte[] byte_array;
		
		if( _strToVerify.length() == 9 && verifyCS( _strToVerify, 2) )
		{
			// Datenerkennung hier
			byte_array = hexStringToByteArray( _strToVerify.substring(0, 1));
			lC07Status = byte_array[0];	// liegt so als byte vor
			if( lC07Status == 0 || lC07Status == 2)
			{
				bRetValide = true;
			
				byte_array = hexStringToByteArray( _strToVerify.substring(1, 1+2));
				this.iC07Mode = 0;
				this.iC07Mode += (byte_array[0] & 0x000000FF);
				
				byte_array = hexStringToByteArray( _strToVerify.substring(3, 3+2));
				this.iC07Pump = 0;
				this.iC07Pump += (byte_array[0] & 0x000000FF);
				
				byte_array = hexStringToByteArray( _strToVerify.substring(5, 5+2));
				this.iC07Time = 0;
				this.iC07Time += (byte_array[0] & 0x000000FF);
				
				// Unlike C04, C07 also accepts mode 253. As in C04, the pump and time tests cannot
				// fail after masking to 0..255.
				if( iC07Mode == 255 || iC07Mode == 254 || iC07Mode == 253 ) bRetValide = true; else bRetValide = false;
				if( iC07Pump < 0 || iC07Pump > 255) bRetValide = false;
				if( iC07Time < 0 || iC07Time > 255) bRetValide = false;
				if( iC07Mode == 254 && (iC07Time <= 0 || iC07Time > 16)) iC07Time = 16;
			}
		}
		
		return bRetValide;
	} //  END public boolean IsC07Valid( String _strToVerify )
	

	/**
	 * Same scheme as IsC05Valid, with length count * 3 + 10 and a 4-digit checksum; only the
	 * status is decoded.
	 */
	public boolean IsC08Valid( String _strToVerify )
	{
		boolean  bRetValide = false;
		int iL = 0;
		byte[] byte_array;
		
		if( 3 <= _strToVerify.length() )
		{
			byte_array = this.hexStringToByteArray( _strToVerify.substring(1, 3));
			byte[] byte_length = {0, 0};
			if( byte_array.length > 0 ) byte_length[1] = byte_array[0];
			if( byte_array.length > 1 ) byte_length[0] = byte_array[1];
			iL = (byte_length[0] & 0x000000FF) << 8;
			iL += (byte_length[1] & 0x000000FF);
			iL = (iL * 3) + 6 + 4;
		}
		if( iL > 0 && _strToVerify.length() == iL && verifyCS( _strToVerify, 4) )
		{
			// Datenerkennung hier
			byte_array = hexStringToByteArray( _strToVerify.substring(0, 1));
			lC08Status = byte_array[0];	// liegt so als byte vor
			if( lC08Status == 0 || lC08Status == 2)
			{
				bRetValide = true;
			} // END if(lC08Status == 0 || lC08Status == 2)
		} // END if(iL > 0 && _strToVerify.length() == iL)
		
		return bRetValide;
	} // 	END public boolean IsC08Valid( String _strToVerify )
	
	
	/**
	 * Reads fixed columns of the 27-character text and stops at the first bad field, so later
	 * fields keep their previous values. Columns 0-4 and 6-10 hold floats (comma allowed) in
	 * 0..100, and columns 12-14 and 16-18 hold integers in 0..100. Columns 20, 22 and 26 are flags
	 * that are true only for "1", and column 24 is stored as raw text.
	 */
	public boolean IsID3Valid( String _strToVerify )
	{
		int iDecodeSet;
		boolean bDecodeSet;
		
		boolean  bRetValide = true;
		iDecodeSet = 0;
		
		bDecodeSet = true;
		// The comma is replaced so "12,75" parses as 12.75; a failed or out-of-range value is
		// stored as 0 and ends validation.
		try { this.fID3WW_Spg = Float.parseFloat(_strToVerify.substring(iDecodeSet, iDecodeSet+5).replace(",", ".")); }
		catch (NumberFormatException e) { bDecodeSet = false; this.fID3WW_Spg = 0.F;}
		if( this.fID3WW_Spg > 100.F || this.fID3WW_Spg < 0.F){ this.fID3WW_Spg = 0.F; bDecodeSet = false; }
		if( bDecodeSet == false) bRetValide = false;
		
		if(bRetValide == true)
		{
			bDecodeSet = true;
			try { this.fID3KFZ_Spg = Float.parseFloat(_strToVerify.substring(6, 6+5).replace(",", ".")); }
			catch (NumberFormatException e) { bDecodeSet = false; this.fID3KFZ_Spg = 0.F;}
			if( this.fID3KFZ_Spg > 100.F || this.fID3KFZ_Spg < 0.F){ this.fID3KFZ_Spg = 0.F; bDecodeSet = false; }
			if( bDecodeSet == false) bRetValide = false;
		}
		
		if(bRetValide == true)
		{
			bDecodeSet = true; iDecodeSet = 12;
			try { this.iID3WW_Fuell = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+3)); }
			catch (NumberFormatException e) { bDecodeSet = false; this.iID3WW_Fuell = 0;}
			if( this.iID3WW_Fuell > 100 || this.iID3WW_Fuell < 0){ this.iID3WW_Fuell = 0; bDecodeSet = false; }
			if( bDecodeSet == false) bRetValide = false;
		}
		
		if(bRetValide == true)
		{
			bDecodeSet = true; iDecodeSet = 16;
			try { this.iID3KFZ_Fuell = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+3)); }
			catch (NumberFormatException e) { bDecodeSet = false; this.iID3KFZ_Fuell = 0;}
			if( this.iID3KFZ_Fuell > 100 || this.iID3KFZ_Fuell < 0){ this.iID3KFZ_Fuell = 0; bDecodeSet = false; }
			if( bDecodeSet == false) bRetValide = false;
		}
		
		// IOs
		if(bRetValide == true)
		{
			iDecodeSet = 20;
			// The flag columns are only read once all numeric columns are valid.
			if(_strToVerify.substring(iDecodeSet, iDecodeSet+1).equals("1")) this.bID3TrennRel = true;
			else this.bID3TrennRel = false;
			iDecodeSet = 22;
			if(_strToVerify.substring(iDecodeSet, iDecodeSet+1).equals("1")) this.bID3BatteryRel = true;
			else this.bID3BatteryRel = false;
			iDecodeSet = 24;
			this.strID3WWStatus = _strToVerify.substring(iDecodeSet, iDecodeSet+1) ;
			iDecodeSet = 26;
			if(_strToVerify.substring(iDecodeSet, iDecodeSet+1).equals("1")) this.bID3Manuell = true;
			else this.bID3Manuell = false;
			
		}
		
		return bRetValide;
	} // public boolean IsID3Valid( String _strToVerify )
	
	/**
	 * Columns 4-6 must hold an integer 0..100 for iID4Dimmer; only then are the flags in columns 0
	 * and 2 read, each true only for "1".
	 */
	public boolean IsID4Valid( String _strToVerify )
	{
		int iDecodeSet;
		boolean bDecodeSet;
		
		boolean  bRetValide = true;
		iDecodeSet = 4;
		bDecodeSet = true;
		try { this.iID4Dimmer = Integer.parseInt(_strToVerify.substring(iDecodeSet, iDecodeSet+3)); }
		catch (NumberFormatException e) { bDecodeSet = false; this.iID4Dimmer = 0;}
		if( this.iID4Dimmer > 100 || this.iID4Dimmer < 0){ this.iID4Dimmer = 0;  bDecodeSet = false; }
		if( bDecodeSet == false) bRetValide = false;
		
		// IOs
		if(bRetValide == true)
		{
			iDecodeSet = 0;
			if(_strToVerify.substring(iDecodeSet, iDecodeSet+1).equals("1")) this.bID4WW_Rel = true;
			else this.bID4WW_Rel = false;
			iDecodeSet = 2;
			if(_strToVerify.substring(iDecodeSet, iDecodeSet+1).equals("1")) this.bID4Funk_Rel = true;
			else this.bID4Funk_Rel = false;
		}
		
		
		return bRetValide;
	} // public boolean IsID4Valid( String _strToVerify )
	
	/**
	 * Builds an outgoing frame. It takes the UTF-8 bytes of the text, sums the bytes from index 3
	 * onward (skipping the 3-character prefix) and appends the sum as two big-endian bytes plus a
	 * newline. "H9:AB" sums 65 + 66 = 131 and becomes the bytes of "H9:AB", then 0x00, 0x83, 0x0A.
	 */
	public byte[] AddCS( String _strToGo )	// hängt Prüfsumme (2 Bytes) und Zeilenende an
	{
		byte[] byteCS = {0, 0}, byteCommandArray = null;
		
		if( _strToGo.length() < 0)
			return byteCS;
		
		byteCommandArray = new byte[_strToGo.length()];
		Arrays.fill( byteCommandArray, (byte) 0);
		try {byteCommandArray = _strToGo.substring(0, _strToGo.length()).getBytes("UTF-8"); } 
		catch (UnsupportedEncodingException e) { Arrays.fill( byteCommandArray, (byte) 0);}
		
		int iCS = 0;
		// The loop runs to the character count, so it matches the byte array only for single-byte
		// characters.
		for(int i = 3; i < _strToGo.length(); i++)		// Summe ab dem vierten Zeichen
			{ iCS += byteCommandArray[i]; }
		// Sums above 0xFFFF do not fit in two bytes; the checksum then stays 0x0000.
		if( iCS <= 0xFFFF) byteCS = this.IntegerToBytes(iCS);
													
		// Frame layout: text bytes, checksum high byte, checksum low byte, newline. This is the
		// layout that setBytesMessage and CheckCS expect on the receiving side.
		byte[] byteCSTransmit= new byte[byteCommandArray.length + byteCS.length + 1];
		byte[] byteNL = {10};
		
		System.arraycopy(byteCommandArray, 0, byteCSTransmit, 0, byteCommandArray.length);
		System.arraycopy(byteCS, 0, byteCSTransmit, byteCommandArray.length, byteCS.length);
		System.arraycopy(byteNL, 0, byteCSTransmit, (byteCommandArray.length + byteCS.length), byteNL.length);
			
		byteCommandArray = new byte[byteCSTransmit.length];
		System.arraycopy( byteCSTransmit, 0, byteCommandArray, 0, byteCSTransmit.length);
	
		return byteCommandArray;
	} // END public byte[] AddCS( String _strToGo )
	
	/**
	 * Checks the binary checksum of BytesMessage. It sums, as signed bytes, the body that ends 4
	 * bytes from the end and starts _cutCSproBody + 1 bytes from the end. It compares that sum
	 * with the two checksum bytes taken by setBytesMessage. It returns false when no frame is
	 * stored or the length does not fit.
	 */
	public boolean CheckCS( int _cutCSproBody)
	{
		int i, iCS=0;
		if(BytesMessage != null)
		{
			if( _cutCSproBody <= (BytesMessage.length - 4))
			{
				// For _cutCSproBody 11, the loop sums indexes length-4 down to length-12, which is
				// 9 bytes. The two payload characters left over match the two checksum bytes
				// before the final newline.
				for(i = (BytesMessage.length - 4); i >= (BytesMessage.length - 1 - _cutCSproBody); i--)
					{ iCS = iCS + BytesMessage[i]; }
				// BytesToInteger reassembles the stored high and low checksum bytes into one
				// value.
				if( iCS == BytesToInteger(BytesCSReceived)) return true;
			}
			return false;
		}
		else
			return false;
	} // END public boolean CheckCS( int _cutCSproBody )
	
	/**
	 * Checks a hex-text checksum. The last _cutCS characters are hex digits of the expected sum.
	 * Every preceding character counts as one hex nibble, and a non-hex character counts as 255.
	 * With body "12A" and _cutCS 2 the sum is 1 + 2 + 10 = 13, so "12A0D" passes. Allowed checksum
	 * widths are 1 to 16 digits, and the text must be longer than the checksum.
	 */
	public boolean verifyCS ( String _strToVerify, int _cutCS)
	{
		byte[] byteTemp;
		long lCSRead = 0, lCSCalculated = 0;
		int iDigitPos, iVL = 0;
		if(_strToVerify.length() > _cutCS && _cutCS > 0 && _cutCS <=16)
		{
			try
			{
				byteTemp = _strToVerify.substring((_strToVerify.length() - _cutCS), _strToVerify.length()).getBytes("UTF-8"); 
				iDigitPos = _cutCS - 1;
				for (int i = 0; i < _cutCS; i++)
				{
					// Converts one checksum character to its value: digits below code 64 subtract
					// '0', upper case letters subtract 'A' and add 10, anything else is treated as
					// lower case.
					if( byteTemp[i] < 64) iVL = (byteTemp[i] - 48); 
					else if( byteTemp[i] >= 64 && byteTemp[i] < 97 ) iVL = (10 +(byteTemp[i] - 65)); 
					else iVL = (10 +(byteTemp[i] - 97));
					// Digits are placed most significant first, 4 bits each, so "0D" gives 0x0D.
					lCSRead += ( (iVL & 0x000000FFL) << (iDigitPos * 4)  );
					iDigitPos --;
				}
			} 
			catch (UnsupportedEncodingException e)
				{ return false; }
			
			for(int i = 0; i < (_strToVerify.length() - _cutCS); i++)
			{
				// A single character is padded to "0x" by hexStringToByteArray, so each character
				// adds 0..15, or 255 when it is not hex.
				lCSCalculated = lCSCalculated + ((long)(hexStringToByteArray( _strToVerify.substring(i, (i+1)) )[0]) & 0x000000FF);
			}
			if(lCSCalculated == lCSRead )
				return true;
		}
		
		return false;
	} // END verifyCS ( String _strToVerify, int _cutCS)
	
	/**
	 * Produces the checksum digits that verifyCS expects, as upper-case ASCII bytes left-padded
	 * with zeros to _cutCS digits. "12A" with width 2 sums to 13 and returns the bytes of "0D".
	 * Unlike verifyCS, every character is summed, because the input holds no checksum yet.
	 */
	public byte[] calcCS( String _strToVerify, int _cutCS)
	{
		long lCSCalculated = 0;
		byte[] byteToInt = null;
		String strCS = "";
		
		if(_strToVerify.length() > _cutCS && _cutCS > 0 && _cutCS <=16)
		{
			for(int i = 0; i < _strToVerify.length(); i++)
			{ lCSCalculated = lCSCalculated + ((long)(this.hexStringToByteArray( _strToVerify.substring(i, (i+1)) )[0]) & 0x000000FF); }
			strCS =	Long.toHexString(lCSCalculated).toUpperCase();
			// Returns null when the sum needs more hex digits than _cutCS, or when the width or
			// length preconditions fail.
			if(strCS.length() <= _cutCS)
			{
				if(strCS.length() < _cutCS)
				{
					int iW = _cutCS - strCS.length();
					for(int i = 0; i < iW; i++) strCS = "0" + strCS;
				}
				if(strCS.length() == _cutCS)
					try { byteToInt = strCS.getBytes("UTF-8"); } 
					catch (UnsupportedEncodingException e) { byteToInt = null;}
			}
		} // 	if(_strToVerify.length() > _cutCS && _cutCS > 0 && _cutCS <=16)
		
		return (byteToInt);
	 } // END calcCS( String _strToVerify, int _cutCS)
	
	
	/**
	 * Little-endian: index 0 is the lowest byte. Exactly four bytes are read, so shorter arrays
	 * cannot be used.
	 */
	public int BytesToInteger(byte[] _bRead)
	{ return ((_bRead[0] & 0x000000FF) + ((_bRead[1] & 0x000000FF) << 8) + ((_bRead[2] & 0x000000FF) << 16) + ((_bRead[3] & 0x000000FF) << 24)); }
	
	/**
	 * Keeps only the low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}.
	 */
	public byte[] IntegerToBytes(int i)
	{ return new byte[] { (byte) (i >> 8), (byte) (i)}; }
	
	
	/**
	 * Stores the two given bytes as the low half of the four-byte checksum holder and zeroes the
	 * upper half, so BytesToInteger reads b[0] + b[1] * 256.
	 */
	public void setReceivedCS( byte[] _bRead) { BytesCSReceived[0] = _bRead[0]; BytesCSReceived[1] = _bRead[1]; BytesCSReceived[2] = 0; BytesCSReceived[3] = 0;}
	
	/**
	 * Keeps a copy of the raw frame for later checksum and byte-based decoding. Its two checksum
	 * bytes are assumed to sit just before the final byte.
	 */
	public void setBytesMessage( byte[] _byMessage ) 
	{ 
		BytesMessage = new byte[_byMessage.length]; 
		System.arraycopy(_byMessage, 0, BytesMessage, 0, _byMessage.length);
		byte byTemp[] = { 0, 0};
		if( _byMessage.length >= 3)
		{
			// The byte at length-2 is the low checksum byte and the byte at length-3 the high one,
			// matching the order AddCS writes. Frames shorter than 3 bytes leave the checksum at
			// 0.
			byTemp[0] = BytesMessage[BytesMessage.length - 2];
			byTemp[1] = BytesMessage[BytesMessage.length - 3];
		}
		setReceivedCS(byTemp);
	}
	
	/**
	 * Converts hex text to bytes two characters at a time. Odd lengths get a leading "0", so "ABC"
	 * becomes {0x0A, 0xBC} and "2" becomes {0x02}. An empty string gives an empty array.
	 */
	public static byte[] hexStringToByteArray(String hex) 
	{
		byte[] val;
		if(hex.length() % 2 != 0) { hex = "0" + hex; }
		val = new byte[hex.length() / 2];	// natürlicherweise Geradezahl
		for (int i = 0; i < val.length; i++) 
		{
			int index = i * 2;
			int j = -1;
			// A pair that is not valid hex becomes -1, stored as 0xFF, instead of throwing.
			try { j = Integer.parseInt(hex.substring(index, index + 2), 16); }
			catch (NumberFormatException e) { j = -1;}
			val[i] = (byte)j;
		}
		return val;
	}
	
	/**
	 * Formats each byte as two upper-case hex digits followed by a space, so {0x0A, 0xFF} gives
	 * "0A FF " with a trailing space. A null or empty array gives "".
	 */
	public String ByteArryToHexString(byte[] _bytes)
	{
		if(_bytes == null || _bytes.length <= 0) return "";
		StringBuilder stmp = new StringBuilder(_bytes.length);
		for(byte byt : _bytes){ stmp.append(String.format("%02X ", byt)); } 
		return stmp.toString();
	}
	
	/**
	 * Tests one bit of a 64-bit mask; positions outside 0..63 give false.
	 */
	public boolean getBitInt( long _byInput, int posBit)
	{
		long lByte = 0;
		if( posBit < 64 && posBit >= 0)
		{	lByte = (_byInput & ((long) 1 << posBit));
			if(lByte != 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	/**
	 * Returns the mask with one bit set; positions outside 0..63 return it unchanged.
	 * MessageDecode builds its result through this method.
	 */
	public long setBitInt( long _iInput, int posBit)
	{
		if(posBit < 64 && posBit >= 0)
			return _iInput |= ((long) 1 << posBit);
		else
			return _iInput; 
	}
	
	/**
	 * Returns the mask with one bit cleared; positions outside 0..63 return it unchanged.
	 */
	public long unsetBitInt( long _iInput, int posBit)
	{
		if(posBit < 64 && posBit >= 0)
			return _iInput &= ~ ((long) 1 << posBit);
		else
			return _iInput; 
	}
}

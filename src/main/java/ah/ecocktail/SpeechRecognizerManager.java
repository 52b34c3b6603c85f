/*
 * Starts one free-form speech recognition as soon as it is built, asking the platform recognizer
 * for up to five candidate texts, and passes the texts to the onResultsReady callback. A flag is
 * set when listening starts and cleared on a result, on an error or in destroy, so callers can
 * poll whether recognition is still running. destroy releases the platform recognizer.
 */
package ah.ecocktail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Listens once for speech and hands the recognised texts to the listener; ismIsListening tells
 * whether it still listens.
 */
public class SpeechRecognizerManager {

	/**
	 * Callback for the candidate texts of the single recognition this manager runs.
	 */
	public interface onResultsReady {
		void onResults(ArrayList<String> results);
	}

	private final SpeechRecognizer mSpeechRecognizer;
	private final onResultsReady mListener;
	private boolean mIsListening;

	public SpeechRecognizerManager(Context context, onResultsReady listener) {
		mListener = listener;
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
			public void onReadyForSpeech(Bundle params) { }
			public void onBeginningOfSpeech() { }
			public void onRmsChanged(float rmsdB) { }
			public void onBufferReceived(byte[] buffer) { }
			public void onEndOfSpeech() { }
			public void onPartialResults(Bundle partialResults) { }
			public void onEvent(int eventType, Bundle params) { }

			// An error only clears the flag; the callback is not told, so callers learn of the
			// failure through ismIsListening turning false.
			public void onError(int error) {
				mIsListening = false;
			}

			public void onResults(Bundle results) {
				mIsListening = false;
				// The flag is cleared before the callback runs, so a callback that checks
				// ismIsListening already sees false.
				mListener.onResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The count is a request to the recognizer; fewer candidates can come back.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		mSpeechRecognizer.startListening(intent);
		mIsListening = true;
	}

	public boolean ismIsListening() {
		return mIsListening;
	}

	public void destroy() {
		mIsListening = false;
		mSpeechRecognizer.destroy();
	}
}

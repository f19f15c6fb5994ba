/*
 * Logs a warning with the status code when the text-to-speech engine reports that it failed to
 * start; a successful start does nothing here.
 */
package catalogue

import android.speech.tts.TextToSpeech
import android.util.Log

/**
 * Told by the speech engine when it is ready. The reader sets language, rate and pitch itself, so
 * this only reports an engine that failed to start.
 */
class SpeechInitListener : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            Log.w("SpeechInitListener", "TextToSpeech init failed: $status")
        }
    }
}

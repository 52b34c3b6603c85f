/*
 * Holds a public string constant used as the video player's key.
 */
package ah.video;

public class PlayerConfig {
    PlayerConfig() {
    }


    public static final String API_KEY = "YOUR_API_KEY";
}

/*
 * Hosts a YouTube player screen inside CocktailActivity: onCreateView inflates the layout, wires
 * the back and info buttons to the host activity, and ties the player view to this fragment's
 * lifecycle. The player object arrives later through onReady and is kept in a static field, which
 * onDestroyView clears again. UpdateData must therefore run after both onCreateView and onReady to
 * play anything. If it runs before onReady, the fragment hides itself and shows a toast. Player
 * state changes resize the view, and the end of a video closes the fragment.
 */
package ah.video;

import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.util.MyDrawableGradient;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoFragment extends Fragment {

    private View mRootView;
    private Context myContext;
    private TextView mTVHeader;
    private Button mBTBack;
    private Button mBTInfo;
    /**
     * Static, so it is shared by every instance; UpdateData sets both strings, and the info button
     * reads strInfo at click time, which is null before the first UpdateData.
     */
    private static String strHeader;
    private static String strInfo;

    YouTubePlayerView youTubePlayerView;
    /**
     * Written by onReady, cleared by onDestroyView, read by UpdateData to decide whether a video
     * can be loaded.
     */
    public static YouTubePlayer MyYouTubePlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video, container, false);

        myContext = getActivity();

        mTVHeader = mRootView.findViewById(R.id.TVHeader);
        // Left blank until UpdateData supplies the header text.
        mTVHeader.setText("");

        mBTBack = mRootView.findViewById(R.id.BTBack);
        mBTBack.setTextColor(Color.WHITE);

        // Three ARGB greys, dark to light to dark, passed with a second argument of 0.
        MyDrawableGradient gradDrawable = new MyDrawableGradient(new int[]{0xFF777777, 0xFFF0F0F0, 0xFF777777}, 0);

        mBTBack.setBackgroundDrawable(gradDrawable.SetTransparency(10));
        mBTBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((CocktailActivity) getActivity()).HideVideoFragment();

            }
        });

        mBTInfo = mRootView.findViewById(R.id.BTInfo);
        mBTInfo.setTextColor(Color.BLUE);

        mBTInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((CocktailActivity) getActivity()).showHelpDialog(strInfo);
            }
        });

        youTubePlayerView = (YouTubePlayerView) mRootView.findViewById(R.id.youtube_player_view);
        // Registered as an observer so the player view receives this fragment's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        // Starts at 2.5 times size on both axes; onStateChange then switches between 2.5 and 1 as
        // playback starts and stops.
        youTubePlayerView.setScaleX(2.5f);
        youTubePlayerView.setScaleY(2.5f);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                MyYouTubePlayer = youTubePlayer;
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                // The state is turned into its name and compared case-insensitively. For example,
                // PLAYING gives "PLAYING" and a scale of 2.5, while PAUSED falls to the last
                // branch and gives a scale of 1.
                String playerStateString = playerStateToString(state);
                if (playerStateString.equalsIgnoreCase("PLAYING")) {
                    youTubePlayerView.setScaleX(2.5f);
                    youTubePlayerView.setScaleY(2.5f);
                } else if (playerStateString.equalsIgnoreCase("ENDED")) {
                    ((CocktailActivity) getActivity()).ShowToast(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Help_VideoEnd));
                    ((CocktailActivity) getActivity()).HideVideoFragment();
                } else {
                    // BUFFERING, PAUSED, VIDEO_CUED, UNKNOWN, UNSTARTED and any unlisted state all
                    // shrink the view back to normal size.
                    youTubePlayerView.setScaleX(1f);
                    youTubePlayerView.setScaleY(1f);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with its view; a new view waits for its own onReady.
        MyYouTubePlayer = null;
    }

    /**
     * Shows the header at once and keeps the info text for the info button. It then loads the
     * given video from 0 seconds if the player is ready. Otherwise, or if loadVideo throws, it
     * hides the fragment and shows a long toast.
     */
    public void UpdateData(String myURL, String head, String info, float ScrolloYPosition) {
        // Returns without effect when called before onCreateView has inflated the view.
        if (mRootView == null)
            return;

        strHeader = head;
        mTVHeader.setText(strHeader);

        strInfo = info;

        // Null until the onReady of this view's player; static, so it is shared across instances.
        if (MyYouTubePlayer != null) {
            try {
                MyYouTubePlayer.loadVideo(myURL, 0);
            } catch (Exception e) {
                ((CocktailActivity) getActivity()).HideVideoFragment();
                ((CocktailActivity) getActivity()).ShowToastLong(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Video_NotPos));
            }
        } else {
            ((CocktailActivity) getActivity()).HideVideoFragment();
            ((CocktailActivity) getActivity()).ShowToastLong(((CocktailActivity) getActivity()).getString(R.string.Cocktail_Video_NotPos));
        }

    }

    /**
     * Gives each listed player state its enum name; any other value yields "status unknown", which
     * matches neither branch test in onStateChange.
     */
    private String playerStateToString(PlayerConstants.PlayerState state) {
        String text = "";
        switch (state) {
            case BUFFERING: {
                text = "BUFFERING";
                break;
            }
            case PLAYING: {
                text = "PLAYING";
                break;
            }
            case PAUSED: {
                text = "PAUSED";
                break;
            }
            case VIDEO_CUED: {
                text = "VIDEO_CUED";
                break;
            }
            case UNKNOWN: {
                text = "UNKNOWN";
                break;
            }
            case UNSTARTED: {
                text = "UNSTARTED";
                break;
            }
            case ENDED: {
                text = "ENDED";
                break;
            }
            default: {
                text = "status unknown";
                break;
            }
        }

        return text;
    }
}

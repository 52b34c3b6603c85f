/*
 * Fragment that hosts a file and folder chooser for the cocktail activity. onCreateView fills a
 * FileChooserLabels object, builds a FileChooserCore bound to this fragment, makes sure
 * Documents/eCOCKTAIL exists under the app's external files directory, and registers a listener
 * that passes the chosen path to CocktailActivity.HideFileChooserFragment. UpdateData reloads
 * filter, title and mode from the activity and records startFolder, which myBackPressed later uses
 * as the upper limit for back navigation, so UpdateData has to run first. The core, label and
 * start-folder fields are static and therefore shared by every instance. An invisible child view
 * rescales button and label text whenever its size changes.
 */
package ah.ecocktail.filedialog;

import ah.application.MyApp;
import ah.ecocktail.CocktailActivity;
import ah.ecocktail.R;
import ah.ecocktail.util.MyET;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Acts as the FileChooser host that FileChooserCore draws into, through getRootLayout, getContext
 * and setCurrentFolderName.
 */
public class FragmentFileChooser extends Fragment implements FileChooser {
    private static final String TAG = "FragmentFileChooser";
    public static final String INPUT_LABELS = "input_labels";
    public static final String INPUT_SHOW_ONLY_SELECTABLE = "input_show_only_selectable";
    public static final String INPUT_CAN_CREATE_FILES = "input_can_create_files";
    public static final String INPUT_REGEX_FILTER = "input_regex_filter";
    public static final String INPUT_SHOW_CONFIRMATION_ON_SELECT = "input_show_confirmation_on_select";
    public static final String INPUT_SHOW_CONFIRMATION_ON_CREATE = "input_show_confirmation_on_create";
    public static final String INPUT_SHOW_FULL_PATH_IN_TITLE = "input_show_full_path_in_title";
    public static final String INPUT_START_FOLDER = "input_start_folder";
    public static final String INPUT_FOLDER_MODE = "input_folder_mode";
    public static final String INPUT_SHOW_COPY_CONTINUE = "input_show_copy_continue";
    public static final String INPUT_USE_BACK_BUTTON_TO_NAVIGATE = "input_use_back_button_to_navigate";
    public static final String OUTPUT_NEW_FILE_NAME = "output_new_file_name";
    public static final String OUTPUT_FILE_OBJECT = "output_file_object";
    public static final String BOOL_COPY = "boolean copy";

    private boolean useBackButton;
    private TextView mTVInfo;
    private MyApp mApp;
    private Button mBtAdd;
    /**
     * Static defaults shared by all instances; MyCustomViewInfo.onSizeChanged overwrites
     * fDialogTextSize, which showCreateDir then uses for its dialog text.
     */
    private static float fDialogTextSize = 20;
    private static float fTableFontSize = 18;
    private static float fHeaderFontSize = 20;
    private Button mBTNew;
    private Button mBTCreateDir;
    /** TextView contain the current selected folder's path */
    private TextView mTVPathInfo;
    // root view of the fragment
    private View mRootView;
    private View mRootLayout;
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * Static, so every instance shares these; each onCreateView replaces core and fcl, and
     * UpdateData replaces startFolder.
     */
    private static FileChooserCore core;

    private static File startFolder;
    private static FileChooserLabels fcl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, sets up the file chooser core with its labels and
     * colours, and wires the buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_file_chooser, container,
                false);
        mRootLayout = mRootView.findViewById(R.id.rootLayout);
        mApp = (MyApp) this.getActivity().getApplication();
        mTVInfo = (TextView) mRootView.findViewById(R.id.TVInfo);
        mBtAdd = (Button) mRootView.findViewById(R.id.buttonAdd);
        mBTNew = (Button) mRootView.findViewById(R.id.buttonOk);
        mBTCreateDir = (Button) mRootView.findViewById(R.id.BTCreateDir);
        mTVPathInfo = (TextView) mRootView.findViewById(R.id.TVPathInfo);

        // Stays false while the core is being configured and is set to true further down;
        // myBackPressed only climbs folders while it is true.
        useBackButton = false;
        fcl = new FileChooserLabels();

        fcl.createFileDialogAcceptButton = getString(ah.ecocktail.R.string.FileDialog_AcceptButton);
        fcl.createFileDialogCancelButton = getString(ah.ecocktail.R.string.FileDialog_CancelButton);
        fcl.createFileDialogMessage = getString(ah.ecocktail.R.string.FileDialog_DialogMessage);
        fcl.createFileDialogTitle = getString(ah.ecocktail.R.string.FileDialog_DialogTitle);
        fcl.labelAddButton = getString(ah.ecocktail.R.string.FileDialog_AddButton);
        fcl.labelSelectButton = getString(ah.ecocktail.R.string.FileDialog_SelectButton);
        fcl.messageConfirmCreation = getString(ah.ecocktail.R.string.FileDialog_ConfirmCreation);
        fcl.messageConfirmSelection = getString(ah.ecocktail.R.string.FileDialog_ConfirmSelection);
        fcl.labelConfirmYesButton = getString(ah.ecocktail.R.string.FileDialog_ConfirmYesButton);
        fcl.labelConfirmNoButton = getString(ah.ecocktail.R.string.FileDialog_labelConfirmNoButton);
        fcl.labelCreateDirButton = getString(ah.ecocktail.R.string.FileDialog_labelCreateDirButton);
        fcl.labelInfoText = ((CocktailActivity) getActivity()).getFileChooserTitle();
        fcl.backgroundColor = "#ffffffff";
        fcl.tableColor = "#ffffffff";
        fcl.textColor = "#ff000000";
        fcl.headerColor = "#ffffffff";
        fcl.headerFontColor = "#ff000000";
        fcl.TableFontSize = fTableFontSize;
        fcl.HeaderFontSize = fHeaderFontSize;

        core = new FileChooserCore(this, fcl, getActivity());

        // File.mkdir creates only one level, so Documents has to exist before Documents/eCOCKTAIL
        // can be created.
        File dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath()+"/Documents");
        if(!dir.isDirectory()){
            dir.mkdir();
        }
        dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath()+"/Documents/eCOCKTAIL");
        if(!dir.isDirectory()){
            dir.mkdir();
        }
        ((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath();

        core.setFilter(((CocktailActivity)getActivity()).getFileChooserFilter());
        core.setShowOnlySelectable(false);
        core.setFolderMode(false);
        core.setCanCreateFiles(true);

        core.setLabels(fcl);
        core.setShowConfirmationOnCreate(false);
        core.setShowConfirmationOnSelect(true);
        core.setShowFullPathInTitle(false);
        useBackButton = true;


        FrameLayout FLInfo = (FrameLayout) mRootView.findViewById(R.id.FLInfo);
        ScrollView SVision = (ScrollView)mRootView.findViewById(R.id.scrollView1);

        LinearLayout linearLayoutButtons = (LinearLayout)mRootView.findViewById(R.id.linearLayoutButtons);

        // The colour strings are #AARRGGBB, so "#ffffffff" is opaque white.
        FLInfo.setBackgroundColor(Color.parseColor(fcl.backgroundColor));
        SVision.setBackgroundColor(Color.parseColor(fcl.backgroundColor));
        linearLayoutButtons.setBackgroundColor(Color.parseColor(fcl.backgroundColor));


        mTVPathInfo.setBackgroundColor(0xffd3d3d3);


        ImageView myImage = (ImageView)mRootView.findViewById(R.id.IVFolder);
        myImage.setBackgroundColor(0xffd3d3d3);


        final FrameLayout fFrameLayout = (FrameLayout) mRootView.findViewById(R.id.FFCreateDir);
        fFrameLayout.setBackgroundColor(Color.WHITE);

        final View vDivider = mRootView.findViewById(R.id.divider_top);
        vDivider.setBackgroundColor(0xff0099cc);

        mTVPathInfo.setBackgroundColor(0xffd3d3d3);
        mTVPathInfo.setTypeface(null, Typeface.BOLD);


        MyCustomViewInfo myCustomViewInfo = new MyCustomViewInfo(getActivity().getApplicationContext());


        FLInfo.addView(myCustomViewInfo);

        // Each variant closes the chooser through the activity. The name variant joins folder and
        // name with "/", and the other two pass the folder path as it is.
        core.addListener(new FileChooserCore.OnFileSelectedListener() {
            @Override
            public void onFileSelected(File folder, String name) {
                ((CocktailActivity)getActivity()).HideFileChooserFragment(folder.toString() + "/" + name);
            }

            @Override
            public void onFileSelected(File folder) {
                ((CocktailActivity)getActivity()).HideFileChooserFragment(folder.toString());
            }

            @Override
            public void onFileSelected(File folder, boolean copyFile) {
                ((CocktailActivity)getActivity()).HideFileChooserFragment(folder.toString());
            }

        });


        // Falls back to a built-in string when the label resource yields null or an empty string.
        if (null != fcl.labelCreateDirButton && !fcl.labelCreateDirButton.equals(""))
            mBTCreateDir.setText(fcl.labelCreateDirButton);
        else
            mBTCreateDir.setText(getContext().getString(R.string.daidalos_create_dir));

        mBTCreateDir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCreateDir();
            }
        });

        ImageView myImageView = (ImageView)mRootView.findViewById(R.id.IVFolder);


        // Tapping the folder icon jumps back to Documents/eCOCKTAIL and recreates any missing
        // level first; if a level still does not exist after mkdir, nothing is loaded.
        if (myImageView != null)
            myImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents");
                    if (!dir.isDirectory()) {
                        dir.mkdir();
                        if (!dir.exists())
                            return;
                    }
                    dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents/eCOCKTAIL");
                    if (!dir.isDirectory()) {
                        dir.mkdir();
                        if (!dir.exists())
                            return;
                    }

                    String path = ((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents/eCOCKTAIL/";
                    core.loadFolder(path);
                }
            });

        return mRootView;
    }

    /**
     * Moves up one folder instead of closing, but only while back navigation is enabled, the
     * current folder has a parent and is not startFolder. Example: from .../eCOCKTAIL/sub with
     * start .../eCOCKTAIL it loads .../eCOCKTAIL; a second press finds equal paths and closes the
     * chooser with an empty path. Relies on startFolder having been set by UpdateData.
     */
    public void myBackPressed() {
        File currentFolder = core.getCurrentFolder();

        if (useBackButton && currentFolder != null && currentFolder.getParent() != null &&
                (currentFolder.getPath().compareTo(startFolder.getPath()) != 0)) {
            core.loadFolder(currentFolder.getParent());
        } else {
            ((CocktailActivity) getActivity()).HideFileChooserFragment("");
        }
    }

    @Override
    public LinearLayout getRootLayout() {
        // Returns null when the layout's root is not a LinearLayout.
        return mRootLayout instanceof LinearLayout ? (LinearLayout) mRootLayout
                : null;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setCurrentFolderName(String folderName) {
        mTVPathInfo.setText(folderName);
    }

    /**
     * Creates sFolder inside the core's current folder and opens it on success. An existing
     * directory and a failed mkdir both show the same DirExists toast. Example: an empty name
     * gives "current//", which File normalises to the current folder itself; that is already a
     * directory, so only the toast appears.
     */
    public void MakeNewFolder(String sfolder) {
        File f1 = core.getCurrentFolder();
        File dirFile = new File(f1.getAbsolutePath() + "/" + sfolder + "/");

        if (!dirFile.isDirectory()) {
            if (dirFile.mkdir()) {
                core.loadFolder(dirFile.getAbsoluteFile());
            } else {
                Toast.makeText(getActivity(), getString(R.string.FileDialog_DirExists), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.FileDialog_DirExists), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Refreshes filter, title and start folder from the activity and switches
     * between file and folder selection mode.
     */
    public void UpdateData() {
        // The filter and title are read from the activity on every call, so changes the activity
        // made since the last call take effect here.
        core.setFilter(((CocktailActivity) getActivity()).getFileChooserFilter());

        mTVInfo.setText(((CocktailActivity) getActivity()).getFileChooserTitle());

        // Same two-level creation as in onCreateView; if either level cannot be created, the
        // method returns before loading a folder or changing the mode.
        File dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents");
        if (!dir.isDirectory()) {
            dir.mkdir();
            if (!dir.exists())
                return;
        }
        dir = new File(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents/eCOCKTAIL");
        if (!dir.isDirectory()) {
            dir.mkdir();
            if (!dir.exists())
                return;
        }

        core.loadFolder(((CocktailActivity) getActivity()).getExternalFilesDir(null).getAbsolutePath() + "/Documents/eCOCKTAIL");

        // Captured right after loading, so the folder back navigation stops at is
        // Documents/eCOCKTAIL.
        startFolder = core.getCurrentFolder();

        // Folder mode turns off file creation and the selection confirmation and relabels the
        // select button. setLabels is called again after the shared labels object is changed so
        // the core applies the new text; file mode restores all three settings.
        if (((CocktailActivity) getActivity()).getFolderMode()) {
            getMe().core.setFolderMode(true);
            getMe().core.setCanCreateFiles(false);
            getMe().core.setShowConfirmationOnSelect(false);
            getMe().core.labels.labelSelectButton = getString(R.string.FileDialog_FolderSelectButton);
            getMe().core.setLabels(getMe().core.labels);
        } else {

            getMe().core.setFolderMode(false);
            getMe().core.setCanCreateFiles(true);
            getMe().core.setShowConfirmationOnSelect(true);
            getMe().core.labels.labelSelectButton = getString(R.string.FileDialog_SelectButton);
            getMe().core.setLabels(getMe().core.labels);
        }

        ((CocktailActivity) getActivity()).setCurrentViewInfo(((CocktailActivity) getActivity()).getViewMonitor().getIDFragmentFileChooser());
    }


    @Override
    public synchronized void onResume() {
        super.onResume();
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows a dialog asking for the name of a new directory,
     * using the custom edittext and a textview.
     */
    public void showCreateDir() {
        // The dialog theme is looked up by its resource name at run time rather than through a
        // compiled R reference.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                getActivity().getApplicationContext().getResources().getIdentifier("AlertDialogCustom", "style", getActivity().getPackageName()));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View alertDialogView = inflater.inflate(ah.ecocktail.R.layout.alert_dialog_2text_entry, null);
        alertDialog.setView(alertDialogView);

        MyET fMyET = (MyET) alertDialogView.findViewById(ah.ecocktail.R.id.ETDirName);
        // Cleared on every call, and sized from fDialogTextSize as last computed by
        // MyCustomViewInfo.
        fMyET.setText("", TextView.BufferType.EDITABLE);
        fMyET.setTextSize(fDialogTextSize);


        TextView fTextView = (TextView) alertDialogView.findViewById(ah.ecocktail.R.id.TVDirName);
        fTextView.setTextSize(fDialogTextSize);
        fTextView.setTextColor(0xff0099cc);


        fTextView.setText(getString(ah.ecocktail.R.string.FileDialog_DialogDirectoryName));

        // Accept button creates the folder
        alertDialog.setPositiveButton(getString(ah.ecocktail.R.string.FileDialog_AcceptButton),
                new DialogInterface.OnClickListener() {

                    // The typed text is read when Accept is pressed and passed to MakeNewFolder
                    // unchanged; that method handles empty or existing names.
                    public void onClick(DialogInterface dialog, int which) {
                        MyET fMyET = (MyET) alertDialogView.findViewById(ah.ecocktail.R.id.ETDirName);
                        String sFolderName = fMyET.getText().toString();

                        MakeNewFolder(sFolderName);
                        dialog.cancel();
                    }
                });
        alertDialog.setNegativeButton(getString(ah.ecocktail.R.string.FileDialog_CancelButton),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    public FragmentFileChooser getMe() {
        return this;
    }

    /**
     * Draws nothing; it is added to FLInfo only so that onSizeChanged reports that area's size,
     * which drives the text sizes below.
     */
    class MyCustomViewInfo extends View {
        int viewWidth = 0;
        int viewHeight = 0;

        public MyCustomViewInfo(Context context) {
            super(context);
            viewWidth = 0;
            viewHeight = 0;
        }


        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            // Converts the pixel height to dp and keeps 70% of it. Example: h = 200 px at density
            // 2 gives 100 dp, then 70. fSize = 70 / 2.6 ≈ 26.9 sp for the main buttons and path
            // label, the create-dir button gets 0.8 × that ≈ 21.5 sp, and the info text gets 70 /
            // 2 = 35 sp.
            float fMaxLabelHeight = 1.0f * viewHeight;
            float density = getActivity().getApplicationContext().getResources().getDisplayMetrics().density;

            fMaxLabelHeight = (fMaxLabelHeight / density) * 0.7f;

            float fSize = fMaxLabelHeight * 1.0f / 2.6f;

            mBtAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
            mBTNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
            mBTCreateDir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0.8f * fSize);

            mTVPathInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);


            mTVInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, fMaxLabelHeight * 1.0f / 2.0f);

            // 70 / 2.3 ≈ 30.4 in the example. The static dialog size and the table and header
            // sizes in the shared fcl are overwritten together.
            fDialogTextSize = fMaxLabelHeight * 1.0f / 2.3f;
            getMe().fcl.TableFontSize = fDialogTextSize;
            getMe().fcl.HeaderFontSize = fDialogTextSize;
        }
    }
}

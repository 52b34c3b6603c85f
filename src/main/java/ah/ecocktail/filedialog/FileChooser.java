/*
 * Lets file-chooser code reach a context and root layout and report the current folder name.
 */
package ah.ecocktail.filedialog;

import android.content.Context;
import android.widget.LinearLayout;

interface FileChooser {
    Context getContext();

    LinearLayout getRootLayout();

    void setCurrentFolderName(String currentFolder);
}

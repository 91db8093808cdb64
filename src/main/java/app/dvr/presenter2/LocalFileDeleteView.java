/*
 * Callback contract through which the delete presenter reports the deleted file names.
 */
package app.dvr.presenter2;

import com.lordenor.lib.mvp.MvpView;

import java.util.ArrayList;

public interface LocalFileDeleteView extends MvpView {

    void showDeletedFiles(ArrayList<String> fileNames);

}

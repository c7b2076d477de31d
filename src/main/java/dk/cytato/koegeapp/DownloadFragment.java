/*
 * Downloads and unpacks the app's content package, showing progress, then copies the settings from
 * the unpacked info.json into the default shared preferences and replaces itself with the front
 * page. The download starts as soon as the view is created. The work runs in the DownloadDB and
 * UnzipContent tasks, which report back through this fragment's NetworkCallback methods:
 * updateProgress while working, didFinishDownload after the download, and didFinishUnpacking after
 * the unzip. A failure at either stage offers a retry of the whole download or closes the
 * activity.
 */
package dk.cytato.koegeapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import dk.cytato.koegeapp.model.DownloadDB;
import dk.cytato.koegeapp.model.J;
import dk.cytato.koegeapp.model.NetworkCallback;
import dk.cytato.koegeapp.model.Statics;
import dk.cytato.koegeapp.model.UnzipContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadFragment extends Fragment implements NetworkCallback {
    private ProgressBar progressBar;
    private MainActivity ma;
    /**
     * Last progress value reported by a task; it is handed to the unzip step so the bar can carry
     * on from where the download left it.
     */
    private int currentProgress;

    public static final DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.fragment_download, container, false);

        ma = (MainActivity) getActivity();

        progressBar = (ProgressBar) v.findViewById(R.id.download_progress);

        // Each new view starts a fresh download, so recreating the view repeats the whole
        // download.
        downloadContent();

        return v;
    }

    private void downloadContent() {
        // Reset before a retry so a stale value from a failed attempt is not passed on to the
        // unzip step.
        currentProgress = 0;
        DownloadDB downloadDB = new DownloadDB(ma.getApplicationContext(), this);
        downloadDB.execute();
    }

    @Override
    public void didFinishDownload(boolean didSucceed) {
        if (didSucceed) {
            // Unpacking starts only after a successful download and calls back into
            // didFinishUnpacking.
            UnzipContent content = new UnzipContent(getActivity(), this, currentProgress);
            content.execute();
        }
        else {
            handleError();
        }
    }

    @Override
    public void didFinishUnpacking(boolean didSucceed) {
        if (didSucceed == false) {
            handleError();
        }
        else {
            // The configuration is read from the freshly unpacked content, so this must run only
            // after unpacking succeeded.
            String filename = "info.json";
            JSONObject infoDic = Statics.loadConfigurationFile(getActivity(), filename);
            String transportDK = J.getString("transport_da", infoDic);
            String transportSW = J.getString("transport_sv", infoDic);
            String infoPage = J.getString("info_page", infoDic);
            String quizPage = J.getString("quiz_page", infoDic);
            String aboutPage = J.getString("about_page", infoDic);
            String faqPage = J.getString("faq_page", infoDic);
            String staticMap = J.getString("static_map", infoDic);

            JSONArray routes = J.getArray("routes", infoDic);
            JSONArray articles = J.getArray("articles", infoDic);
            int version = J.getInt("version", infoDic);

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // commit() writes synchronously, so the front page pushed below already sees the new
            // pages, routes, articles and version; arrays are stored as their JSON text.
            settings.edit().putString(Statics.TRANSPORT_DA, transportDK)
                    .putString(Statics.TRANSPORT_SV, transportSW)
                    .putString(Statics.INFO_PAGE, infoPage)
                    .putString(Statics.ABOUT_PAGE, aboutPage)
                    .putString(Statics.FAQ_PAGE, faqPage)
                    .putString(Statics.QUIZ_PAGE, quizPage)
                    .putString(Statics.ARTICLES, articles.toString())
                    .putString(Statics.ROUTES, routes.toString())
                    .putString(Statics.STATIC_MAP, staticMap.toString())
                    .putInt(Statics.VERSION, version).commit();

            // Runs only after the preferences are written, because the front page reads these
            // keys.
            ma.pushFragment(FrontPageFragment.newInstance(), true, false);
        }
    }

    private void handleError() {
        // The yes button restarts from the download step, not the unzip step; the no button closes
        // the whole activity.
        new AlertDialog.Builder(ma).setMessage(R.string.download_failed)
            .setPositiveButton(R.string.alert_update_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    downloadContent();
                }
            }).setNegativeButton(R.string.alert_update_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ma.finish();
                }
            }).show();
    }

    @Override
    public void updateProgress(Integer progress, Integer max) {
        currentProgress = progress;
        // The max is set before the progress because ProgressBar clamps progress to the current
        // max, so a value above an old max would otherwise be cut short.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }
}

/*
 * Drives the home screen: a navigation drawer plus three summary panels (FDS, PEC, EP), each
 * showing total, paid, in-progress and rejected counts read from the Element_Var result objects.
 * onCreate picks a layout from the physical screen diagonal, binds the views, creates the
 * statistics and detail objects when shared flags allow, builds the drawer, starts background
 * services, and launches timed threads that post work to the UI thread to switch between a loading
 * GIF and the panels. Which of the two is shown depends on state shared through myApplication
 * (sumState, the three StatisticsXX_HTTP_OK flags, tokenExpired, CurrentUSER) and on the static
 * myServices.Menu and myServices.MenuNull flags. The static orientation flag outlives activity
 * instances and tells onCreate whether to skip creating the statistics objects; the navigation
 * handlers clear it before leaving.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import classes.Element_Menu;
import classes.Element_Var;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import services.KillNotificationService;
import services.MyBackgroundService;
import services.OnClearFromRecentService;
import services.myALDS;
import services.myEPS_Detail;
import services.myFAQs;
import services.myFDS_Detail;
import services.myPECS_Detail;
import services.myServices;
import services.myStatisticsEP;
import services.myStatisticsFDS;
import services.myStatisticsPEC;

/**
 * The screen has two visual states. In the loading state frameLayout and the GIF in iView are
 * visible and scrollView1 and the panels are gone. In the content state it is the other way round.
 * Almost every method below re-fetches iView, scrollView1 and frameLayout with findViewById before
 * touching them, so each works on whatever the current content view holds.
 */
public class Activity_Menu_Principal extends FragmentActivity {

    private boolean rotErrore = false;
    /**
     * Static, so its value carries over when a new instance of this activity is created. onCreate
     * reads it before setting it: true skips building the statistics and detail objects. It is set
     * back to true in onStart, onResume, onPause and at the end of onCreate. It is set to false by
     * back, by each navigation handler and by every getDataStatistics method.
     */
    static boolean orientation;

    /**
     * Has the public void (View) signature that a layout onClick attribute needs. It switches to
     * the content state only when sumState equals 3 and none of the three total TextViews reads
     * "null". Otherwise nothing changes.
     */
    public void verify(View view) {

        if (myApplication.sumState == 3) {
            if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                iView = (ImageView) findViewById(R.id.imageView22);
                scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
                frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

                iView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
                fds_layout.setVisibility(View.VISIBLE);
                pec_layout.setVisibility(View.VISIBLE);
                ep_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies eight visibility blocks in a fixed order, each overwriting the one before. The last
     * two test StatisticsPEC_HTTP_OK and its negation, so after the method returns the screen is
     * in the content state exactly when that flag is true and in the loading state otherwise. The
     * earlier blocks on sumState, the PEC total text and the FDS and EP flags change visibility
     * only during this same UI pass, before being replaced. Example: FDS and EP flags true, PEC
     * flag false gives the loading state.
     */
    public void verify() {


        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // Restarts the loading GIF on every call. The URL is the environnement2 string resource
        // followed by a fixed path, so that resource must end with a slash for the path to join
        // correctly.
        Glide.with(this.getApplicationContext()).load(mContext.getResources().getString(R.string.environnement2) + "sites/default/files/loading.gif").asGif().into(iView);


        if (myApplication.sumState == 3) {

            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }

        // Compares the displayed PEC total with the literal text "null". The getDataStatistics
        // methods pass every value through nullToZero, which maps "null" to "0".
        if (!"null".equals(sumPEC.getText())) {

            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }

        if (myApplication.getInstance().StatisticsEP_HTTP_OK) {
            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }
        if (!myApplication.getInstance().StatisticsFDS_HTTP_OK) {
            frameLayout.setVisibility(View.VISIBLE);
            iView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            fds_layout.setVisibility(View.GONE);
            pec_layout.setVisibility(View.GONE);
            ep_layout.setVisibility(View.GONE);
        }
        if (myApplication.getInstance().StatisticsFDS_HTTP_OK) {
            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }
        if (!myApplication.getInstance().StatisticsEP_HTTP_OK) {
            frameLayout.setVisibility(View.VISIBLE);
            iView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            fds_layout.setVisibility(View.GONE);
            pec_layout.setVisibility(View.GONE);
            ep_layout.setVisibility(View.GONE);
        }
        if (myApplication.getInstance().StatisticsPEC_HTTP_OK) {
            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }
        if (!myApplication.getInstance().StatisticsPEC_HTTP_OK) {
            frameLayout.setVisibility(View.VISIBLE);
            iView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            fds_layout.setVisibility(View.GONE);
            pec_layout.setVisibility(View.GONE);
            ep_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the loading state when the FDS panel or the scroll view is GONE, and leaves the
     * screen untouched otherwise. INVISIBLE does not count, so the panels that onCreate hides with
     * INVISIBLE do not trigger this. The background threads call it before verify, so a half-shown
     * screen falls back to the GIF before verify decides again.
     */
    public void verify_Inv() {


        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        Glide.with(this.getApplicationContext()).load(mContext.getResources().getString(R.string.environnement2) + "sites/default/files/loading.gif").asGif().into(iView);

        if (fds_layout.getVisibility() == View.GONE) {

            frameLayout.setVisibility(View.VISIBLE);
            iView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            fds_layout.setVisibility(View.GONE);
            pec_layout.setVisibility(View.GONE);
            ep_layout.setVisibility(View.GONE);
        }
        if (scrollView1.getVisibility() == View.GONE) {
            frameLayout.setVisibility(View.VISIBLE);
            iView.setVisibility(View.VISIBLE);
            scrollView1.setVisibility(View.GONE);
            fds_layout.setVisibility(View.GONE);
            pec_layout.setVisibility(View.GONE);
            ep_layout.setVisibility(View.GONE);
        }
    }

    /**
     * With the drawer open, back only closes it. Otherwise it starts the launcher home screen in a
     * new task, which moves the app to the background without finishing this activity.
     */
    @Override
    public void onBackPressed() {


        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeMenu();
        } else {

            // With sumState equal to 3, switches to the content state before leaving, so the
            // screen shows the panels when the user returns.
            if (myApplication.sumState == 3) {

                iView.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            }
            // Cleared so that, if this activity is recreated, onCreate takes the branch that
            // rebuilds the statistics objects.
            orientation = false;
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

    /**
     * Turns a value into text for a count field. "null" gives "0", a Java null gives "0", and
     * numeric text is returned unchanged. For example "12" gives "12" and "null" gives "0". Only
     * NoClassDefFoundError is caught, so a NumberFormatException thrown by parseInt on non-numeric
     * text such as "abc" reaches the caller.
     */
    public String nullToZero(String test) {
        try {
            if ("null".equals(test)) {
                return "0";
            } else {
                if (test != null) {
                    // The parsed value is discarded; the call only checks that the text is a valid
                    // int before it is returned as is.
                    Integer.parseInt(test);
                    return test;
                } else {
                    return "0";
                }
            }
        } catch (NoClassDefFoundError e) {
            // Maps a missing class at run time to "0" as well, so each count field always gets
            // some text when this returns.
            return "0";
        }
    }

    /**
     * Copies the four FDS counts from Element_Var.mylResultFDS into their TextViews, each passed
     * through nullToZero. When sumState equals 3 it also switches scrollView1 and frameLayout to
     * the content state. The panel layouts are left as they are. It sets the static orientation to
     * false, so callers that set it to true beforehand end with false.
     */
    public void getDataStatisticsFDS() {

        try {

            iView = (ImageView) findViewById(R.id.imageView22);
            scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

            if (myApplication.sumState == 3) {
                iView.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            }
            orientation = false;
            // If a getter returns a null object reference, String.valueOf prints "null", which
            // nullToZero turns into "0". For example, all=7, paid=3, inProgress=null, rejected=4
            // fills the fields with 7, 3, 0 and 4.
            sumFDS.setText(nullToZero(String.valueOf(Element_Var.mylResultFDS.getAll())));
            PayeFDS.setText(nullToZero(String.valueOf(Element_Var.mylResultFDS.getPaid())));
            inProgressFDS.setText(nullToZero(String.valueOf(Element_Var.mylResultFDS.getInProgress())));
            rejectedFDS.setText(nullToZero(String.valueOf(Element_Var.mylResultFDS.getRejected())));

        } catch (NoClassDefFoundError e) {

        }

    }

    /**
     * Same as the FDS version but for Element_Var.mylResultPEC. The three views are looked up only
     * inside the sumState test, so when sumState is not 3 it relies on the fields already bound
     * elsewhere.
     */
    public void getDataStatisticsPEC() {

        try {


            if (myApplication.sumState == 3) {

                iView = (ImageView) findViewById(R.id.imageView22);
                scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
                frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

                iView.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            }
            orientation = false;
            sumPEC.setText(nullToZero(String.valueOf(Element_Var.mylResultPEC.getAll())));
            PayePEC.setText(nullToZero(String.valueOf(Element_Var.mylResultPEC.getPaid())));
            inProgressPEC.setText(nullToZero(String.valueOf(Element_Var.mylResultPEC.getInProgress())));
            rejectedPEC.setText(nullToZero(String.valueOf(Element_Var.mylResultPEC.getRejected())));
        } catch (NoClassDefFoundError e) {
        }
    }

    /**
     * Same pattern for Element_Var.mylResultEP. It fills sumEP, PayeEP, inProgressEP and
     * rejectedEP, and switches to the content state only when sumState equals 3.
     */
    public void getDataStatisticsEP() {

        try {

            if (myApplication.sumState == 3) {

                iView = (ImageView) findViewById(R.id.imageView22);
                scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
                frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

                iView.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            }
            orientation = false;
            sumEP.setText(nullToZero(String.valueOf(Element_Var.mylResultEP.getAll())));
            PayeEP.setText(nullToZero(String.valueOf(Element_Var.mylResultEP.getPaid())));
            inProgressEP.setText(nullToZero(String.valueOf(Element_Var.mylResultEP.getInProgress())));
            rejectedEP.setText(nullToZero(String.valueOf(Element_Var.mylResultEP.getRejected())));
        } catch (NoClassDefFoundError e) {
        }
    }

    /**
     * Runs each time the activity comes to the foreground. It sends the user to the login screen
     * when the shared tokenExpired flag is set, applies the content state when sumState equals 3
     * or myServices.Menu is set, and refreshes all twelve count fields.
     */
    @Override
    public void onResume() {


        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        // Starting the login activity does not stop this method; the visibility and data refresh
        // below still run on this instance.
        if (myApplication.getInstance().tokenExpired) {

            Intent intent = new Intent(mContext, Activity_Login.class);
            startActivity(intent);
        }
        if (myApplication.sumState == 3) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
        if (myServices.Menu) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }

        // Set to true before the three refreshes, but each getDataStatistics method sets it back
        // to false, so it is false when onResume returns.
        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        // The framework's onResume is called last, after the counts are already in the fields.
        super.onResume();
    }

    /**
     * Runs when a configuration change is delivered to this instance instead of recreating it.
     * Once myServices.Menu is set, it restores the full content state, including the three panels,
     * so the data stays visible after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (myServices.Menu) {

            iView = (ImageView) findViewById(R.id.imageView22);
            scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);


            iView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }
        rotErrore = true;
        // Set after the branch, so the next onCreate of a new instance treats it as a restart and
        // skips building the statistics objects, unless another call clears it first.
        orientation = true;
    }

    /**
     * Mirrors onResume without the token test: applies the content state when myServices.Menu is
     * set or sumState equals 3, then refreshes all counts. orientation again ends false because of
     * the getDataStatistics calls.
     */
    @Override
    public void onStart() {

        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        if (myServices.Menu) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }

        if (myApplication.sumState == 3) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }

        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        super.onStart();
    }

    /**
     * Same steps as onStart, run while the activity is leaving the foreground, so the fields and
     * visibility are current when the activity is shown again.
     */
    @Override
    public void onPause() {

        iView = (ImageView) findViewById(R.id.imageView22);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        if (myApplication.sumState == 3) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }

        if (myServices.Menu) {
            iView.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }

        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        super.onPause();
    }

    /**
     * The count passes post themselves again until the counts have come; they end with the screen.
     */
    @Override
    protected void onDestroy() {
        if (updateBarHandler != null)
            updateBarHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**************************************
     * SERVICE BACKGROUND
     ************************************/

    public static myEPS_Detail myEPSFILE;
    /**
     * Public static holders for the detail objects. onCreate assigns all four, with this activity
     * as context, only when myServices.Menu is false. Being static, they outlive this instance and
     * are shared by any later instance.
     */
    public static myFDS_Detail myFDSFILE;
    public static myPECS_Detail myPECSFILE;
    public static myALDS myALDS;


    /**************************************
     * RESSOURCES
     ************************************/
    private SharedPreferences preferences;
    /**
     * Set to this activity in onCreate. It must be assigned before isNetworkAvailable, the Glide
     * URL lookup or any navigation handler runs, since all of them read it.
     */
    private Context mContext;


    /**************************************
     * MENU
     ************************************/
    private DrawerLayout mDrawerLayout;
    /**
     * Rebuilt on every setMenu call, so the drawer always reflects the current user's name and
     * status.
     */
    private ArrayAdapter<Element_Menu> MenuAdapter;
    /**
     * Cleared and refilled by setMenu. Its index matches the drawer position passed to
     * onItemClick.
     */
    private List<Element_Menu> ListMenu;
    private ListView mDrawerList;
    private ImageView boutonMenu;
    /**
     * "Autres" means nothing is pending. An item click sets "Menu", and the drawer-closed listener
     * runs the action only in that state and then resets it to "Autres".
     */
    private String sCurrentAction;

    /**
     * frameLayout together with iView (the GIF) make up the loading state. scrollView1 holds the
     * panels of the content state.
     */
    private FrameLayout frameLayout;
    private ScrollView scrollView1;
    private ImageView iView;

    private Handler updateBarHandler;
    private TextView tv_date_aujourd_hui;

    /**************************************
     * HOME PAGE
     ************************************/
    private myFAQs myFAQs;
    /**
     * Created in onCreate when sumState equals 0 on a fresh start, and created again by
     * retryThread10s if any of the three HTTP flags is still false after ten seconds.
     */
    private myStatisticsFDS myStatisticsFDS;
    private myStatisticsPEC myStatisticsPEC;
    private myStatisticsEP myStatisticsEP;
    /**
     * Panel containers for the three summaries. verify_Inv reads fds_layout's visibility to decide
     * whether the screen is half shown.
     */
    private LinearLayout fds_layout;
    private LinearLayout pec_layout;
    private LinearLayout ep_layout;
    private TextView tv_curent_page;
    private ProgressDialog progress;
    private TextView inProgressFDS;
    private TextView rejectedFDS;
    private TextView PayeFDS;
    /**
     * The total fields are read back by verify and by the polling passes, which compare their text
     * with "null" to decide when to show the panels.
     */
    private TextView sumFDS;
    private TextView inProgressPEC;
    private TextView rejectedPEC;
    private TextView PayePEC;
    private TextView sumPEC;
    private TextView inProgressEP;
    private TextView rejectedEP;
    private TextView PayeEP;
    private TextView sumEP;

    /**
     * Starts with no pending drawer action and an empty menu list; setMenu fills the list later.
     */
    public Activity_Menu_Principal() {
        this.sCurrentAction = "Autres";
        this.ListMenu = new ArrayList<>();
    }

    /**
     * True only when an active network exists and reports connected. It needs mContext, so it
     * works only after onCreate has set it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * The whole body is inside one try block. Any Exception thrown while setting up starts a fresh
     * instance of this activity instead of failing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);


            /***Adapter Size screen*****/
            // Screen diagonal in inches, based on the logical density (160 dpi baseline)
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // density times 160 gives the logical dots per inch. Dividing each pixel size by it
            // gives inches, and Pythagoras gives the diagonal. Example: 1080x1920 at density 3.0
            // gives 480 dpi, 2.25 by 4.0 inches, and sqrt(5.06 + 16) = 4.59 inches.
            double dpi = dm.density * 160.0F;
            double x = Math.pow(dm.widthPixels / dpi, 2);
            double y = Math.pow(dm.heightPixels / dpi, 2);
            double screenInches = Math.sqrt(x + y);

            // Five ranges cover every diagonal: under 4.0, 4.0 to under 4.4, 4.4 to under 5.0, 5.0
            // to 5.5 inclusive, and over 5.5. Example: 1440x2560 at density 3.5 gives 560 dpi,
            // 2.57 by 4.57 inches and a diagonal of 5.25, so layout_menu_principal6 is used. All
            // five layouts must define every view id looked up below.
            if (screenInches >= 4.4 && screenInches < 5.0) {
                setContentView(R.layout.layout_menu_principal);
            }
            else if (screenInches <= 5.5 && screenInches >= 5.0) {
                setContentView(R.layout.layout_menu_principal6);
            }
            else if (screenInches < 4.4 && screenInches >= 4.0) {
                setContentView(R.layout.layout_menu_principal4);
            }
            else if (screenInches > 5.5) {
                setContentView(R.layout.layout_menu_principal3);
            }
            else if (screenInches < 4.0) {
                setContentView(R.layout.layout_menu_principal5);
            }


            /**LINK RESSOURCES**/
            mContext = this;


            /**** LINK RESOURCES MENU  **************/
            scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
            iView = (ImageView) findViewById(R.id.imageView22);
            // Reads the base URL through mContext, so this lookup depends on mContext being
            // assigned just before. It loads the loading GIF from that URL as soon as the view is
            // bound.
            Glide.with(this.getApplicationContext()).load(mContext.getResources().getString(R.string.environnement2) + "sites/default/files/loading.gif").asGif().into(iView);

            // Clears the shared restart marker each time this activity is created.
            myApplication.getInstance().restart = "";
            if (!myServices.Menu) {
                iView = (ImageView) findViewById(R.id.imageView22);
                rotErrore = true;
            }


            updateBarHandler = new Handler();
            /***LINK RESSOURCES HOME**********/
            fds_layout = (LinearLayout) findViewById(R.id.fds_layout);
            pec_layout = (LinearLayout) findViewById(R.id.pec_layout);
            ep_layout = (LinearLayout) findViewById(R.id.ep_layout);

            // FDS
            sumFDS = (TextView) findViewById(R.id.sumFDS);
            PayeFDS = (TextView) findViewById(R.id.PayeFDS);
            inProgressFDS = (TextView) findViewById(R.id.EnCoursFDS);
            rejectedFDS = (TextView) findViewById(R.id.RejterFDS);

            // PEC
            sumPEC = (TextView) findViewById(R.id.sumPEC);
            PayePEC = (TextView) findViewById(R.id.PayePEC);
            inProgressPEC = (TextView) findViewById(R.id.EnCoursPEC);
            rejectedPEC = (TextView) findViewById(R.id.RejterPEC);

            // EP
            sumEP = (TextView) findViewById(R.id.sumEP);
            PayeEP = (TextView) findViewById(R.id.PayeEP);
            inProgressEP = (TextView) findViewById(R.id.EnCoursEP);
            rejectedEP = (TextView) findViewById(R.id.RejterEP);


            tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
            // Shows the text returned by myServices.date_aujourd_hui in the header.
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

            tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

            fds_layout = (LinearLayout) findViewById(R.id.fds_layout);
            pec_layout = (LinearLayout) findViewById(R.id.pec_layout);
            ep_layout = (LinearLayout) findViewById(R.id.ep_layout);


            // A true orientation left by a previous instance means a restart of the screen. If
            // myServices.Menu is also false, it goes straight to the content state and fills the
            // counts without creating any statistics object.
            if (orientation) {
                if (!myServices.Menu) {
                    iView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                    scrollView1.setVisibility(View.VISIBLE);

                    getDataStatisticsFDS();
                    getDataStatisticsPEC();
                    getDataStatisticsEP();
                }
            } else {


                // Created on every start that reaches this branch, whatever the values of sumState
                // or myServices.Menu.
                myFAQs = new myFAQs(mContext);

                // The three statistics objects are built only when sumState equals 0. After logout
                // sumState is reset to 0, so the next login builds them again.
                if (myApplication.sumState == 0) {
                    myStatisticsFDS = new myStatisticsFDS(mContext);
                    myStatisticsPEC = new myStatisticsPEC(mContext);
                    myStatisticsEP = new myStatisticsEP(mContext);
                }

                // On the first entry, while myServices.Menu is false, the four detail objects are
                // created. The panels are made INVISIBLE rather than GONE, so they keep their
                // space and verify_Inv does not react to them.
                if (!myServices.Menu) {
                    myFDSFILE = new myFDS_Detail(mContext);
                    myPECSFILE = new myPECS_Detail(mContext);
                    myALDS = new myALDS(mContext);
                    myEPSFILE = new myEPS_Detail(mContext);


                    fds_layout.setVisibility(View.INVISIBLE);
                    pec_layout.setVisibility(View.INVISIBLE);
                    ep_layout.setVisibility(View.INVISIBLE);
                }
            }


            /***LINK RESOURCES MENU*/
            this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            this.mDrawerList = (ListView) findViewById(R.id.left_drawer);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int Width = metrics.widthPixels;
            int Height = metrics.heightPixels;
            int GenWidth = Width <= Height ? Width : Height;
            // The drawer takes 80 percent of the shorter screen side, so it stays the same in both
            // orientations. Example: 1080x1920 gives 864 px.
            this.mDrawerList.getLayoutParams().width = (int) (GenWidth * 0.8);


            // Set Menu
            new Thread() {
                @Override
                public void run() {
                    while (myApplication.getInstance().CurrentUSER == null) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }//Wait than current USER exist
                    // The loop just above waits on this worker thread, not the UI thread, until
                    // CurrentUSER is set elsewhere. setMenu reads the user's type and names from
                    // it, and would throw if it were null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMenu();
                        }
                    });
                }
            }.start();

            // Action du bouton dopenMenu
            this.boutonMenu = (ImageView) findViewById(R.id.button_menu);
            // Toggles the drawer. It rebuilds the menu before opening, so the user row shows the
            // latest CurrentUSER values.
            this.boutonMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        closeMenu();
                    } else {
                        setMenu();
                        openMenu();
                    }
                }
            });

            // Marks the instance as started for the next recreation. The getDataStatistics calls
            // that follow when myServices.Menu is false set it back to false.
            orientation = true;

            if (!myServices.Menu) {
                getDataStatisticsFDS();
                getDataStatisticsPEC();
                getDataStatisticsEP();
            }


            // Keeps the soft keyboard hidden whenever this window gets focus.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            /****** INITIALIZE SYNC RUNNABLE ************/

            Intent intent = new Intent(this, MyBackgroundService.class); // Service SYNC
            // Starts the sync service with the saved token. The token falls back to "None" when
            // none was stored, which is also the value logout writes.
            intent.putExtra("sToken", getPreferences("sToken", "None")); // Send Token
            startService(intent);


            // Started on every creation together with the sync service. Repeated startService
            // calls reach the same service instance rather than creating new ones.
            Intent killer = new Intent(this, KillNotificationService.class); // Kill
            startService(killer);


            // After one second, posts verify_Inv and then verify to the UI thread. They run in
            // that order, so a half-shown screen first falls back to the GIF and verify then
            // decides the final state.
            verifyThread1s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify();

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            verifyThread1s.start();


            // Posts verify_Inv immediately, again after two seconds, then verify. If the sleep is
            // interrupted, the stack trace is printed and verify is still posted.
            verifyThread2s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                        Thread.sleep(2000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verify();

                        }
                    });
                }
            });
            verifyThread2s.start();


            // Created only while myServices.Menu is false, that is, on the first entry after
            // login. It posts two polling passes three seconds apart and then sets
            // myServices.Menu, so later instances skip this thread and pollThread9s.
            if (!myServices.Menu) {
                pollThread3s = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    getDataStatisticsFDS();
                                    getDataStatisticsPEC();
                                    getDataStatisticsEP();


                                    // Resets the shared Element_Var.isEnd counter before polling.
                                    Element_Var.isEnd = 0;
                                    // Runs on the UI thread and refreshes the counts on every
                                    // pass. While any of the three HTTP flags reads false, the
                                    // pass is posted again 100 ms later, so the UI thread stays
                                    // free for the callbacks meanwhile. When sumState equals 3 and
                                    // no total reads "null", it sets MenuNull and shows the
                                    // content state.
                                    if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {
                                        getDataStatisticsFDS();
                                        getDataStatisticsPEC();
                                        getDataStatisticsEP();


                                        if (myApplication.sumState == 3) {

                                            if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                                myServices.MenuNull = true;
                                                fds_layout.setVisibility(View.VISIBLE);
                                                pec_layout.setVisibility(View.VISIBLE);
                                                ep_layout.setVisibility(View.VISIBLE);
                                                iView.setVisibility(View.GONE);
                                                frameLayout.setVisibility(View.GONE);
                                                scrollView1.setVisibility(View.VISIBLE);

                                            }
                                        }
                                        updateBarHandler.postDelayed(this, 100);
                                        return;
                                    }//End If

                                    // Entered only if the block above did not set MenuNull. It
                                    // repeats the refresh while any total reads "null", then shows
                                    // the content state under the same sumState test as above, and
                                    // posts the pass again until MenuNull is set.
                                    if (!myServices.MenuNull) {

                                        while ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {

                                            getDataStatisticsFDS();
                                            getDataStatisticsPEC();
                                            getDataStatisticsEP();

                                        }

                                        if (myApplication.sumState == 3) {

                                            if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                                myServices.MenuNull = true;
                                                fds_layout.setVisibility(View.VISIBLE);
                                                pec_layout.setVisibility(View.VISIBLE);
                                                ep_layout.setVisibility(View.VISIBLE);
                                                iView.setVisibility(View.GONE);
                                                frameLayout.setVisibility(View.GONE);
                                                scrollView1.setVisibility(View.VISIBLE);

                                            }
                                        }
                                        updateBarHandler.postDelayed(this, 100);
                                    }//End If

                                }
                            });

                            // Exceptions from the sleep or from posting are swallowed, so the
                            // second pass below is always posted.
                            Thread.sleep(3000);

                        } catch (Exception e) {
                        }


                        // A second, identical polling pass three seconds after the first, for the
                        // case where the data arrived in between.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                getDataStatisticsFDS();
                                getDataStatisticsPEC();
                                getDataStatisticsEP();


                                Element_Var.isEnd = 0;
                                if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {
                                    getDataStatisticsFDS();
                                    getDataStatisticsPEC();
                                    getDataStatisticsEP();


                                    if (myApplication.sumState == 3) {

                                        if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                            myServices.MenuNull = true;
                                            fds_layout.setVisibility(View.VISIBLE);
                                            pec_layout.setVisibility(View.VISIBLE);
                                            ep_layout.setVisibility(View.VISIBLE);
                                            iView.setVisibility(View.GONE);
                                            frameLayout.setVisibility(View.GONE);
                                            scrollView1.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    updateBarHandler.postDelayed(this, 100);
                                    return;
                                }//End If

                                if (!myServices.MenuNull) {

                                    while ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {

                                        getDataStatisticsFDS();
                                        getDataStatisticsPEC();
                                        getDataStatisticsEP();

                                    }

                                    if (myApplication.sumState == 3) {

                                        if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                            myServices.MenuNull = true;
                                            fds_layout.setVisibility(View.VISIBLE);
                                            pec_layout.setVisibility(View.VISIBLE);
                                            ep_layout.setVisibility(View.VISIBLE);
                                            iView.setVisibility(View.GONE);
                                            frameLayout.setVisibility(View.GONE);
                                            scrollView1.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    updateBarHandler.postDelayed(this, 100);
                                }//End If


                            }
                        });

                        // Set by this background thread right after posting, without waiting for
                        // the posted passes to finish. From here on onStart, onResume, onPause and
                        // onConfigurationChanged show the content state.
                        myServices.Menu = true;

                        // Read on the background thread, possibly before the posted passes have
                        // set it. If still false, the content state and panels are forced on
                        // regardless of the data.
                        if (!myServices.MenuNull) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    iView.setVisibility(View.GONE);
                                    frameLayout.setVisibility(View.GONE);
                                    scrollView1.setVisibility(View.VISIBLE);

                                    fds_layout.setVisibility(View.VISIBLE);
                                    pec_layout.setVisibility(View.VISIBLE);
                                    ep_layout.setVisibility(View.VISIBLE);

                                }
                            });
                        }

                    }
                });

                pollThread3s.start();
            }

            // Posts verify_Inv, waits six seconds, posts it again, then posts verify. This is the
            // same check as verifyThread2s at a later moment.
            verifyThread6s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                        Thread.sleep(6000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verify();

                        }
                    });
                }
            });
            verifyThread6s.start();

            // Same as pollThread3s but with nine seconds between its two polling passes. It also
            // tests myServices.Menu when this line runs, so it is skipped if pollThread3s has
            // already set the flag.
            if (!myServices.Menu) {
                pollThread9s = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    getDataStatisticsFDS();
                                    getDataStatisticsPEC();
                                    getDataStatisticsEP();


                                    Element_Var.isEnd = 0;
                                    if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {
                                        getDataStatisticsFDS();
                                        getDataStatisticsPEC();
                                        getDataStatisticsEP();


                                        if (myApplication.sumState == 3) {

                                            if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                                myServices.MenuNull = true;
                                                fds_layout.setVisibility(View.VISIBLE);
                                                pec_layout.setVisibility(View.VISIBLE);
                                                ep_layout.setVisibility(View.VISIBLE);
                                                iView.setVisibility(View.GONE);
                                                frameLayout.setVisibility(View.GONE);
                                                scrollView1.setVisibility(View.VISIBLE);

                                            }
                                        }
                                        updateBarHandler.postDelayed(this, 100);
                                        return;
                                    }//End If

                                    if (!myServices.MenuNull) {

                                        while ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {

                                            getDataStatisticsFDS();
                                            getDataStatisticsPEC();
                                            getDataStatisticsEP();

                                        }

                                        if (myApplication.sumState == 3) {

                                            if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                                myServices.MenuNull = true;
                                                fds_layout.setVisibility(View.VISIBLE);
                                                pec_layout.setVisibility(View.VISIBLE);
                                                ep_layout.setVisibility(View.VISIBLE);
                                                iView.setVisibility(View.GONE);
                                                frameLayout.setVisibility(View.GONE);
                                                scrollView1.setVisibility(View.VISIBLE);

                                            }
                                        }
                                        updateBarHandler.postDelayed(this, 100);
                                    }//End If

                                }
                            });



                            // Nine-second gap between the first and second polling pass of this
                            // thread.
                            Thread.sleep(9000);

                        } catch (Exception e) {

                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                getDataStatisticsFDS();
                                getDataStatisticsPEC();
                                getDataStatisticsEP();


                                Element_Var.isEnd = 0;
                                if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {
                                    getDataStatisticsFDS();
                                    getDataStatisticsPEC();
                                    getDataStatisticsEP();


                                    if (myApplication.sumState == 3) {

                                        if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                            myServices.MenuNull = true;
                                            fds_layout.setVisibility(View.VISIBLE);
                                            pec_layout.setVisibility(View.VISIBLE);
                                            ep_layout.setVisibility(View.VISIBLE);
                                            iView.setVisibility(View.GONE);
                                            frameLayout.setVisibility(View.GONE);
                                            scrollView1.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    updateBarHandler.postDelayed(this, 100);
                                    return;
                                }//End If

                                if (!myServices.MenuNull) {

                                    while ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {

                                        getDataStatisticsFDS();
                                        getDataStatisticsPEC();
                                        getDataStatisticsEP();

                                    }

                                    if (myApplication.sumState == 3) {

                                        if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                            myServices.MenuNull = true;
                                            fds_layout.setVisibility(View.VISIBLE);
                                            pec_layout.setVisibility(View.VISIBLE);
                                            ep_layout.setVisibility(View.VISIBLE);
                                            iView.setVisibility(View.GONE);
                                            frameLayout.setVisibility(View.GONE);
                                            scrollView1.setVisibility(View.VISIBLE);

                                        }
                                    }
                                    updateBarHandler.postDelayed(this, 100);
                                }//End If

                            }
                        });

                        myServices.Menu = true;

                        if (!myServices.MenuNull) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    iView.setVisibility(View.GONE);
                                    frameLayout.setVisibility(View.GONE);
                                    scrollView1.setVisibility(View.VISIBLE);

                                    fds_layout.setVisibility(View.VISIBLE);
                                    pec_layout.setVisibility(View.VISIBLE);
                                    ep_layout.setVisibility(View.VISIBLE);

                                }
                            });
                        }

                    }
                });

                pollThread9s.start();
            }


            // After ten seconds, if any of the three HTTP flags is still false, the three
            // statistics objects are built again with this activity as context.
            retryThread10s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // One false flag is enough to rebuild all three. For example, PEC ok,
                            // FDS ok and EP false still recreates FDS and PEC.
                            if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {

                                myStatisticsFDS = new myStatisticsFDS(mContext);
                                myStatisticsPEC = new myStatisticsPEC(mContext);
                                myStatisticsEP = new myStatisticsEP(mContext);
                            }

                        }
                    });
                }
            });
            retryThread10s.start();


            // Same pattern as verifyThread2s with a twelve-second gap: verify_Inv, verify_Inv, then
            // verify.
            verifyThread12s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();
                            }
                        });
                        Thread.sleep(12000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verify();
                        }
                    });
                }
            });
            verifyThread12s.start();


            // Created on every start, whatever myServices.Menu is. After fifteen seconds it posts
            // one polling pass and then sets myServices.Menu.
            pollThread15s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(15000);

                    } catch (Exception e) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            getDataStatisticsFDS();
                            getDataStatisticsPEC();
                            getDataStatisticsEP();


                            Element_Var.isEnd = 0;
                            if (!myApplication.getInstance().StatisticsPEC_HTTP_OK || !myApplication.getInstance().StatisticsFDS_HTTP_OK || !myApplication.getInstance().StatisticsEP_HTTP_OK) {
                                getDataStatisticsFDS();
                                getDataStatisticsPEC();
                                getDataStatisticsEP();


                                if (myApplication.sumState == 3) {

                                    if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                        myServices.MenuNull = true;
                                        fds_layout.setVisibility(View.VISIBLE);
                                        pec_layout.setVisibility(View.VISIBLE);
                                        ep_layout.setVisibility(View.VISIBLE);
                                        iView.setVisibility(View.GONE);
                                        frameLayout.setVisibility(View.GONE);
                                        scrollView1.setVisibility(View.VISIBLE);

                                    }
                                }
                                updateBarHandler.postDelayed(this, 100);
                                return;
                            }//End If

                            if (!myServices.MenuNull) {

                                while ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {

                                    getDataStatisticsFDS();
                                    getDataStatisticsPEC();
                                    getDataStatisticsEP();

                                }

                                if (myApplication.sumState == 3) {

                                    if (!"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {

                                        myServices.MenuNull = true;
                                        fds_layout.setVisibility(View.VISIBLE);
                                        pec_layout.setVisibility(View.VISIBLE);
                                        ep_layout.setVisibility(View.VISIBLE);
                                        iView.setVisibility(View.GONE);
                                        frameLayout.setVisibility(View.GONE);
                                        scrollView1.setVisibility(View.VISIBLE);

                                    }
                                }
                                updateBarHandler.postDelayed(this, 100);
                            }//End If

                        }
                    });

                    // Same hand-off as in pollThread3s: the flag is set without waiting for the posted
                    // pass, and MenuNull is tested right away.
                    myServices.Menu = true;

                    if (!myServices.MenuNull) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                iView.setVisibility(View.GONE);
                                frameLayout.setVisibility(View.GONE);
                                scrollView1.setVisibility(View.VISIBLE);

                                fds_layout.setVisibility(View.VISIBLE);
                                pec_layout.setVisibility(View.VISIBLE);
                                ep_layout.setVisibility(View.VISIBLE);

                            }
                        });
                    }

                }
            });
            pollThread15s.start();


            // The last scheduled check. After twenty seconds it posts verify_Inv and then verify.
            verifyThread20s = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20000);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();

                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify();

                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            verifyThread20s.start();


            // Started on every creation, after the sync and kill services.
            Intent clearFromRecent = new Intent(this, OnClearFromRecentService.class);
            startService(clearFromRecent);
            // Cleared here, so a later onResume no longer sends the user back to login until
            // something sets it again.
            myApplication.getInstance().tokenExpired = false;

            // Runs last, so the connectivity dialog appears over a screen that is already set up.
            isInternetActivated();

        } catch (Exception e) {
            // Any setup exception starts a new instance of this activity; this instance is not
            // finished.
            Intent intent2 = new Intent(this, Activity_Menu_Principal.class);
            startActivity(intent2);

        }

    }//END ON CREATE

    /**
     * Shows a non-cancelable dialog when there is no connection. Cancel opens Activity_Main. The
     * retry button closes the dialog and calls this method again, so the dialog keeps coming back
     * until a connection exists.
     */
    private void isInternetActivated() {
        /** Verify Internet connection */
        if (isNetworkAvailable() == false) {
            //Building alert
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            // Not cancelable, so back or a tap outside cannot dismiss it; only its two buttons
            // can.
            builder.setCancelable(false)
                    .setNegativeButton((getString(R.string.button_cancel)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent i = new Intent(mContext, Activity_Main.class);
                            startActivity(i);

                        }
                    })
                    .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // A recursive call: if the network is still down, a new dialog is
                            // built and shown.
                            isInternetActivated();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    /**
     * Rebuilds the drawer entries from CurrentUSER and installs a new adapter and click listener.
     * CurrentUSER must not be null here, since its getters are called directly.
     */
    private void setMenu() {
        // Prepare Menu Data
        String sType = myApplication.getInstance().CurrentUSER.getsType();
        String sTitle = myApplication.getInstance().CurrentUSER.getsPrenom() + " " + myApplication.getInstance().CurrentUSER.getsNom();
        ListMenu.clear();
        // Twelve entries in a fixed order: the logo row, the user row (user type as first text,
        // full name as second), then ten actions. onItemClick matches the action labels by exact
        // text, so a label renamed here must also be renamed there.
        ListMenu.add(new Element_Menu(0, "", "", "LOGO"));
        ListMenu.add(new Element_Menu(0, sType, sTitle, "USER"));
        ListMenu.add(new Element_Menu(R.drawable.ic_user, "Mon Profil", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_depot_demande, "Déposer une demande", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_suivi, "Suivre mes demandes", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_reclamation, "Saisir une réclamation", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_suivi2, "Suivre mes réclamations", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.alarm, "Mes notifications", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.faq, "Foire aux questions", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.book, "Mentions légales", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.aide33, "À propos", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.power, "Me Déconnecter", "", "FUNC"));


        /***Adapter Size screen*****/
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double dpi = dm.density * 160.0F;
        double x = Math.pow(dm.widthPixels / dpi, 2);
        double y = Math.pow(dm.heightPixels / dpi, 2);
        double screenInches = Math.sqrt(x + y);

        // The two adapters differ only in the layout id passed to the ArrayAdapter constructor.
        // getView inflates its row layout itself from the same under-4.0-inch test, so the id
        // passed here is never used for the rows.
        if (screenInches < 4.0) {
            // Adapter
            MenuAdapter = new ArrayAdapter<Element_Menu>(this, R.layout.listview_menu2, ListMenu) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewHolder holder;

                    // Layout Size
                    DisplayMetrics metrics = new DisplayMetrics();
                    // Only Height is used, for the user row height. Width is read but not used.
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int Width = metrics.widthPixels;
                    int Height = metrics.heightPixels;

                    /** Size screen*****/
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    double dpi = dm.density * 160.0F;
                    double x = Math.pow(dm.widthPixels / dpi, 2);
                    double y = Math.pow(dm.heightPixels / dpi, 2);
                    double screenInches = Math.sqrt(x + y);


                    // Holder pattern: a new row is inflated and its child views are cached in a
                    // tag. A recycled row reuses that tag, so each row's three sections are looked
                    // up only once.
                    if (convertView == null) {
                        if (screenInches < 4.0) {
                            convertView = inflater.inflate(R.layout.listview_menu2, parent, false);
                        } else {
                            convertView = inflater.inflate(R.layout.listview_menu, parent, false);
                        }

                        holder = new ViewHolder();
                        holder.lLOGO = (LinearLayout) convertView.findViewById(R.id.layout_logo);
                        holder.lUSER = (LinearLayout) convertView.findViewById(R.id.layout_user);
                        holder.lFUNC = (LinearLayout) convertView.findViewById(R.id.layout_func);
                        // The user row is a fifth of the screen height. Example: 1920 px tall
                        // gives 384 px.
                        holder.lUSER.getLayoutParams().height = Height / 5;


                        holder.USER_name = (TextView) convertView.findViewById(R.id.USER_name);
                        holder.iv_UserStatu = (TextView) convertView.findViewById(R.id.iv_UserStatu);


                        holder.iSection = (ImageView) convertView.findViewById(R.id.icon_element);
                        holder.tElement = (TextView) convertView.findViewById(R.id.element);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // Mise à jour du holder
                    if (ListMenu.get(position).getsType().equals("LOGO")) {
                        // Each row type shows one of the three sections and hides the other two.
                        // Recycled views keep their last visibility, so every branch must set all
                        // three.
                        holder.lLOGO.setVisibility(View.VISIBLE);
                        holder.lUSER.setVisibility(View.GONE);
                        holder.lFUNC.setVisibility(View.GONE);
                    } else if (ListMenu.get(position).getsType().equals("USER")) {
                        holder.lLOGO.setVisibility(View.GONE);
                        holder.lUSER.setVisibility(View.VISIBLE);
                        holder.lFUNC.setVisibility(View.GONE);
                        holder.USER_name.setText(ListMenu.get(position).getsTxt02());
                        try {
                            // Any case of "actif" (for example "ACTIF") shows the active status;
                            // anything else, a type not loaded yet (null) included, shows inactive.
                            if (!"actif".equalsIgnoreCase(ListMenu.get(position).getsTxt01())) {
                                holder.iv_UserStatu.setText("Statut : Inactif");
                            } else {
                                holder.iv_UserStatu.setText("Statut : Actif");
                            }
                        } catch (Exception e) {
                            // On any exception while setting the status, a new instance of this
                            // activity is started.
                            Intent restart = new Intent(mContext, Activity_Menu_Principal.class);
                            startActivity(restart);

                        }

                    } else if (ListMenu.get(position).getsType().equals("FUNC")) {
                        holder.lLOGO.setVisibility(View.GONE);
                        holder.lUSER.setVisibility(View.GONE);
                        holder.lFUNC.setVisibility(View.VISIBLE);
                        // The action rows take their icon resource and label from the menu entry.
                        holder.iSection.setImageResource(ListMenu.get(position).getiIcon());
                        holder.tElement.setText(ListMenu.get(position).getsTxt01());
                    }

                    return convertView;
                }

                // Caches the row's sections and fields so recycled rows skip findViewById.
                class ViewHolder {
                    LinearLayout lLOGO;
                    LinearLayout lUSER;
                    LinearLayout lFUNC;
                    TextView USER_name;
                    TextView iv_UserStatu;
                    ImageView iSection;
                    TextView tElement;
                }
            };


        } else {

            // Adapter
            MenuAdapter = new ArrayAdapter<Element_Menu>(this, R.layout.listview_menu, ListMenu) {
                // Same getView logic as the small-screen adapter; only the constructor's layout id
                // differs.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewHolder holder;

                    // Layout Size
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int Width = metrics.widthPixels;
                    int Height = metrics.heightPixels;

                    /***Adapter Size screen*****/
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    double dpi = dm.density * 160.0F;
                    double x = Math.pow(dm.widthPixels / dpi, 2);
                    double y = Math.pow(dm.heightPixels / dpi, 2);
                    double screenInches = Math.sqrt(x + y);

                    if (convertView == null) {
                        if (screenInches < 4.0) {
                            convertView = inflater.inflate(R.layout.listview_menu2, parent, false);
                        } else {
                            convertView = inflater.inflate(R.layout.listview_menu, parent, false);
                        }

                        holder = new ViewHolder();
                        holder.lLOGO = (LinearLayout) convertView.findViewById(R.id.layout_logo);
                        holder.lUSER = (LinearLayout) convertView.findViewById(R.id.layout_user);
                        holder.lFUNC = (LinearLayout) convertView.findViewById(R.id.layout_func);
                        holder.lUSER.getLayoutParams().height = Height / 5;


                        holder.USER_name = (TextView) convertView.findViewById(R.id.USER_name);
                        holder.iv_UserStatu = (TextView) convertView.findViewById(R.id.iv_UserStatu);


                        holder.iSection = (ImageView) convertView.findViewById(R.id.icon_element);
                        holder.tElement = (TextView) convertView.findViewById(R.id.element);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // Mise à jour du holder
                    if (ListMenu.get(position).getsType().equals("LOGO")) {
                        holder.lLOGO.setVisibility(View.VISIBLE);
                        holder.lUSER.setVisibility(View.GONE);
                        holder.lFUNC.setVisibility(View.GONE);
                    } else if (ListMenu.get(position).getsType().equals("USER")) {
                        holder.lLOGO.setVisibility(View.GONE);
                        holder.lUSER.setVisibility(View.VISIBLE);
                        holder.lFUNC.setVisibility(View.GONE);
                        holder.USER_name.setText(ListMenu.get(position).getsTxt02());

                        try {
                            if (!"actif".equalsIgnoreCase(ListMenu.get(position).getsTxt01())) {
                                holder.iv_UserStatu.setText("Statut : Inactif");
                            } else {
                                holder.iv_UserStatu.setText("Statut : Actif");
                            }
                        } catch (Exception e) {
                            Intent restart = new Intent(mContext, Activity_Menu_Principal.class);
                            startActivity(restart);

                        }

                    } else if (ListMenu.get(position).getsType().equals("FUNC")) {
                        holder.lLOGO.setVisibility(View.GONE);
                        holder.lUSER.setVisibility(View.GONE);
                        holder.lFUNC.setVisibility(View.VISIBLE);
                        holder.iSection.setImageResource(ListMenu.get(position).getiIcon());
                        holder.tElement.setText(ListMenu.get(position).getsTxt01());
                    }

                    return convertView;
                }

                class ViewHolder {
                    LinearLayout lLOGO;
                    LinearLayout lUSER;
                    LinearLayout lFUNC;
                    TextView USER_name;
                    TextView iv_UserStatu;
                    ImageView iSection;
                    TextView tElement;
                }
            };

        }


        // Both the adapter and the listener are replaced on every setMenu call.
        mDrawerList.setAdapter(MenuAdapter);

        // Exec Selected Action
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (!ListMenu.get(position).getsType().equals("Section") || !ListMenu.get(position).getsType().equals("Fin")) {
                    sCurrentAction = "Menu";
                }
                // The action runs when the drawer finishes closing, not at the click. A new
                // listener replaces the old one on every click, so only the last clicked position
                // is acted on.
                mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        if (sCurrentAction.equals("Menu")) {
                            // The action is chosen by the entry's first text. For logo and user
                            // rows this is empty text or the user type, which match no action, so
                            // only the reset below runs.
                            String sAction = ListMenu.get(position).getsTxt01();

                            if (sAction.equals("Mon Profil")) { // Start Profile Activity
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Profil.class);
                                startActivity(intent);


                            }
                            if (sAction.equals("Suivre mes dossiers")) { // Start Suivre mes dossiers
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
                                startActivity(intent);


                            }
                            if (sAction.equals("Déposer une demande")) { // Start deposer une demande
                                // Clears the shared form selections, so the deposit screen opens
                                // without values left from an earlier visit.
                                myApplication.getInstance().positionType_rec = "";
                                myApplication.getInstance().positionSpBeneficiaires = "";
                                myApplication.getInstance().onActiv = false;
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Deposer_Dossier.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("Suivre mes demandes")) { // Start suivre mes demandes
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Mes_Demandes.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("Suivre mes réclamations")) { // Start suivre mes réclamations
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Mes_Reclamation.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("Saisir une réclamation")) { // Start Saisir une réclamation
                                Activity_Menu_Principal.orientation = false;

                                myApplication.getInstance().positionType_rec = "";
                                myApplication.getInstance().positionSpBeneficiaires = "";
                                myApplication.getInstance().onActiv = false;

                                Intent intent = new Intent(mContext, Activity_Saisie_Reclamations.class);
                                startActivity(intent);
                            }
                            if (sAction.equals("Foire aux questions")) { // Start Foire aux questions
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_FAQ.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("Mentions légales")) { // Start Mentions légales
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_Mentions_Legales.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("À propos")) { // Start à propos
                                Activity_Menu_Principal.orientation = false;
                                Intent intent = new Intent(mContext, Activity_A_Propos.class);
                                startActivity(intent);

                            }
                            if (sAction.equals("Mes notifications")) { // Start mes notifications
                                // orientation is cleared after startActivity. The new activity
                                // only starts after this callback returns, so the order has no
                                // effect.
                                Intent intent = new Intent(Activity_Menu_Principal.this, Activity_Mes_Notifs.class);
                                startActivity(intent);
                                Activity_Menu_Principal.orientation = false;

                            }
                            if (sAction.equals("Me Déconnecter")) { // Logout

                                // Logout: tells the server in a background thread, clears the
                                // shared session state and stored credentials, opens the login
                                // screen, finishes this activity and ends the process.
                                try {

                                    /** INFORMER LE SERVEUR QUE L'UTILISATEUR VA SE DECONNECTER**/
                                    Thread thread = new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                myApplication.getInstance().sendDeco().join();
                                                sleep(600);
                                            } catch (InterruptedException e) {
                                            }
                                        }
                                    };
                                    thread.start();
                                    thread.join();

                                    // tokenExpired, sumState 0, Menu and MenuNull false and a null
                                    // CurrentUSER are the same values a fresh login flow expects,
                                    // so the statistics objects and polling threads run again next
                                    // time.
                                    myApplication.getInstance().tokenExpired = true;
                                    myServices.MenuNull = false;
                                    myApplication.getInstance().sumState = 0;
                                    myServices.Menu = false;
                                    myApplication.getInstance().CurrentUSER = null;
                                    // commit() writes synchronously, so the stored token and login
                                    // are "None" before the process exits just below.
                                    setPreferences("sToken", "None");
                                    setPreferences("sLogin", "None");
                                    Intent intent = new Intent(mContext, Activity_Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);

                                    if (mContext instanceof Activity) {
                                        ((Activity) mContext).finish();
                                    }
                                    // Ends the JVM right away. Nothing after this in the method
                                    // runs; the logout request has been answered above.
                                    Runtime.getRuntime().exit(0);

                                } catch (Exception e) {
                                    // If the session reset throws, the app still goes to login and
                                    // ends the process, without clearing the stored credentials.
                                    Intent intent = new Intent(mContext, Activity_Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);

                                    if (mContext instanceof Activity) {
                                        ((Activity) mContext).finish();
                                    }
                                    Runtime.getRuntime().exit(0);
                                }
                            }

                            // Returns to the idle state, so a later drawer close without a click
                            // does nothing.
                            sCurrentAction = "Autres";
                        }
                    }
                });
                // Only action rows close the drawer. Clicking the logo or user row leaves it open,
                // and its listener fires on the next close.
                if (ListMenu.get(position).getsType().equals("FUNC")) {
                    closeMenu();
                }
            }
        });
    }


    // OPEN MENU
    public void openMenu() {
        // The open check means a call while the drawer is already open does nothing.
        if (!this.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    // CLOSE MENU
    public void closeMenu() {
        // Does nothing if the drawer is already closed, so back and the menu button can call it
        // without checking first.
        if (this.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * ACCES AUX PREFERENCES
     */
    public void setPreferences(String sKey, String sValue) {
        // All four accessors use the private "AppPreferences" file. Setters use commit(), which
        // blocks until written; its boolean result is ignored.
        preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(sKey, sValue);
        ed.commit();
    }

    /**
     * Returns sDefault when the key has never been written.
     */
    public String getPreferences(String sKey, String sDefault) {
        preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        String sValue = preferences.getString(sKey, sDefault);
        return sValue;
    }

    /**
     * Integer counterpart of setPreferences, in the same preferences file.
     */
    public void setIntPreferences(String sKey, int iValue) {
        preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(sKey, iValue);
        ed.commit();

    }

    /**
     * Returns iDefault when the key is absent.
     */
    public int getIntPreferences(String sKey, int iDefault) {
        preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        int iValue = preferences.getInt(sKey, iDefault);
        return iValue;

    }

    /****************************************************************
     * **********************FDS**********PEC************************
     ****************************************************************/
    public void ep_view(View v) {
        // Each panel handler opens Activity_Mes_Dossiers with a "pos" extra: "0" for FDS, "1" for
        // PEC and "2" for EP. These plain handlers leave the shared status filter lists unchanged.
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "2");
        startActivity(intent);
    }

    public void fds_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "0");
        startActivity(intent);
    }

    public void pec_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "1");
        startActivity(intent);
    }

    /**
     * The status handlers clear the matching shared filter list and fill it before starting the
     * activity, which reads the list after this returns. Example: the FDS rejected tile leaves
     * choixStatutfds holding just "Rejeté".
     */
    public void fds_rejeter_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Rejeté");
        startActivity(intent);
    }

    /**
     * The FDS "in progress" tile covers three statuses: "Traité", "Déposé" and "En cours de
     * paiement".
     */
    public void fds_en_cours_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Traité");
        myApplication.getInstance().choixStatutfds.add("Déposé");
        myApplication.getInstance().choixStatutfds.add("En cours de paiement");
        startActivity(intent);
    }

    public void fds_paye_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Payé");
        startActivity(intent);
    }

    /**
     * EP rejected covers both "Rejeté" and "Annulé".
     */
    public void ep_rejeter_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("Rejeté");
        myApplication.getInstance().choixStatutep.add("Annulé");
        startActivity(intent);
    }

    public void ep_en_cours_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("En cours");
        startActivity(intent);
    }

    /**
     * The EP paid tile filters on "Traité", whereas the FDS and PEC paid tiles use "Payé".
     */
    public void ep_paye_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("Traité");
        startActivity(intent);
    }

    /**
     * PEC rejected also covers "Rejeté" and "Annulé", like EP.
     */
    public void pec_rejeter_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("Rejeté");
        myApplication.getInstance().choixStatutpec.add("Annulé");
        startActivity(intent);
    }

    /**
     * PEC in progress covers "En cours", "Livré" and "Reçu".
     */
    public void pec_en_cours_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("En cours");
        myApplication.getInstance().choixStatutpec.add("Livré");
        myApplication.getInstance().choixStatutpec.add("Reçu");
        startActivity(intent);
    }

    public void pec_paye_view(View v) {
        orientation = false;
        Intent intent = new Intent(mContext, Activity_Mes_Dossiers.class);
        intent.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("Payé");
        startActivity(intent);
    }

    /******************
     * Onclick_retour
     *************************************/
    public void onClick_tv_retour(View v) {

        // Same toggle as the menu button: closes an open drawer, or rebuilds and opens it.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeMenu();
        } else {
            setMenu();
            openMenu();
        }
    }


    /*******
     * THREAD
     *****/
    private Thread pollThread9s = new Thread();
    /**
     * All nine start as placeholder threads that are never started. onCreate replaces the verify,
     * retry and 15-second polling threads on every start, and pollThread3s and pollThread9s only
     * while myServices.Menu is false.
     */
    private Thread verifyThread12s = new Thread();
    private Thread verifyThread2s = new Thread();
    private Thread verifyThread6s = new Thread();
    private Thread retryThread10s = new Thread();
    private Thread pollThread15s = new Thread();
    private Thread verifyThread20s = new Thread();
    private Thread verifyThread1s = new Thread();

    private Thread pollThread3s = new Thread();
}

/*
 * Main menu screen showing three groups of counts (total, paid, in progress, rejected) for FDS,
 * PEC and EP, read from Element_Var, plus a left drawer menu built from the current user. onCreate
 * shows a spinner and hides the three panels. A worker thread then waits four seconds and posts a
 * UI block that copies the counts into the labels and reveals the panels once no total reads
 * "null". The static flag orientation lets a new instance skip that wait and fill the labels at
 * once; the lifecycle methods set it and every count refresh clears it. Drawer taps record a
 * pending action that runs when the drawer finishes closing, and the panel handlers open
 * Activity_Mes_Dossiers at a tab index, with status filters stored on myApplication.
 */
package com.tallaren.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_Menu;
import classes.Element_Var;

import java.util.ArrayList;
import java.util.List;

import services.myALDS;
import services.myEPS_Detail;
import services.myFDS_Detail;
import services.myPECS_Detail;
import services.myServices;
import services.myStatisticsEP;
import services.myStatisticsFDS;
import services.myStatisticsPEC;

public class Activity_Menu_Principal2 extends FragmentActivity {
    /**
     * Tag for every Log.i call in this class; the screen-size figure in onCreate is logged under
     * "debug" instead.
     */
    private static final String TAG = "LAMAS";

    /**
     * The three count panels, kept INVISIBLE during the delayed load so they hold their space,
     * then set VISIBLE.
     */
    private LinearLayout fds_layout;
    private LinearLayout pec_layout;
    private LinearLayout ep_layout;

    /**
     * Four labels per category: total, paid, in progress, rejected. The three totals are the ones
     * the loading checks test for the text "null".
     */
    private TextView sumFDS;
    private TextView PayeFDS;
    private TextView inProgressFDS;
    private TextView rejectedFDS;
    private TextView sumPEC;
    private TextView PayePEC;
    private TextView inProgressPEC;
    private TextView rejectedPEC;
    private TextView sumEP;
    private TextView PayeEP;
    private TextView inProgressEP;
    private TextView rejectedEP;
    private Context mContext;

    private TextView tv_date_aujourd_hui;
    private TextView tv_curent_page;

    /**
     * Public statics, so other classes reach them through this class. They are only rebuilt when
     * onCreate takes its else branch, so the same objects outlive an activity instance that takes
     * the fast branch.
     */
    public static myFDS_Detail myFDSFILE;
    public static myPECS_Detail myPECSFILE;
    public static myALDS myALDS;
    public static myEPS_Detail myEPSFILE;
    private myStatisticsFDS myStatisticsFDS;
    private myStatisticsPEC myStatisticsPEC;
    private myStatisticsEP myStatisticsEP;

    /**
     * Pending drawer action: "Menu" after a row tap, reset to "Autres" by the drawer-closed
     * callback once the action has run.
     */
    private String sCurrentAction = "Autres";

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayAdapter<Element_Menu> MenuAdapter;
    /**
     * Backing list of the drawer adapter. setMenu clears and refills it, then builds a new adapter
     * over it.
     */
    private List<Element_Menu> ListMenu = new ArrayList<Element_Menu>();

    private SharedPreferences preferences;
    private ImageView boutonMenu;

    private ProgressDialog progress;
    /**
     * Static, so it survives from one instance of this activity to the next in the same process.
     * Each getDataStatistics* call sets it to false. Of the methods that set it to true, only
     * onConfigurationChanged runs no refresh afterwards, so only that path leaves it true for the
     * next onCreate.
     */
    static boolean orientation = false;

    /**
     * Spinner shown while the first counts load. It is not cancelable, so only the dismiss calls
     * in this class close it.
     */
    private ProgressDialog ringProgressDialog;
    /**
     * Built in onCreate on the UI thread, so it posts to the main looper. The count block reposts
     * itself through it, and onDestroy clears it.
     */
    private Handler updateBarHandler;
    /**
     * Per instance, starts false. Read only just before the first show in onCreate and set to true
     * right after, so a second show never happens through that test.
     */
    private boolean rotErrore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_principal);
        mContext = this;

        ringProgressDialog = new ProgressDialog(Activity_Menu_Principal2.this);
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.setTitle("La MAS");
        ringProgressDialog.setMessage("Chargement ...");
        ringProgressDialog.setIndeterminate(true);
        ringProgressDialog.setCancelable(false);

        // If showing the dialog throws, the dialog is dismissed and loading carries on without a
        // spinner.
        try {
            if (!rotErrore)
                ringProgressDialog.show();
        } catch (Exception e) {
            rotErrore = true;
            ringProgressDialog.dismiss();
        }
        rotErrore = true;
        updateBarHandler = new Handler();

        fds_layout = (LinearLayout) findViewById(R.id.fds_layout);
        pec_layout = (LinearLayout) findViewById(R.id.pec_layout);
        ep_layout = (LinearLayout) findViewById(R.id.ep_layout);

        sumFDS = (TextView) findViewById(R.id.sumFDS);
        PayeFDS = (TextView) findViewById(R.id.PayeFDS);
        inProgressFDS = (TextView) findViewById(R.id.EnCoursFDS);
        rejectedFDS = (TextView) findViewById(R.id.RejterFDS);
        sumPEC = (TextView) findViewById(R.id.sumPEC);
        PayePEC = (TextView) findViewById(R.id.PayePEC);
        inProgressPEC = (TextView) findViewById(R.id.EnCoursPEC);
        rejectedPEC = (TextView) findViewById(R.id.RejterPEC);
        sumEP = (TextView) findViewById(R.id.sumEP);
        PayeEP = (TextView) findViewById(R.id.PayeEP);
        inProgressEP = (TextView) findViewById(R.id.EnCoursEP);
        rejectedEP = (TextView) findViewById(R.id.RejterEP);
        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        // Affichage local
        fds_layout = (LinearLayout) findViewById(R.id.fds_layout);
        pec_layout = (LinearLayout) findViewById(R.id.pec_layout);
        ep_layout = (LinearLayout) findViewById(R.id.ep_layout);
        // Fast path: with the flag set, the dialog goes away at once and the labels take whatever
        // counts Element_Var holds now. The service objects and statics are not rebuilt.
        if (orientation) {
            ringProgressDialog.dismiss();
            getDataStatisticsFDS();
            getDataStatisticsPEC();
            getDataStatisticsEP();
        } else {
            // Slow path: the service and detail objects are built with this activity as context,
            // and the panels stay hidden until the delayed block finds all three totals.
            myStatisticsFDS = new myStatisticsFDS(mContext);
            myStatisticsPEC = new myStatisticsPEC(mContext);
            myStatisticsEP = new myStatisticsEP(mContext);
            myFDSFILE = new myFDS_Detail(mContext);
            myPECSFILE = new myPECS_Detail(mContext);
            myALDS = new myALDS(mContext);
            myEPSFILE = new myEPS_Detail(mContext);
            fds_layout.setVisibility(View.INVISIBLE);
            pec_layout.setVisibility(View.INVISIBLE);
            ep_layout.setVisibility(View.INVISIBLE);
            /* Mise à jour de la page */
            new Thread(new Runnable() {
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                        // Fixed four-second wait before the first attempt. An interrupt ends the
                        // wait early and the block is posted anyway.
                        Thread.sleep(4000);
                    } catch (Exception ex) {
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getDataStatisticsFDS();
                            getDataStatisticsPEC();
                            getDataStatisticsEP();
                            // Reset to 0 on every pass, including each 100 ms repost.
                            Element_Var.isEnd = 0;
                            // String.valueOf(null) gives the text "null". While any total still
                            // shows that text, the block is posted again 100 ms later, so the UI
                            // thread stays free meanwhile.
                            if ("null".equals(sumPEC.getText()) || "null".equals(sumEP.getText()) || "null".equals(sumFDS.getText())) {
                                getDataStatisticsFDS();
                                getDataStatisticsPEC();
                                getDataStatisticsEP();
                                // Posting this reruns the same Runnable. Example: if the PEC total
                                // is still null at the first pass and arrives 350 ms later, the
                                // passes at about 100, 200 and 300 ms repost, and the one at about
                                // 400 ms shows the panels.
                                updateBarHandler.postDelayed(this, 100);
                                return;
                            }
                            fds_layout.setVisibility(View.VISIBLE);
                            pec_layout.setVisibility(View.VISIBLE);
                            ep_layout.setVisibility(View.VISIBLE);
                        }
                    });
                    ringProgressDialog.dismiss();
                }
            }).start();
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        // Drawer width is 80% of the shorter screen side, truncated. Example: 1080x1920 gives 864
        // px, and so does 1920x1080 in landscape.
        if (width <= height)
            mDrawerList.getLayoutParams().width = (int) (0.8 * width);
        else
            mDrawerList.getLayoutParams().width = (int) (0.8 * height);

        // setMenu reads the user's type and name, so CurrentUSER must be non-null before it runs;
        // the wait is done on a worker thread, and setMenu then runs on the UI thread.
        new Thread() {
            @Override
            public void run() {
                while (myApplication.getInstance().CurrentUSER == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                    }
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        setMenu();
                    }
                });
            }
        }.start();

        boutonMenu = (ImageView) findViewById(R.id.button_menu);
        // Toggles the drawer. Before opening, setMenu rebuilds the list so the user row shows the
        // current user's type and name.
        boutonMenu.setOnClickListener(new View.OnClickListener() {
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

        // Setting the flag and then refreshing leaves it false again, since each refresh clears
        // it. These calls only fill the labels with the counts present now.
        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        // Diagnostics only: screen size in pixels and in dp, and the fds_layout size. The params
        // are set back without being changed.
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth(); // deprecated
        int h = display.getHeight(); // deprecated
        Log.i(TAG, "width  " + w);
        Log.i(TAG, "width  " + w);
        Log.i(TAG, "height  " + h);
        Log.i(TAG, "width  " + pxToDp(w));
        Log.i(TAG, "height  " + pxToDp(h));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fds_layout.getLayoutParams();
        Log.i(TAG, "params.width  " + pxToDp(params.width));
        Log.i(TAG, "params.height  " + (pxToDp(params.height)));
        fds_layout.setLayoutParams(params);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Diagonal in inches from pixels over dpi on each axis; the int over float division is
        // done in float. Example: 1080x1920 at 420 dpi gives 2.571 and 4.571 inches, squares 6.612
        // + 20.898 = 27.51, so about 5.25 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        Log.d("debug", "Screen inches : " + screenInches);
    }

    /**
     * Uses the system display density, not this activity's resources, and truncates. Example:
     * density 2.625 turns 100 dp into 262.5, which returns 262.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Inverse of dpToPx with the same truncation. Example: 1080 px at density 2.625 is 411.43,
     * which returns 411.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.density));
        return dp;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ringProgressDialog.dismiss();
        rotErrore = true;
        // Checks the orientation of the screen
        orientation = true;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "Activity_Menu_Principal - landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(TAG, "Activity_Menu_Principal - portrait");
        }
    }

    @Override
    public void onBackPressed() {
        orientation = false;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    /**
     * Float versions of the conversions, using this context's density with no truncation.
     */
    private float px2Dp(float px, Context context) {
        float dp = px
                / context.getResources().getDisplayMetrics().density;
        return dp;
    }

    private float dp2Px(float dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }

    /**
     * Must run on the UI thread, since it sets label text. Each count goes through String.valueOf,
     * so a null count shows as "null". Only NoClassDefFoundError is caught; any other throwable
     * propagates to the caller. Clearing the static flag here is what makes the lifecycle methods
     * leave it false.
     */
    public void getDataStatisticsFDS() {
        try {
            orientation = false;
            sumFDS.setText(String.valueOf(Element_Var.mylResultFDS.getAll()));
            PayeFDS.setText(String.valueOf(Element_Var.mylResultFDS.getPaid()));
            inProgressFDS.setText(String.valueOf(Element_Var.mylResultFDS.getInProgress()));
            rejectedFDS.setText(String.valueOf(Element_Var.mylResultFDS.getRejected()));
        } catch (NoClassDefFoundError e) {
            Log.i(TAG, "Activity_Menu_Principal - myFDSFILES - NoClassDefFoundError");
        }
    }

    /**
     * Same steps as getDataStatisticsFDS, reading Element_Var.mylResultPEC into the PEC labels.
     */
    public void getDataStatisticsPEC() {
        try {
            orientation = false;
            sumPEC.setText(String.valueOf(Element_Var.mylResultPEC.getAll()));
            PayePEC.setText(String.valueOf(Element_Var.mylResultPEC.getPaid()));
            inProgressPEC.setText(String.valueOf(Element_Var.mylResultPEC.getInProgress()));
            rejectedPEC.setText(String.valueOf(Element_Var.mylResultPEC.getRejected()));
        } catch (NoClassDefFoundError e) {
            Log.i(TAG, "Activity_Menu_Principal - mylResultPEC - NoClassDefFoundError");
        }
    }

    /**
     * Same steps for Element_Var.mylResultEP and the EP labels.
     */
    public void getDataStatisticsEP() {
        try {
            orientation = false;
            sumEP.setText(String.valueOf(Element_Var.mylResultEP.getAll()));
            PayeEP.setText(String.valueOf(Element_Var.mylResultEP.getPaid()));
            inProgressEP.setText(String.valueOf(Element_Var.mylResultEP.getInProgress()));
            rejectedEP.setText(String.valueOf(Element_Var.mylResultEP.getRejected()));
        } catch (NoClassDefFoundError e) {
            Log.i(TAG, "Activity_Menu_Principal - mylResultPEC - NoClassDefFoundError");
        }
    }

    @Override
    public void onResume() {
        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        super.onStart();
    }

    @Override
    public void onPause() {
        orientation = true;
        getDataStatisticsFDS();
        getDataStatisticsPEC();
        getDataStatisticsEP();
        rotErrore = true;
        ringProgressDialog.dismiss();
        super.onPause();
    }

    /**
     * The count passes post themselves again until the counts have come; they end with the screen.
     */
    @Override
    protected void onDestroy() {
        // Removes every pending repost of the count block. A block still running, or the worker
        // thread's one post that is not yet due, is not affected.
        updateBarHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Width in pixels from DisplayMetrics. sizeheight does the same for the height.
     */
    public int sizewidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return width;
    }

    public int sizeheight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return height;
    }

    /**
     * Width from Display.getSize; size2height returns the y value of the same Point.
     */
    public int size2width() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width;
    }

    public int size2height() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return height;
    }

    /**
     * Needs CurrentUSER to be non-null, since it dereferences it without a check. Each call
     * replaces both the list contents and the adapter.
     */
    private void setMenu() {

        String sUSER_STATU = myApplication.getInstance().CurrentUSER.getsType();
        String sUSER_name = myApplication.getInstance().CurrentUSER.getsPrenom() + " " + myApplication.getInstance().CurrentUSER.getsNom();

        ListMenu.clear();

        // Fixed order: index 0 is the logo row, index 1 the user row with the type as text 1 and
        // the full name as text 2, then six FUNC rows from index 2.
        ListMenu.add(new Element_Menu(0, "", "", "LOGO"));
        ListMenu.add(new Element_Menu(0, sUSER_STATU, sUSER_name, "USER"));

        // The FUNC labels are also the keys matched in onDrawerClosed and in onItemClick's close
        // test. Renaming one here without changing the others breaks that entry.
        ListMenu.add(new Element_Menu(R.drawable.ic_user, "Profil", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_suivi_dossier, "Suivi des dossiers", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_depot_demande, "Dépot de demandes", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_suivi, "Suivi des demandes", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_reclamation, "Saisie des reclamations", "", "FUNC"));
        ListMenu.add(new Element_Menu(R.drawable.ic_reclamation, "Déconnéxion", "", "FUNC"));

        // Each row inflates one layout that holds all three sections. getView shows the section
        // that matches the row's type and sets the other two to GONE.
        MenuAdapter = new ArrayAdapter<Element_Menu>(this, R.layout.listview_menu, ListMenu) {
            // Caches the views of one inflated row in the view's tag, so a recycled row skips the
            // findViewById calls.
            class ViewHolder {
                LinearLayout lLOGO;

                LinearLayout lUSER;
                TextView USER_name;
                TextView iv_UserStatu;

                LinearLayout lFUNC;
                ImageView iSection;
                TextView tElement;
            }

            // One field shared by the adapter: each getView call overwrites it with the holder of
            // the row being bound.
            ViewHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                // New row: inflate, look up its views once and store the holder as the tag. A
                // recycled row reads its holder back from the tag.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listview_menu, parent, false);

                    holder = new ViewHolder();

                    holder.lLOGO = (LinearLayout) convertView.findViewById(R.id.layout_logo);

                    holder.lUSER = (LinearLayout) convertView.findViewById(R.id.layout_user);
                    holder.lFUNC = (LinearLayout) convertView.findViewById(R.id.layout_func);
                    // User section height is a fifth of the screen height, set only when the row
                    // is inflated. Example: a height of 1920 px gives 384 px.
                    holder.lUSER.getLayoutParams().height = height / 5;

                    holder.USER_name = (TextView) convertView.findViewById(R.id.USER_name);

                    holder.iv_UserStatu = (TextView) convertView.findViewById(R.id.iv_UserStatu);

                    holder.iSection = (ImageView) convertView.findViewById(R.id.icon_element);
                    holder.tElement = (TextView) convertView.findViewById(R.id.element);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (ListMenu.get(position).getsType().equals("LOGO")) {
                    holder.lLOGO.setVisibility(View.VISIBLE);
                    holder.lUSER.setVisibility(View.GONE);
                    holder.lFUNC.setVisibility(View.GONE);

                } else if (ListMenu.get(position).getsType().equals("USER")) {
                    holder.lLOGO.setVisibility(View.GONE);
                    holder.lUSER.setVisibility(View.VISIBLE);
                    holder.lFUNC.setVisibility(View.GONE);

                    // Text 2 of the user row holds first name, a space, then last name, as built
                    // in setMenu.
                    holder.USER_name.setText(ListMenu.get(position).getsTxt02());

                    // A null status (not loaded yet) compares as not active and throws nothing.
                    try {
                        // Result unused
                        "actif".equalsIgnoreCase(ListMenu.get(position).getsTxt01());
                    } catch (Exception ex) {

                        Intent i = new Intent(mContext, Activity_Menu_Principal2.class);
                        startActivity(i);
                    }

                } else if (ListMenu.get(position).getsType().equals("FUNC")) {
                    holder.lLOGO.setVisibility(View.GONE);
                    holder.lUSER.setVisibility(View.GONE);
                    holder.lFUNC.setVisibility(View.VISIBLE);

                    // FUNC rows take their icon resource and label from the list item; the label
                    // is also the action key.
                    holder.iSection.setImageResource(ListMenu.get(position).getiIcon());

                    holder.tElement.setText(ListMenu.get(position).getsTxt01());
                }

                return convertView;
            }
        };

        mDrawerList.setAdapter(MenuAdapter);

        // Set again on each setMenu call, replacing the previous listener.
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!ListMenu.get(position).getsType().equals("Section") || !ListMenu.get(position).getsType().equals("Fin"))
                    sCurrentAction = "Menu";

                // A new listener replaces the old one on each tap and captures this tap's
                // position. The action therefore runs only after the drawer closes, whether
                // closeMenu or the user closes it.
                mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);

                        if (sCurrentAction.equals("Menu")) {
                            // Text 1 of the tapped row picks the action. For the logo or user row
                            // it matches no branch, and only the reset below runs.
                            String sType = ListMenu.get(position).getsTxt01();

                            if (sType.equals("Profil")) {
                                orientation = false;
                                Intent i = new Intent(mContext, Activity_Profil.class);
                                startActivity(i);
                            }

                            if (sType.equals("Suivi des dossiers")) {
                                orientation = false;
                                Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
                                startActivity(i);
                            }

                            // Shows a toast only and opens no screen. This row does not close the
                            // drawer by itself, so the toast appears when the drawer is next
                            // closed.
                            if (sType.equals("Dépot de demandes")) {
                                Toast.makeText(getApplicationContext(), "Dépot de demandes!", Toast.LENGTH_SHORT).show();
                            }

                            if (sType.equals("Dépôt de dossiers")) {
                                Toast.makeText(getApplicationContext(), "Dépôt de dossiers!", Toast.LENGTH_SHORT).show();
                            }

                            if (sType.equals("Gestion des ayants Droits")) {
                                orientation = false;
                                Intent i = new Intent(mContext, Activity_Gerer_les_ayants_droits.class);
                                startActivity(i);
                            }

                            if (sType.equals("Suivi des demandes")) {
                                orientation = false;
                                Intent i = new Intent(mContext, Activity_Mes_Demandes.class);
                                startActivity(i);
                            }

                            if (sType.equals("Saisie des reclamations")) {
                                orientation = false;
                                Intent i = new Intent(mContext, Activity_Saisie_Reclamations.class);
                                startActivity(i);
                            }

                            // Logout: clears the in-memory user and writes "None" for the token
                            // and the login before opening the login screen. This activity is not
                            // finished.
                            if (sType.equals("Déconnéxion")) {
                                orientation = false;
                                myApplication.getInstance().CurrentUSER = null;
                                setPreferences("sToken", "None");
                                setPreferences("sLogin", "None");
                                Intent i = new Intent(mContext, Activity_Login.class);
                                startActivity(i);
                            }

                            // Reset so that a later close without a tap runs nothing.
                            sCurrentAction = "Autres";
                        }
                    }
                });

                // Example: tapping "Profil" at index 2 is a FUNC row other than "Dépot de
                // demandes", so the drawer closes and onDrawerClosed opens Activity_Profil.
                // Tapping the logo or user row leaves the drawer open.
                if (ListMenu.get(position).getsType().equals("FUNC") && !"Dépot de demandes".equals(ListMenu.get(position).getsTxt01()))
                    closeMenu();
            }
        });
    }

    /**
     * The open and close helpers each check the drawer state first, so calling one when the drawer
     * is already in that state does nothing.
     */
    public void openMenu() {
        if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeMenu() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /** The "Menu" label of the shared layout toggles the drawer as the menu button does. */
    public void onClick_tv_retour(View v) {
        boutonMenu.performClick();
    }

    /** The loading area of the shared layout: shows the panels once the three counts are loaded. */
    public void verify(View view) {
        // Taps before myApplication.sumState reaches 3, or while any total still reads "null", do
        // nothing. Otherwise the two loading views are removed and the scroll view is shown.
        if (myApplication.sumState == 3 && !"null".equals(sumPEC.getText()) && !"null".equals(sumEP.getText()) && !"null".equals(sumFDS.getText())) {
            findViewById(R.id.imageView22).setVisibility(View.GONE);
            findViewById(R.id.frameLayout).setVisibility(View.GONE);
            findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
            fds_layout.setVisibility(View.VISIBLE);
            pec_layout.setVisibility(View.VISIBLE);
            ep_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four preference helpers use the private file "AppPreferences". commit writes
     * synchronously on the calling thread.
     */
    public void setPreferences(String strKeyPreferences, String strValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(strKeyPreferences, strValue);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public String getPreferences(String strKeyPreferences, String defaultValue) {
        // Restore preferences
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        String strPreferences = preferences.getString(strKeyPreferences, defaultValue);
        return strPreferences;
    }

    /**
     * A key written here must be read with getIntPreferences: SharedPreferences throws
     * ClassCastException when getString reads an int value.
     */
    public void setIntPreferences(String strKeyPreferences, int iValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(strKeyPreferences, iValue);
        editor.commit();
    }

    public int getIntPreferences(String strKeyPreferences, int iDefaultValue) {
        // Restore preferences
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        int iPreferences = preferences.getInt(strKeyPreferences, iDefaultValue);
        return iPreferences;
    }

    /**
     * The "pos" extra is a string tab index: "0" for FDS, "1" for PEC, "2" for EP. The three plain
     * handlers leave the shared status lists as they are, so a filter chosen earlier stays in
     * force.
     */
    public void ep_view(View view) {

        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "2");
        startActivity(i);
    }

    public void fds_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "0");
        startActivity(i);
    }

    public void pec_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "1");
        startActivity(i);
    }

    /**
     * The filtered handlers clear the category's shared status list on myApplication and fill it
     * before starting the screen, which reads it from there.
     */
    public void fds_rejeter_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Rejeté");
        startActivity(i);
    }

    /**
     * FDS in progress covers three statuses: "Traité", "Déposé" and "En cours de paiement".
     */
    public void fds_en_cours_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Traité");
        myApplication.getInstance().choixStatutfds.add("Déposé");
        myApplication.getInstance().choixStatutfds.add("En cours de paiement");
        startActivity(i);
    }

    public void fds_paye_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "0");
        myApplication.getInstance().choixStatutfds.clear();
        myApplication.getInstance().choixStatutfds.add("Payé");
        startActivity(i);
    }

    public void ep_rejeter_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("Rejeté");
        myApplication.getInstance().choixStatutep.add("Annulé");
        startActivity(i);
    }

    public void ep_en_cours_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("En cours");
        startActivity(i);
    }

    /**
     * The EP paid panel filters on "Traité", not on "Payé".
     */
    public void ep_paye_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "2");
        myApplication.getInstance().choixStatutep.clear();
        myApplication.getInstance().choixStatutep.add("Traité");
        startActivity(i);
    }

    public void pec_rejeter_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("Rejeté");
        myApplication.getInstance().choixStatutpec.add("Annulé");
        startActivity(i);
    }

    /**
     * PEC in progress covers "En cours", "Livré" and "Reçu".
     */
    public void pec_en_cours_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("En cours");
        myApplication.getInstance().choixStatutpec.add("Livré");
        myApplication.getInstance().choixStatutpec.add("Reçu");
        startActivity(i);
    }

    public void pec_paye_view(View view) {
        orientation = false;
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        i.putExtra("pos", "1");
        myApplication.getInstance().choixStatutpec.clear();
        myApplication.getInstance().choixStatutpec.add("Payé");
        startActivity(i);
    }
}

/*
 * Shows one file's acts as a strip of numbered buttons, one per element of the application-wide
 * myFDS_Detail_Files list, and fills the detail text views with the values of the selected act.
 * onCreate and verify_Inv run the same build: clear the strip, choose a button size, margin and
 * text size from the screen's orientation, pixel width and diagonal, then add one button per
 * element and select the first. The strip is rebuilt again by verify_Inv, which is posted to the
 * UI thread from a background thread and also called by a local broadcast receiver that is
 * registered only between onResume and onPause. The current selection is kept only in the button
 * text colours, which onClick_btn sets. When no network is connected, a dialog that cannot be
 * dismissed offers a retry or a move to Activity_Main.
 */
package com.tallaren.mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import classes.Element_FDS_Detail;

import services.myServices;

/**
 * The strip, the counter i and the cached text views are fields because both build passes write
 * them, and every button listener reassigns tv_Numero_Dossier when it is clicked.
 */
public class Activity_Dossier_Sous_Detail extends FragmentActivity{

    private TextView tv_dossier_date_acte, tv_date_aujourd_hui, tv_curent_page;
    private TextView tv_Numero_Dossier;
    private ListView lvFILES;
    /**
     * Set to this in onCreate and again in verify_Inv; isNetworkAvailable and the dialog builder
     * read it, so it must be assigned before isInternetActivated runs.
     */
    private Context mContext;
    private String sCodeDossier;
    /**
     * Log tag, used only by the trace messages in the size rules.
     */
    private static final String TAG = "LAMAS";
    private LinearLayout linear_layout_pagination;
    /**
     * Button counter shared by both build passes. It is reset to 0 before each loop so the buttons
     * are numbered from 1, and each number also becomes the button's view id, which onClick_btn
     * matches against.
     */
    int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_dossier_sous_detail_fds);
            mContext = this;

            // With an empty list (acts not yet downloaded) no button is added; mReceiver rebuilds
            // the strip when they arrive.

            tv_date_aujourd_hui = ((TextView) findViewById(R.id.tv_date_aujourd_hui));
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
            tv_curent_page = ((TextView) findViewById(R.id.tv_curent_page));

            // The file code comes from the launching intent; if the extra is missing the value is
            // null and the header reads "Code : null".
            sCodeDossier = getIntent().getStringExtra("sCodeDossier");

            // Restart numbering at 1 for this pass.
            i = 0;

            linear_layout_pagination = (LinearLayout) findViewById(R.id.linear_layout_pagination);
            // Clearing first keeps a rebuild from appending a second set of buttons after the old
            // ones.
            if (linear_layout_pagination.getChildCount() > 0)linear_layout_pagination.removeAllViews();

            // Display.getWidth and getHeight give the size in the current orientation, so width <
            // height below means portrait. The values are also stored in the static myServices
            // fields that the size rules read.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            myServices.withSc = width;
            myServices.heightSc = height;

            // Starts as null, but every branch below assigns it before the loop uses it.
            LinearLayout.LayoutParams layoutParams = null;
            // Passed to setTextSize, which reads it as scaled pixels, whereas the LayoutParams
            // sizes and margins below are raw pixels.
            int iLong = 20;
            Button btnTag;

            // Approximate screen diagonal in inches, based on density
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: density 2.0 gives 320; a 720 x 1280 screen then gives 2.25 and 4.0 inches,
            // so the diagonal is sqrt(5.06 + 16), about 4.59. The int pixel counts are promoted to
            // double, so the division does not truncate.
            double densityDpi = getResources().getDisplayMetrics().density * 160;
            double screenInchesdm2 = Math.sqrt(Math.pow(dm.widthPixels / densityDpi, 2) + Math.pow(dm.heightPixels / densityDpi, 2));

            // Portrait: a chain first picks a size from the diagonal alone, then the independent
            // ifs that follow can override it. The last rule that matches wins, so the order of
            // those ifs matters.
            if (width < height) {
                // The chain covers every diagonal: 4.4 to 5.5, 4 to 4.4, 5.5 to 6.5, above 6.5,
                // and anything below 4 falls to the final else.
                if (screenInchesdm2 >= 4.4 && screenInchesdm2 <= 5.5) {
                    layoutParams = new LinearLayout.LayoutParams(160, 160);
                    iLong = 20;
                    layoutParams.setMargins(12, 12, 12, 12);
                } else if (screenInchesdm2 < 4.4 && screenInchesdm2 >= 4) {
                    layoutParams = new LinearLayout.LayoutParams(120, 120);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                } else if (screenInchesdm2 > 5.5 && screenInchesdm2 <= 6.5) {
                    layoutParams = new LinearLayout.LayoutParams(100, 100);
                    iLong = 25;
                    layoutParams.setMargins(8, 8, 8, 8);
                } else if (screenInchesdm2 > 6.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                    Log.i(TAG, "screenInchesdm3<3");
                } else {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 18;
                    layoutParams.setMargins(6, 6, 6, 6);
                }

                // Traced for the 720-pixel-wide, 4.59-inch example: the chain picks 160, this rule
                // changes it to 100, and the next rule narrows it to 80 with text size 20. No
                // later rule matches, so the buttons end up 80 by 80.
                if (myServices.withSc <= 800 && myServices.withSc > 600) {
                    layoutParams = new LinearLayout.LayoutParams(100, 100);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                // Covers only the open band 4.5 to 4.7. A diagonal of exactly 4.5 matches neither
                // this rule nor the next one, so it keeps the 100 set above.
                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>4.5&&screenInchesdm2<4.7 ) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                    Log.i(TAG, "withSc<700");
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>4.0&&screenInchesdm2<4.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>6.5) {
                    layoutParams = new LinearLayout.LayoutParams(70, 70);
                    iLong = 20;
                    layoutParams.setMargins(6, 6, 6, 6);
                }

                // Any screen 600 pixels or less in either dimension ends at 60 by 60. iLong is not
                // touched here, so the text size chosen by the earlier rules stays.
                if (myServices.withSc <= 600 || myServices.heightSc <= 600) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    layoutParams.setMargins(6, 6, 6, 6);
                }

            }
            else
            {
                // Landscape starts from 80 by 80 with text 18 and lets the ranges below override
                // it. With a width of 1920 and a 4.59-inch diagonal no rule matches, so these
                // defaults stay.
                layoutParams = new LinearLayout.LayoutParams(80, 80);
                layoutParams.setMargins(8, 8, 8, 8);
                iLong = 18;
                if (myServices.withSc <= 3000 && myServices.withSc > 2000&&screenInchesdm2>4.5&&screenInchesdm2<=5.5) {
                    layoutParams = new LinearLayout.LayoutParams(160,160);
                    iLong = 20;
                    layoutParams.setMargins(11,11,11,11);
                }

                if (myServices.withSc <= 2000 && myServices.withSc > 1000&&screenInchesdm2>=4&&screenInchesdm2<=4.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(10, 10, 10, 10);
                }
                // Overlaps the rule above it: a width of 1600 with a 4.3-inch diagonal matches
                // both, and this later rule wins with 120 by 120.
                if (myServices.withSc <= 2000 && myServices.withSc > 1500&&screenInchesdm2>=4.2&&screenInchesdm2<=4.4) {
                    layoutParams = new LinearLayout.LayoutParams(120,120);
                    iLong = 20;
                    layoutParams.setMargins(10, 10, 10, 10);
                }

                if (myServices.withSc <= 1000 && myServices.withSc > 600&&screenInchesdm2>=4&&screenInchesdm2<=4.5) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 400&&screenInchesdm2>=3.5&&screenInchesdm2<=4) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 1500 && myServices.withSc > 1000&&screenInchesdm2>=6&&screenInchesdm2<=7) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }
            }

            btnTag = new Button(this);

            // Adds one button per element, in list order. Each listener captures that iteration's
            // own final ele and curentNBR, so a click shows the values of its own element.
            for (final Element_FDS_Detail ele : myApplication.getInstance().myFDS_Detail_Files) {
                i++;
                final String curentNBR = "" + i;

                btnTag = new Button(this);
                // The id equals the displayed number; onClick_btn selects a button by comparing
                // the id's string form with that number.
                btnTag.setId(i);
                btnTag.setText("" + i);
                btnTag.setTextSize(iLong);
                btnTag.setGravity(Gravity.CENTER);
                btnTag.setTextColor(Color.WHITE);
                btnTag.setBackgroundResource(R.drawable.rounded_corner_button2);

                // onClick_btn walks only the buttons already in the strip, and this button is
                // added at the end of the iteration, so its black selected text is set directly
                // below.
                if (i == 1) {
                    onClick_btn(curentNBR);

                    btnTag.setBackgroundResource(R.drawable.rounded_corner_button2);
                    btnTag.setTextColor(Color.parseColor("#000000"));
                    tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
                    tv_Numero_Dossier.setText("Code : " + sCodeDossier);

                    tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
                    TextView tv_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);

                    // The first element's values fill the detail panel, so the screen opens on act
                    // 1. The four amounts pass through myServices.limitPrecision with 4 as the
                    // second argument, and the rate gets a " %" suffix.
                    tv_dossier_date_acte.setText(ele.getsDate_Acte());
                    tv_lib_act.setText(ele.getsLibelle_Acte());
                    ((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
                    ((TextView) findViewById(R.id.tv_dossier_montant_engage)).setText(myServices.limitPrecision(ele.getsMontant_Engage(),4));
                    ((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(),4));
                    ((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(),4));
                    ((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
                }

                // A click recolours the strip through onClick_btn, which by now can find this
                // button by its id, then refills the same views as the first-element block, using
                // this element's values.
                btnTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClick_btn(curentNBR);

                        tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
                        tv_Numero_Dossier.setText("Code : " + sCodeDossier);

                        tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
                        TextView tv_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);

                        tv_dossier_date_acte.setText(ele.getsDate_Acte());
                        tv_lib_act.setText(ele.getsLibelle_Acte());
                        ((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
                        ((TextView) findViewById(R.id.tv_dossier_montant_engage)).setText(myServices.limitPrecision(ele.getsMontant_Engage(),4));
                        ((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(),4));
                        ((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(),4));
                        ((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
                    }
                });

                // Every button shares the one layoutParams instance, so all of them get the size
                // and margins chosen above.
                linear_layout_pagination.addView(btnTag, layoutParams);
            }

            // verify_Inv changes views, so the background thread posts it to the UI thread: once
            // at once, again after 500 ms, and a third time after the try. If the sleep is
            // interrupted, the second post is skipped but the third still runs. Each call clears
            // and rebuilds the strip, which puts the selection back on button 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                verify_Inv();
                            }
                        });
                        Thread.sleep(500);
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
                            verify_Inv();
                        }
                    });
                }
            }).start();

        } catch (Exception ex) {
            // Any exception during setup, such as a missing view, closes the screen. The network
            // check below still runs after the catch.
            finish();
        }

        // Runs on every creation after the strip is built, so if the device is offline the dialog
        // appears over it.
        isInternetActivated();
    }

    /**
     * Rebuilds the strip the same way onCreate does, without setContentView and without starting
     * the background thread. Because it reads the shared list again on each call, the buttons
     * reflect any change to that list since the last pass.
     */
    public void verify_Inv() {
        try {
            mContext = this;

            tv_date_aujourd_hui = ((TextView) findViewById(R.id.tv_date_aujourd_hui));
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
            tv_curent_page = ((TextView) findViewById(R.id.tv_curent_page));

            sCodeDossier = getIntent().getStringExtra("sCodeDossier");

            // Reset so the new buttons are numbered from 1 again and get ids 1, 2 and so on.
            i = 0;

            linear_layout_pagination = (LinearLayout) findViewById(R.id.linear_layout_pagination);
            if (linear_layout_pagination.getChildCount() > 0)linear_layout_pagination.removeAllViews();

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            myServices.withSc = width;
            myServices.heightSc = height;

            LinearLayout.LayoutParams layoutParams = null;
            int iLong = 20;
            Button btnTag;

            // Approximate screen diagonal in inches, based on density
            DisplayMetrics dm = getResources().getDisplayMetrics();
            double densityDpi = getResources().getDisplayMetrics().density * 160;
            double screenInchesdm2 = Math.sqrt(Math.pow(dm.widthPixels / densityDpi, 2) + Math.pow(dm.heightPixels / densityDpi, 2));

            // Same size rules as in onCreate, so a change to one copy has to be made in the other
            // as well, or the first frame and the rebuilt strip will differ.
            if (width < height) {
                if (screenInchesdm2 >= 4.4 && screenInchesdm2 <= 5.5) {
                    layoutParams = new LinearLayout.LayoutParams(160, 160);
                    iLong = 20;
                    layoutParams.setMargins(12, 12, 12, 12);
                } else if (screenInchesdm2 < 4.4 && screenInchesdm2 >= 4) {
                    layoutParams = new LinearLayout.LayoutParams(120, 120);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                } else if (screenInchesdm2 > 5.5 && screenInchesdm2 <= 6.5) {
                    layoutParams = new LinearLayout.LayoutParams(100, 100);
                    iLong = 25;
                    layoutParams.setMargins(8, 8, 8, 8);
                } else if (screenInchesdm2 > 6.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                    Log.i(TAG, "screenInchesdm3<3");
                } else {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 18;
                    layoutParams.setMargins(6, 6, 6, 6);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600) {
                    layoutParams = new LinearLayout.LayoutParams(100, 100);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>4.5&&screenInchesdm2<4.7 ) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>4.0&&screenInchesdm2<4.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 600&&screenInchesdm2>6.5) {
                    layoutParams = new LinearLayout.LayoutParams(70, 70);
                    iLong = 20;
                    layoutParams.setMargins(6, 6, 6, 6);
                }

                if (myServices.withSc <= 600 || myServices.heightSc <= 600) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    layoutParams.setMargins(6, 6, 6, 6);
                }

            }
            else
            {
                layoutParams = new LinearLayout.LayoutParams(80, 80);
                layoutParams.setMargins(8, 8, 8, 8);
                iLong = 18;
                if (myServices.withSc <= 3000 && myServices.withSc > 2000&&screenInchesdm2>4.5&&screenInchesdm2<=5.5) {
                    layoutParams = new LinearLayout.LayoutParams(160,160);
                    iLong = 20;
                    layoutParams.setMargins(11,11,11,11);
                }

                if (myServices.withSc <= 2000 && myServices.withSc > 1000&&screenInchesdm2>=4&&screenInchesdm2<=4.5) {
                    layoutParams = new LinearLayout.LayoutParams(80, 80);
                    iLong = 20;
                    layoutParams.setMargins(10, 10, 10, 10);
                }
                if (myServices.withSc <= 2000 && myServices.withSc > 1500&&screenInchesdm2>=4.2&&screenInchesdm2<=4.4) {
                    layoutParams = new LinearLayout.LayoutParams(120,120);
                    iLong = 20;
                    layoutParams.setMargins(10, 10, 10, 10);
                }

                if (myServices.withSc <= 1000 && myServices.withSc > 600&&screenInchesdm2>=4&&screenInchesdm2<=4.5) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 800 && myServices.withSc > 400&&screenInchesdm2>=3.5&&screenInchesdm2<=4) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }

                if (myServices.withSc <= 1500 && myServices.withSc > 1000&&screenInchesdm2>=6&&screenInchesdm2<=7) {
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    iLong = 20;
                    layoutParams.setMargins(8, 8, 8, 8);
                }
            }

            btnTag = new Button(this);

            // If the shared list is empty, the strip stays cleared and the detail views keep
            // whatever they showed before.
            for (final Element_FDS_Detail ele : myApplication.getInstance().myFDS_Detail_Files) {
                i++;
                final String curentNBR = "" + i;

                btnTag = new Button(this);
                btnTag.setId(i);
                btnTag.setText("" + i);
                btnTag.setTextSize(iLong);
                btnTag.setGravity(Gravity.CENTER);
                btnTag.setTextColor(Color.WHITE);
                btnTag.setBackgroundResource(R.drawable.rounded_corner_button2);

                // Selects and displays the first act again, exactly as the first build does.
                if (i == 1) {
                    onClick_btn(curentNBR);

                    btnTag.setBackgroundResource(R.drawable.rounded_corner_button2);
                    btnTag.setTextColor(Color.parseColor("#000000"));
                    tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
                    tv_Numero_Dossier.setText("Code : " + sCodeDossier);

                    tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
                    TextView tv_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);

                    tv_dossier_date_acte.setText(ele.getsDate_Acte());
                    tv_lib_act.setText(ele.getsLibelle_Acte());
                    ((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
                    ((TextView) findViewById(R.id.tv_dossier_montant_engage)).setText(myServices.limitPrecision(ele.getsMontant_Engage(),4));
                    ((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(),4));
                    ((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(),4));
                    ((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
                }

                // The listener writes the amounts through limitPrecision with 4, the same as the
                // first-element block, so values look the same whether they are shown on build or
                // on click.
                btnTag.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClick_btn(curentNBR);

                        tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
                        tv_Numero_Dossier.setText("Code : " + sCodeDossier);

                        tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
                        TextView tv_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);

                        tv_dossier_date_acte.setText(ele.getsDate_Acte());
                        tv_lib_act.setText(ele.getsLibelle_Acte());
                        ((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
                        ((TextView) findViewById(R.id.tv_dossier_montant_engage)).setText(myServices.limitPrecision(ele.getsMontant_Engage() , 4));
                        ((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base() , 4));
                        ((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse() , 4));
                        ((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
                    }
                });

                // layoutParams is shared by all the buttons in this pass, as in onCreate.
                linear_layout_pagination.addView(btnTag, layoutParams);
            }
        } catch (Exception ex) {
            // Any failure during a rebuild closes the screen, including a rebuild triggered by the
            // broadcast receiver.
            finish();
        }
    }

    /**
     * Returns true only when there is an active network and it reports connected.
     * getActiveNetworkInfo returns null when no network is active, which is why null is checked
     * first.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void isInternetActivated() {
        // Does nothing when a network is connected; otherwise it builds and shows the dialog.
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));

            // setCancelable(false) stops the back key and outside touches from dismissing the
            // dialog, so the user has to choose one of its two buttons.
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens Activity_Main on top; this activity is not finished here.
                            Intent intent = new Intent(mContext, Activity_Main.class);
                            startActivity(intent);
                        }
                    })
                    .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Closing the dialog first and then checking again means a fresh
                            // dialog appears if the device is still offline, and nothing more
                            // appears once it is online.
                            dialog.cancel();
                            isInternetActivated();
                        }
                    });

            android.app.Dialog myDialog = builder.create();
            myDialog.show();
        }
    }

    /**
     * Marks the button whose id matches nbr with black text and all the others with white; both
     * use the same background, so text colour alone shows the selection. For example, "3" matches
     * the button with id 3, and if no id matches, every button turns white.
     */
    public void onClick_btn(String nbr) {
        try {
            // This local i hides the field, so the shared build counter is not changed.
            for (int i = 0; i < linear_layout_pagination.getChildCount(); i++) {
                // A child that is not a Button throws ClassCastException here; the empty catch
                // swallows it, and the children after it are not recoloured.
                Button b = (Button) linear_layout_pagination.getChildAt(i);
                if (("" + b.getId()).equals(nbr)) {
                    b.setBackgroundResource(R.drawable.rounded_corner_button2);
                    b.setTextColor(Color.parseColor("#000000"));
                } else {
                    b.setBackgroundResource(R.drawable.rounded_corner_button2);
                    b.setTextColor(Color.WHITE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Closes the screen; the View argument is not used, but the public void (View) form is the one
     * a layout's android:onClick attribute requires.
     */
    public void onClick_tv_retour(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back just ends this activity with finish().
        finish();
    }

    // The acts downloaded by myFDS_Detail fill the strip; a download without acts closes the screen.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // equals is called on the literal, so a missing sStatu extra gives false instead of a
            // NullPointerException, and that case also closes the screen.
            if ("success".equals(intent.getStringExtra("sStatu"))) verify_Inv(); else finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Listens for action "FDS_Detail" only while the activity is resumed, so broadcasts sent
        // while it is paused are not received. LocalBroadcastManager delivers on the main thread,
        // so verify_Inv can change views directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("FDS_Detail"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering removes the manager's reference
        // to this receiver so the paused activity is no longer rebuilt or closed by broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}

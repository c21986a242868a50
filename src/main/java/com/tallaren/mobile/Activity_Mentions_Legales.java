/*
 * Shows the legal-notice screen with today's date, which it gets from myServices, and closes
 * itself when the return view is clicked.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import services.myServices;

public class Activity_Mentions_Legales extends Activity {

    /*********************************************************************************
     ********************************DECLARATIONS*************************************
     *********************************************************************************/

    private Context mContext;

    /*********************************************************************************
     ********************************PRINCIPAL****************************************
     *********************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mentions_legales);

        mContext = this;

        // affichage date
        TextView textView = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        // The date text is produced by myServices.date_aujourd_hui and set once, at creation.
        textView.setText(myServices.date_aujourd_hui());
    }

    /*********************************************************************************
     *********************************ACTIONS*****************************************
     *********************************************************************************/

    public void onClick_tv_retour(View v) {
        // It has the public (View) signature a layout onClick handler needs; finishing returns to
        // the previous screen on the back stack.
        finish();
    }
}

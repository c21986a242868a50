/*
 * Shows the app's version name and today's date on the about screen, and the back control closes
 * the activity. If the package lookup fails, the version field shows an empty string, because
 * version keeps its initial "".
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import services.myServices;

public class Activity_A_Propos extends Activity {

    private TextView tv_appID;
    private String version = "";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_a_propos);

        mContext = this;
        
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_appID = (TextView) findViewById(R.id.tv_appID);
        tv_appID.setText(version);

        TextView tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

    }


    /**
     * Public with a single View parameter, so it can be wired from the layout's onClick attribute.
     * Calling finish returns to the previous screen.
     */
    public void onClick_tv_retour(View v) {
        finish();
    }

}

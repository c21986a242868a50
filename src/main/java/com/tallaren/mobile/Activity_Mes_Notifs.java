/*
 * Notifications screen ("Mes notifications" in the menu drawer). It hosts one Fragment_Notifs,
 * which lists myApplication.ResultNotifAll. onCreate sets the header; when the app was opened from
 * a system notification (myApplication.id_Notif) it opens that notification at once, then starts
 * myNotifs to reload the list. The fragment is put back on every onResume (coming back shows the
 * read states) and, while resumed, when myNotifs announces the reloaded list ("FDS" "success").
 */
package com.tallaren.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_NOTIF;

import services.myNotifs;
import services.myNotifsUpdate;
import services.myServices;

public class Activity_Mes_Notifs extends FragmentActivity {

	private Context mContext;
	private TextView tv_date_aujourd_hui;
	private TextView tv_curent_page;
	private ImageView imButton_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state is passed on: onResume puts a new Fragment_Notifs anyway.
		super.onCreate(null);
		this.mContext = this;
		setContentView(R.layout.layout_mes_notifs);

		/*appel service Date*/
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        /* appel service Curent Page */
        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
        tv_curent_page.setText("Notifications");

        /* Fermeture de l'ecran */
        imButton_back = (ImageView) findViewById(R.id.back);
        imButton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });

		// id_Notif is the notification the app was opened from (Activity_Main, extra "id_Notif");
		// -2 means none. It is opened like a tapped row (ListAdapter_Notif), then forgotten.
		int id_Notif = myApplication.getInstance().id_Notif;
		if (-2 != id_Notif) {
			myApplication.getInstance().id_Notif = -2;
			for (Element_NOTIF element : myApplication.getInstance().ResultNotifAll) {
				if (element.getNOTIF_ID() == id_Notif) {
					if ("UNREADED".equals(element.getNOTIF_STATUS())) {
						new myNotifsUpdate(mContext, id_Notif);
					}
					Bundle bundle = new Bundle();
					bundle.putInt("id_Notif_info", id_Notif);
					Intent myIntent = new Intent(mContext, Activity_Notif_Infos.class);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					break;
				}
			}
		}

		/*rechargement de myApplication.ResultNotifAll, apres la lecture ci-dessus*/
		new myNotifs(mContext);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("success".equals(intent.getStringExtra("sStatu"))) {
				afficher();
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter("FDS"));
		afficher();
	}

	@Override
	public void onPause()
	{
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		super.onPause();
	}

	private void afficher()
	{
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.notifs_container, new Fragment_Notifs(mContext, "", ""))
				.commit();
	}

}

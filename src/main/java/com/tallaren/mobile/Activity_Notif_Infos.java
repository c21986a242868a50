/*
 * One notification, opened from a row of Fragment_Notifs (ListAdapter_Notif) or by
 * Activity_Mes_Notifs, with the int extra "id_Notif_info" = NOTIF_ID. There is no detail call:
 * the notification is taken from myApplication.ResultNotifAll and all its fields are shown in
 * full. Both openers already send the PUT (myNotifsUpdate) for an unread one; this screen marks
 * the element itself "READED", so the list shows it read when the user comes back.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_NOTIF;

import services.myServices;

public class Activity_Notif_Infos extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notif_infos);

		TextView tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

		TextView tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
		tv_curent_page.setText("Notification");

		ImageView imButton_back = (ImageView) findViewById(R.id.back);
		imButton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		int id_Notif_info = getIntent().getExtras().getInt("id_Notif_info");

		Element_NOTIF notif = null;
		for (Element_NOTIF element : myApplication.getInstance().ResultNotifAll) {
			if (element.getNOTIF_ID() == id_Notif_info) {
				notif = element;
				break;
			}
		}
		// The list may have been reloaded without it in the meantime: nothing to show.
		if (notif == null) {
			finish();
			return;
		}

		/*Marquer comme lue*/
		notif.setNOTIF_STATUS("READED");

		((TextView) findViewById(R.id.tv_notif_numero)).setText("" + notif.getNOTIF_ID());
		((TextView) findViewById(R.id.tv_notif_titre)).setText(notif.getNOTIF_TITLE());
		((TextView) findViewById(R.id.tv_notif_message)).setText(notif.getNOTIF_MESSAGE());
		((TextView) findViewById(R.id.tv_notif_expediteur)).setText(notif.getNOTIF_SENDER());
		((TextView) findViewById(R.id.tv_notif_destinataire)).setText(notif.getNOTIF_ID_USER());
		((TextView) findViewById(R.id.tv_notif_date)).setText(notif.getNOTIF_CREATION_DATE() + " " + notif.getHEURE());
		((TextView) findViewById(R.id.tv_notif_expiration)).setText(notif.getNOTIF_EXPIATION_DATE());
		((TextView) findViewById(R.id.tv_notif_statut)).setText(notif.getNOTIF_STATUS());
		((TextView) findViewById(R.id.tv_notif_date_statut)).setText(notif.getNOTIF_CHANG_STATUS_DATE());
	}

}

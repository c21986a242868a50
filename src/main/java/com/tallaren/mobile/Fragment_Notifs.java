/*
 * Lists notifications in a ListView by copying the shared ResultNotifAll collection from
 * myApplication into a new list and binding it through ListAdapter_Notif. The list is built once
 * in onCreateView.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_Notif;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import classes.Element_NOTIF;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Notifs extends Fragment{

	private Context mContext;
	private Activity mActivity;
	private ListView lvFILES;

	static private final String TAG = "LAMAS";

	public Fragment_Notifs(Context context, String filtre, String parametreFiltrage) {
		mContext = context;
	};

	// Used by the system when it recreates the fragment; onCreate sets the context.
	public Fragment_Notifs() {
	}

	private List<Element_NOTIF> listNotif;
	private ListAdapter_Notif adapter;



	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both constructors lead here, so the host activity replaces any context passed in before
		// onCreateView uses mContext for the adapter.
		mContext = getActivity();
		mActivity = getActivity();
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}



	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notifs, container, false);
		
		
		lvFILES = (ListView) view.findViewById(R.id.myFiles);
		
		ShowData("", "", "", "") ;

		return view;
	}
	
	
	
	private void ShowData(String sDate,String sDy,String sExpediteur1,String sExpediteur2){
		
		
		listNotif= new ArrayList<Element_NOTIF>();

		// Vider info
		listNotif.clear();

		// The adapter gets its own list, so later changes to ResultNotifAll's membership do not
		// show until ShowData runs again.
		listNotif.addAll(myApplication.getInstance().ResultNotifAll) ;
		// Attach the notification list to the ListView
		adapter = new ListAdapter_Notif(mContext, R.layout.listview_mesnotifs, listNotif);
		lvFILES.setAdapter(adapter);
	}
	

}

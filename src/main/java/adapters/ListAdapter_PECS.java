/*
 * Binds each Element_PECS to a row showing the dossier code, the processing and deposit dates, the
 * status, and a fixed folder icon. Tapping the row opens Activity_Dossier_Detail with the dossier
 * type "PEC" and the row's code. The constructor also creates a myPECS_Detail and ignores
 * NoClassDefFoundError.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_PECS;

import com.tallaren.mobile.Activity_Dossier_Detail;
import com.tallaren.mobile.R;

import java.util.List;

import services.myPECS_Detail;

public class ListAdapter_PECS extends ArrayAdapter<Element_PECS> {

    private static final String TAG = "LAMAS";
    private Context mContext;
    private int iResourceId;
    private myPECS_Detail myPECS_DetailFile;

    public ListAdapter_PECS(Context _context, int _iResourceID, List<Element_PECS> objects) {
        super(_context, _iResourceID, objects);
        mContext = _context;
        iResourceId = _iResourceID;
        // If myPECS_Detail cannot be loaded, the field stays null. getView never reads it, so rows
        // still render.
        try {
            myPECS_DetailFile = new myPECS_Detail(mContext);
        } catch(NoClassDefFoundError e) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _view = convertView;

        // Reuses the recycled row, or inflates the resource given to the constructor without
        // attaching it to the parent.
        if (_view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _view = inflater.inflate(iResourceId, parent, false);
        }

        // getItem reads from the list passed to the constructor, through ArrayAdapter.
        Element_PECS pecs_data = getItem(position);
        final String sCode_Dossier = pecs_data.getsCode_Dossier();
        final String sStatu_PEC = pecs_data.getsStatu_PEC();
        final String sDate_Depot = pecs_data.getsDate_Depot();
        final String sDate_Traitement = pecs_data.getsDate_Traitement();

        final LinearLayout LinearDossier = (LinearLayout) _view.findViewById(R.id.LinearDossier);
        final ImageView ivDossier = (ImageView) _view.findViewById(R.id.ivDossier);
        final TextView tv_Numero = (TextView) _view.findViewById(R.id.tv_Numero);
        final TextView tv_Date_Traitement = (TextView) _view.findViewById(R.id.tv_Date_Traitement);
        final TextView tv_Date_Depot = (TextView) _view.findViewById(R.id.tv_Date_Depot);
        final TextView tv_Etat = (TextView) _view.findViewById(R.id.tv_Etat);

        tv_Numero.setText(sCode_Dossier);
        tv_Date_Traitement.setText(sDate_Traitement);
        // An empty processing date shows the "-/-/--" placeholder. A null date does not match and
        // is passed to setText as is.
        if("".equals(sDate_Traitement)) {
            tv_Date_Traitement.setText("-/-/--");
        }
        tv_Date_Depot.setText(sDate_Depot);
        tv_Etat.setText(sStatu_PEC);

        // The same folder drawable is set on every bind, whatever the status.
        ivDossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dossier_pec));

        // The listener captures this bind's final sCode_Dossier, so a recycled row always opens
        // the dossier it currently shows.
        LinearDossier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                // The keys "sTypeDossier" and "sCodeDossier" must match what
                // Activity_Dossier_Detail reads.
                bundle.putString("sTypeDossier", "PEC");
                bundle.putString("sCodeDossier", sCode_Dossier);
                Intent myIntent = new Intent(mContext, Activity_Dossier_Detail.class);
                myIntent.putExtras(bundle);
                mContext.startActivity(myIntent);
            }
        });

        return _view;
    }

}

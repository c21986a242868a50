/*
 * Binds each Element_FDS into a row with its code, deposit date, processing date and a possibly
 * shortened status, using the FDS folder icon. Tapping a row opens Activity_Dossier_Detail with
 * type "FDS" for that code. Each bind rewrites every field and the listener, so recycled rows show
 * only their current item.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_FDS;

import com.tallaren.mobile.Activity_Dossier_Detail;
import com.tallaren.mobile.R;

import java.util.List;

import services.myFDS_Detail;

public class ListAdapter_FDS extends ArrayAdapter<Element_FDS> {
    private static final String TAG = "LAMAS";
    private myFDS_Detail myFDS_DetailFile;
    private Context mContext;
    private int iResourceId;

    public ListAdapter_FDS(Context context, int resource, List<Element_FDS> objects) {
        super(context, resource, objects);

        mContext = context;
        iResourceId = resource;
        // A NoClassDefFoundError while building myFDS_Detail is logged and leaves the field null
        // rather than stopping construction; getView never reads the field.
        try{
            myFDS_DetailFile = new myFDS_Detail(mContext);
        }catch (NoClassDefFoundError e){
            Log.i(TAG, "Activity_Menu_Principal - myEPSFILES - NoClassDefFoundError");
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation happens only when the list has no view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(iResourceId, parent, false);
        }

        // get all UI view
        Element_FDS dossier = getItem(position);

        final String sCode_Dossier = dossier.getsCode_Dossier();
        final String sEtat = dossier.getsStatu();
        String sDateDepot = dossier.getsDate_Depot();
        String sDateTraitement = dossier.getsDate_Traitement();

        LinearLayout LinearLayout_Dossier = (LinearLayout) convertView.findViewById(R.id.LinearDossier);
        ImageView iv_Dossier = (ImageView) convertView.findViewById(R.id.ivDossier);

        TextView tv_Numero = (TextView) convertView.findViewById(R.id.tv_Numero);
        TextView tv_Date_Traitement = (TextView) convertView.findViewById(R.id.tv_Date_Traitement);
        TextView tv_Date_Depot = (TextView) convertView.findViewById(R.id.tv_Date_Depot);
        TextView tv_Etat = (TextView) convertView.findViewById(R.id.tv_Etat);

        // set value into textview

        tv_Numero.setText(sCode_Dossier + " ");
        tv_Date_Traitement.setText(sDateTraitement);
        // Only the exact empty string becomes the placeholder "-/-/--"; any other value is shown
        // as given.
        if ("".equals(sDateTraitement)){
            tv_Date_Traitement.setText("-/-/--");
        }

        // The displayed status is kept apart from sEtat, so only the exact text "En cours de
        // paiement" is shortened to "En cours" while the original value stays intact.
        String sEtatAffiche = sEtat;
        if ("En cours de paiement".equals(sEtat)){
            sEtatAffiche = "En cours";
        }
        tv_Date_Depot.setText(sDateDepot);
        tv_Etat.setText(sEtatAffiche);
        iv_Dossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dossier_fds));

        // The listener captures this bind's code, so a reused row opens the item it currently
        // shows.
        LinearLayout_Dossier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("sTypeDossier", "FDS");
                bundle1.putString("sCodeDossier", sCode_Dossier);
                Intent actDossier = new Intent(mContext, Activity_Dossier_Detail.class);
                actDossier.putExtras(bundle1);

                mContext.startActivity(actDossier);
            }
        });
        return convertView;
    }
}

/*
 * Binds each Element_EP into a row showing its code, date and status with the EPS folder icon.
 * Tapping a row opens Activity_Dossier_Detail with type "EPS" for that code. The constructor reads
 * the number of items once, and getView uses that count to show a bottom separator under the last
 * row only.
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

import classes.Element_EP;

import com.tallaren.mobile.Activity_Dossier_Detail;
import com.tallaren.mobile.R;

import java.util.List;

import services.myEPS_Detail;

public class ListAdapter_EPS extends ArrayAdapter<Element_EP> {
    private static final String TAG = "LAMAS";
    private myEPS_Detail myEPS_DetailFile;
    private Context mContext;
    private int iResourceId;
    /**
     * Item count taken from the list at construction; later changes to the adapter's contents do
     * not update it.
     */
    private int iCount;


    public ListAdapter_EPS(Context context, int resource, List<Element_EP> objects) {
        super(context, resource, objects);
        mContext = context;
        iResourceId = resource;
        // Building myEPS_Detail is wrapped so that a NoClassDefFoundError is logged and leaves the
        // field null instead of stopping adapter creation.
        try{
            myEPS_DetailFile = new myEPS_Detail(mContext);
        }catch (NoClassDefFoundError e){
            Log.i(TAG, "Activity_Menu_Principal - myEPSFILES - NoClassDefFoundError");
        }
        iCount = objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(iResourceId, parent, false);
        }

        // get all UI view
        Element_EP dossier = getItem(position);

        final String sCode_Dossier = dossier.getsCode_Dossier();
        final String sEtat = dossier.getsStatuEP();
        String sDateDepot = dossier.getsDateEP();
        String sBenef    = dossier.getsBeneficiaire();

        LinearLayout LinearLayout_Dossier = (LinearLayout) convertView.findViewById(R.id.LinearDossier);
        ImageView iv_Dossier = (ImageView) convertView.findViewById(R.id.ivDossier);

        TextView tv_Numero = (TextView) convertView.findViewById(R.id.tv_Numero);
        TextView tv_Date_Traitement = (TextView) convertView.findViewById(R.id.tv_Date_Traitement);
        TextView tv_Date_Traitement2 = (TextView) convertView.findViewById(R.id.tv_Date_Traitement2);
        TextView tv_Date_Depot = (TextView) convertView.findViewById(R.id.tv_Date_Depot);
        TextView tv_Etat = (TextView) convertView.findViewById(R.id.tv_Etat);

        // set value into textview
        tv_Numero.setText(sCode_Dossier);
        // Both processing-date fields are cleared on each bind so recycled rows show no leftover
        // text.
        tv_Date_Traitement.setText("");
        tv_Date_Traitement2.setText("");
        tv_Date_Depot.setText(sDateDepot);
        tv_Etat.setText(sEtat);
        iv_Dossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dossier_ep));

        View bottomInterne = convertView.findViewById(R.id.Bottom_Interne);

        // only the last row shows the bottom separator
        if (position == iCount - 1){
            bottomInterne.setVisibility(View.VISIBLE);
        }else{
            bottomInterne.setVisibility(View.GONE);
        }

        // The listener is rebound on every call so the captured code matches the row's current
        // item; "EPS" is sent as the type key.
        LinearLayout_Dossier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Bundle bundle1 = new Bundle();
                bundle1.putString("sTypeDossier", "EPS");
                bundle1.putString("sCodeDossier", sCode_Dossier);
                Intent actDossier = new Intent(mContext, Activity_Dossier_Detail.class);
                actDossier.putExtras(bundle1);
                mContext.startActivity(actDossier);
            }
        });
        return convertView;
    }


}

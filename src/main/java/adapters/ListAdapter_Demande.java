/*
 * Binds each Element_demande into a row with its request id, creation date, processing date and
 * status, and picks the row icon from the request type. Tapping a row opens
 * Activity_Demande_Detail for that request. Any exception while binding starts
 * Activity_Menu_Principal instead of letting the list fail. parseDate is a separate helper that
 * reorders a day/month/year string into year/month/day.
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

import classes.Element_demande;

import com.tallaren.mobile.Activity_Demande_Detail;
import com.tallaren.mobile.Activity_Menu_Principal;
import com.tallaren.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ListAdapter_Demande extends ArrayAdapter<Element_demande> {
    private static final String TAG = "LAMAS";
    private Context mContext;
    private int iResourceId;

    public ListAdapter_Demande(Context context, int resource, List<Element_demande> objects) {
        super(context, resource, objects);
        mContext = context;
        iResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A new row is inflated only when the list offers no recycled view; otherwise the old
            // row is refilled below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(iResourceId, parent, false);
            }

            // get all UI view
            final Element_demande dmd = getItem(position);

            String sNumero = dmd.getADH_REQ_ID();
            String sEtat = dmd.getSTATUS();
            String sDateDepot = dmd.getCREATION_DATE();
            String dateTraitement = dmd.getPROCCESSING_DATE();

            LinearLayout LinearLayout_Demande = (LinearLayout) convertView.findViewById(R.id.LinearDossier);
            ImageView ivDossier = (ImageView) convertView.findViewById(R.id.ivDossier);
            TextView tv_Numero = (TextView) convertView.findViewById(R.id.tv_Numero);
            TextView tv_Date_Traitement = (TextView) convertView.findViewById(R.id.tv_Date_Traitement);
            TextView tv_Date_Depot = (TextView) convertView.findViewById(R.id.tv_Date_Depot);
            TextView tv_Etat = (TextView) convertView.findViewById(R.id.tv_Etat);


            tv_Numero.setText(sNumero);

            // set value into textview
            tv_Date_Traitement.setText(dateTraitement);

            // Only the exact empty string is replaced by the placeholder "-/-/--"; any other text,
            // including "null", is shown as it is.
            if ("".equals(dateTraitement)){
                tv_Date_Traitement.setText("-/-/--");
            }

            tv_Date_Depot.setText(sDateDepot);

            tv_Etat.setText(sEtat);
            // Only the exact status "En cours de traitement" is shortened to "En cours"; every
            // other status appears unchanged.
            if ("En cours de traitement".equals(sEtat)){
                tv_Etat.setText("En cours");
            }

            // Both branches set the drawable, so a recycled row always gets the icon of its
            // current request: type "Réclamation" gets the reclamation icon, and any other type
            // gets the exclamation icon.
            if ("Réclamation".equals(dmd.getTYPE())){
                ivDossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_reclamation));
            }else{
                ivDossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_exclamation));
            }

            // The listener reads dmd, captured fresh on each bind, and sends its type and id as
            // extras under "sTypeDemande" and "sCodeDemande".
            LinearLayout_Demande.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sTypeDemande", dmd.getTYPE());
                    bundle1.putString("sCodeDemande", dmd.getADH_REQ_ID());
                    Intent actDossier = new Intent(mContext, Activity_Demande_Detail.class);
                    actDossier.putExtras(bundle1);
                    mContext.startActivity(actDossier);
                }
            });

        }catch (Exception e){
            Intent intent = new Intent(mContext, Activity_Menu_Principal.class);
            mContext.startActivity(intent);
        }
        return convertView;
    }


    /**
     * Converts dd/MM/yyyy text to yyyy/MM/dd by parsing with one SimpleDateFormat and formatting
     * with the other, so the day and year fields swap places and the month stays in the middle.
     * Input equal to "null" in any letter case returns the empty string. Unparseable input prints
     * the stack trace and returns null.
     */
    public String parseDate(String sDate){
        if (!sDate.toLowerCase().equals("null")){
            SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
            String reformattedStr = null;
            try {

                reformattedStr = myFormat.format(fromUser.parse(sDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return reformattedStr;
        }else{
            return "";
        }
    }

}

/*
 * Fills one detail row per Element_EP_Detail, copying the act label, number, code, date, key
 * letter, value, rate, count, base amount and both practitioner counts straight into their text
 * views. An observation block is shown only when the observation text has real content. Rows get
 * no click handling, so the adapter only displays data.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_EP_Detail;

import com.tallaren.mobile.R;

import java.util.List;

import services.myEPS_Detail;

public class ListAdapter_EPS_Detail extends ArrayAdapter<Element_EP_Detail> {
    private static final String TAG = "LAMAS";
    private myEPS_Detail myEPS_DetailFile;
    private Context mContext;
    private int iResourceId;
    private int iCount;


    /**
     * iCount and myEPS_DetailFile are set here as in the EPS list adapter; getView reads neither
     * of them.
     */
    public ListAdapter_EPS_Detail(Context context, int resource, List<Element_EP_Detail> objects) {
        super(context, resource, objects);

        mContext = context;
        iResourceId = resource;
        // A NoClassDefFoundError while building myEPS_Detail is logged and leaves the field null,
        // so the adapter is still created.
        try{
            myEPS_DetailFile = new myEPS_Detail(mContext);
        }catch (NoClassDefFoundError e){
            Log.i(TAG, "Activity_Menu_Principal - myEPSFILES - NoClassDefFoundError");
        }

        iCount = objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when none is offered for reuse; every field is then overwritten
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(iResourceId, parent, false);
        }

        // get all UI view
        Element_EP_Detail acte = getItem(position);

        String sLibelle_Acte = acte.getsLibelle_Acte();
        String sNumero = acte.getsNumero();
        String sCode_Acte = acte.getsCode_Acte();
        String sDate_Acte = acte.getsDate_Acte();
        String sLettre_Cle = acte.getsLettre_Cle();
        String sValeur = acte.getsValeur();
        String sTaux = acte.getsTaux();

        String sNombre_Medecin_Controleur = acte.getsNombre_Medecin_Controleur();
        String sNombre_Medecin_Traitant = acte.getsNombre_Medecin_Traitant();
        String sNombre_Montant_Base = acte.getsNombre_Montant_Base();


        String sObservation = acte.getsObservation();

        int iNombre = acte.getiNombre();


        TextView tv_Libelle = (TextView) convertView.findViewById(R.id.tv_eps_Libelle);
        TextView tv_numeroEntente = (TextView) convertView.findViewById(R.id.tv_eps_numeroEntente);
        TextView tv_codeacte= (TextView) convertView.findViewById(R.id.tv_eps_codeacte);
        TextView tv_dateActe= (TextView) convertView.findViewById(R.id.tv_eps_dateActe);
        TextView tv_lettreCle= (TextView) convertView.findViewById(R.id.tv_eps_lettreCle);
        TextView tv_Valeur = (TextView) convertView.findViewById(R.id.tv_eps_Valeur);
        TextView tv_Taux = (TextView) convertView.findViewById(R.id.tv_eps_Taux);
        TextView tv_Nombre = (TextView) convertView.findViewById(R.id.tv_eps_Nombre);


        TextView tv_montantBase = (TextView) convertView.findViewById(R.id.tv_eps_montantBase);
        TextView tv_nbrMedecinControl = (TextView) convertView.findViewById(R.id.tv_eps_nbrMedecinControl);
        TextView tv_nbrMedecinTrait = (TextView) convertView.findViewById(R.id.tv_eps_nbrMedecinTrait);


        LinearLayout LinearLayout_Observation = (LinearLayout) convertView.findViewById(R.id.Linear_eps_Observation);
        TextView tv_Observation = (TextView) convertView.findViewById(R.id.tv_eps_Observation);

        // set value into textview

        tv_Libelle.setText(sLibelle_Acte);

        tv_numeroEntente.setText(sNumero);
        tv_codeacte.setText(sCode_Acte);
        tv_dateActe.setText(sDate_Acte);
        tv_lettreCle.setText(sLettre_Cle);
        tv_Valeur.setText(sValeur);
        tv_Taux.setText(sTaux);
        // iNombre is an int, so it is converted with String.valueOf; passing the int to setText
        // directly would be taken as a string resource id.
        tv_Nombre.setText(String.valueOf(iNombre));


        // These three values are passed through unformatted, so the row shows exactly the text the
        // item holds.
        tv_montantBase.setText(sNombre_Montant_Base);
        tv_nbrMedecinControl.setText(sNombre_Medecin_Controleur);
        tv_nbrMedecinTrait.setText(sNombre_Medecin_Traitant);


        tv_Observation.setText(sObservation);

        // The block is hidden for an empty observation and for the literal text "null". Both
        // branches set visibility, so a recycled row that hid the block can show it again for an
        // item with an observation.
        if (sObservation.equals("") || sObservation.equals("null")){
            LinearLayout_Observation.setVisibility(View.GONE);
        }else{
            LinearLayout_Observation.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}

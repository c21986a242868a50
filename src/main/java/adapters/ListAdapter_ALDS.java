/*
 * Binds each Element_ALDS into a row view showing its code, declaration state and declaration
 * date, and makes the row open Activity_Dossier_Detail for that code when tapped. getView inflates
 * the layout passed to the constructor only when the list offers no recycled view. It then
 * rewrites every text field, so a reused row never keeps another item's values.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_ALDS;

import com.tallaren.mobile.Activity_Dossier_Detail;
import com.tallaren.mobile.R;

import java.util.List;

import services.myServices;

public class ListAdapter_ALDS extends ArrayAdapter<Element_ALDS> {

    private Context mContext;
    private int iResourceId;

    public ListAdapter_ALDS(Context context, int resource, List<Element_ALDS> objects) {
        super(context, resource, objects);

        mContext = context;
        iResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation happens only for a fresh row; passing parent with false takes layout params
        // from the list without attaching the view, since the list attaches what getView returns.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(iResourceId, parent, false);
        }

        // get all UI view
        Element_ALDS dossier = getItem(position);

        final String sCode_Dossier = dossier.getsCode_Dossier();
        final String sEtat = dossier.getsEtat_Declaration();
        final String sDateDeclaration = dossier.getsDateDeclaration();
        String sBenef = dossier.getsBeneficiaire();
        String sMaladie = dossier.getsMaladie();

        LinearLayout LinearLayout_Dossier = (LinearLayout) convertView.findViewById(R.id.LinearDossier);

        TextView tv_NumeroLib = (TextView) convertView.findViewById(R.id.tv_NumeroLib);
        TextView tv_Numero = (TextView) convertView.findViewById(R.id.tv_Numero);
        TextView tv_Date_Traitement = (TextView) convertView.findViewById(R.id.tv_Date_Traitement);
        TextView tv_Etat = (TextView) convertView.findViewById(R.id.tv_Etat);
        TextView tv_Date_Traitement2 = (TextView) convertView.findViewById(R.id.tv_Date_Traitement2);
        TextView tv_Date_Depot2 = (TextView) convertView.findViewById(R.id.tv_Date_Depot2);

        // set value into textview
        tv_Numero.setText(sCode_Dossier);
        // The label and both processing-date fields get fixed text on every bind, clearing
        // whatever a recycled row showed before.
        tv_NumeroLib.setText("Code ALD : ");
        tv_Date_Traitement.setText("");
        tv_Date_Traitement2.setText("");
        tv_Date_Depot2.setText("Date Déclaration : " + sDateDeclaration);

        tv_Etat.setText(sEtat);

        // hide the processing date columns on narrow screens
        if (myServices.withSc < 500){
            tv_Date_Traitement.setVisibility(View.GONE);
            tv_Date_Traitement2.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and captures this item's code, so a recycled
        // row opens the item it now shows; the type "ALDS" tells the detail screen which kind of
        // record the code belongs to.
        LinearLayout_Dossier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("sTypeDossier", "ALDS");
                bundle1.putString("sCodeDossier", sCode_Dossier);

                Intent actDossier = new Intent(mContext, Activity_Dossier_Detail.class);
                actDossier.putExtras(bundle1);

                mContext.startActivity(actDossier);
            }
        });
        return convertView;
    }
}

/*
 * Fills each row with one Element_FDS_Detail act: its date, label, committed, base and reimbursed
 * amounts, rate and count, each copied unchanged into its own text view. There is no click
 * handling and no conditional layout. Every field is overwritten on each bind, which keeps
 * recycled rows correct.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import classes.Element_FDS_Detail;

import com.tallaren.mobile.R;

import java.util.List;

import services.myFDS_Detail;

public class ListAdapter_FDS_Detail extends ArrayAdapter<Element_FDS_Detail> {
    private static final String TAG = "LAMAS";
    private myFDS_Detail myFDS_DetailFile;
    private Context mContext;
    private int iResourceId;

    public ListAdapter_FDS_Detail(Context context, int resource, List<Element_FDS_Detail> objects) {
        super(context, resource, objects);

        mContext = context;
        iResourceId = resource;
        // A NoClassDefFoundError from building myFDS_Detail is swallowed without logging and
        // leaves the field null; getView does not use it.
        try{
            myFDS_DetailFile = new myFDS_Detail(mContext);
        }catch (NoClassDefFoundError e){
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list passes no recycled view; otherwise the old view is
        // refilled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(iResourceId, parent, false);
        }

        // get all UI view
        Element_FDS_Detail acte = getItem(position);

        String sDate_Acte = acte.getsDate_Acte();
        String sLibelle_Acte = acte.getsLibelle_Acte();
        String sMontant_Engage  = acte.getsMontant_Engage();
        String sMontant_Base  = acte.getsMontant_Base();
        String sMontant_Rembourse  = acte.getsMontant_Rembourse();
        String sTaux  = acte.getsTaux();
        int iNombre  = acte.getiNombre();

        TextView tv_Libelle = (TextView) convertView.findViewById(R.id.tv_fds_Libelle);
        TextView tv_dateacte = (TextView) convertView.findViewById(R.id.tv_fdsDetail_dateacte);
        TextView tv_montantengage = (TextView) convertView.findViewById(R.id.tv_fdsDetail_montantengage);
        TextView tv_montantbase = (TextView) convertView.findViewById(R.id.tv_fdsDetail_montantbase);
        TextView tv_montantrembourse = (TextView) convertView.findViewById(R.id.tv_fdsDetail_montantrembourse);
        TextView tv_taux = (TextView) convertView.findViewById(R.id.tv_fdsDetail_taux);
        TextView tv_Nombre = (TextView) convertView.findViewById(R.id.tv_fdsDetail_nombre);


        // set value into textview

        tv_dateacte.setText(sDate_Acte);
        tv_Libelle.setText(sLibelle_Acte);
        tv_montantengage.setText(sMontant_Engage);
        tv_montantbase.setText(sMontant_Base);
        tv_montantrembourse.setText(sMontant_Rembourse);
        tv_taux.setText(sTaux);

        // The count is an int, so String.valueOf turns it into text; handing the int straight to
        // setText would make it a string resource id.
        tv_Nombre.setText(String.valueOf(iNombre));




        return convertView;
    }
}

/*
 * Binds each Element_PECS_Detail to a read-only row showing an act's label, date, quote amount,
 * base amount, rate, reimbursed amount, amount per member, and count. The rows have no click
 * handling. As in the PECS list adapter, the constructor creates a myPECS_Detail and swallows
 * NoClassDefFoundError, leaving the field null.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import classes.Element_PECS_Detail;

import com.tallaren.mobile.R;

import java.util.List;

import services.myPECS_Detail;

public class ListAdapter_PECS_Detail extends ArrayAdapter<Element_PECS_Detail> {

    private static final String TAG = "LAMAS";
    private Context mContext;
    private int iResourceId;
    private myPECS_Detail myPECS_DetailFile;

    public ListAdapter_PECS_Detail(Context _context, int _iResourceID, List<Element_PECS_Detail> objects) {
        super(_context, _iResourceID, objects);
        mContext = _context;
        iResourceId = _iResourceID;
        // On NoClassDefFoundError the field stays null. getView does not use it, so binding is
        // unaffected.
        try {
            myPECS_DetailFile = new myPECS_Detail(mContext);
        } catch(NoClassDefFoundError e) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _view = convertView;

        // A recycled row is reused. Otherwise the constructor's layout is inflated with
        // attachToRoot false, so the ListView can attach it.
        if (_view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _view = inflater.inflate(iResourceId, parent, false);
        }

        // getItem returns the element at this position from the list given to the constructor.
        Element_PECS_Detail pecs_data = getItem(position);
        final String sDate_Acte = pecs_data.getsDate_Acte();
        final String sLibelle_Acte = pecs_data.getsLibelle_Acte();
        // The amounts and rate arrive as strings, and this adapter shows them exactly as the
        // element holds them, with no number or currency formatting.
        final String sMontant_Devis = pecs_data.getsMontant_Devis();
        final String sMontant_Base = pecs_data.getsMontant_Base();
        final String sTaux = pecs_data.getsTaux();
        final String sMontant_Rembourse = pecs_data.getsMontant_Rembourse();
        final String sMontant_Par_Adherent = pecs_data.getsMontant_Par_Adherent();
        // The count is the only numeric field and is read as an int.
        final int iNombre = pecs_data.getiNombre();

        final TextView tv_pecsDetail_Libelle = (TextView) _view.findViewById(R.id.tv_pecsDetail_Libelle);
        final TextView tv_pecsDetail_dateacte = (TextView) _view.findViewById(R.id.tv_pecsDetail_dateacte);
        final TextView tv_pecsDetail_montantdevis = (TextView) _view.findViewById(R.id.tv_pecsDetail_montantdevis);
        final TextView tv_pecsDetail_montantbase = (TextView) _view.findViewById(R.id.tv_pecsDetail_montantbase);
        final TextView tv_pecsDetail_montantrembourse = (TextView) _view.findViewById(R.id.tv_pecsDetail_montantrembourse);
        final TextView tv_pecsDetail_montantparadherent = (TextView) _view.findViewById(R.id.tv_pecsDetail_montantparadherent);
        final TextView tv_pecsDetail_taux = (TextView) _view.findViewById(R.id.tv_pecsDetail_taux);
        final TextView tv_pecsDetail_nombre = (TextView) _view.findViewById(R.id.tv_pecsDetail_nombre);

        tv_pecsDetail_Libelle.setText(sLibelle_Acte);
        tv_pecsDetail_dateacte.setText(sDate_Acte);
        tv_pecsDetail_montantdevis.setText(sMontant_Devis);
        tv_pecsDetail_montantbase.setText(sMontant_Base);
        tv_pecsDetail_montantrembourse.setText(sMontant_Rembourse);
        tv_pecsDetail_montantparadherent.setText(sMontant_Par_Adherent);
        tv_pecsDetail_taux.setText(sTaux);
        // String.valueOf is needed here, because TextView.setText(int) would look up a string
        // resource with that id instead of showing the number.
        tv_pecsDetail_nombre.setText(String.valueOf(iNombre));

        return _view;
    }

}

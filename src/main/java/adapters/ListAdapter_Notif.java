/*
 * Binds each Element_NOTIF to a list row showing its id, a shortened title and message, its
 * creation date and its status, with a dot icon for unread items. The title and message lengths
 * come from myServices.withSc, myServices.heightSc and a screen diagonal computed from the display
 * metrics. Tapping a row marks an unread notification as read through myNotifsUpdate, updates the
 * element's status in memory, and then opens Activity_Notif_Infos with the notification id. The
 * limit and parseDate helpers are plain string utilities.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_NOTIF;

import com.tallaren.mobile.Activity_Notif_Infos;
import com.tallaren.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import services.myNotifsUpdate;
import services.myServices;

public class ListAdapter_Notif extends ArrayAdapter<Element_NOTIF> {

    private static final String TAG = "LAMAS";
    private Context mContext;
    private int iResourceId;

    /*
     * Notif Data
     */
    public ListAdapter_Notif(Context _context, int _iResourceID, List<Element_NOTIF> objects) {
        super(_context, _iResourceID, objects);
        mContext = _context;
        iResourceId = _iResourceID;

    }

    /**
     * Keeps the first limit characters and adds "...", so the result can be up to limit + 3 long:
     * limit("abcdef", 4) gives "abcd...". A string of exactly limit characters is returned
     * unchanged.
     */
    public static String limit(String string, int limit) {
        StringBuilder sb = new StringBuilder(string);
        if (sb.length() > limit) {
            sb.setLength(limit);
            sb.append("...");
        }
            return sb.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View _view = convertView;

        // Reuses the recycled row when there is one. Passing false for attachToRoot applies the
        // parent's layout params without attaching, because the ListView attaches the row itself.
        if (_view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _view = inflater.inflate(iResourceId, parent, false);

        }

        Element_NOTIF noti_data = getItem(position);

        // Concatenating with "" turns the int id into text; TextView.setText(int) would treat it
        // as a string resource id.
        final String id_notif = "" + noti_data.getNOTIF_ID();
        final String NOTIF_TITLE = noti_data.getNOTIF_TITLE();
        final String NOTIF_MESSAGE = noti_data.getNOTIF_MESSAGE();
        final String NOTIF_STATUS = noti_data.getNOTIF_STATUS();
        final String NOTIF_CREATION_DATE = noti_data.getNOTIF_CREATION_DATE();


        TextView tv_msg = (TextView) _view.findViewById(R.id.tv_msg);

        // Screen diagonal in inches, used to pick how much text fits
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // density * DENSITY_DEFAULT (160) gives dots per inch; e.g. density 2.0 gives 320 dpi, so a
        // 1080x1920 screen is about 3.4 x 6.0 inches, diagonal about 6.9.
        double densityDpi = dm.density * DisplayMetrics.DENSITY_DEFAULT;
        double x = Math.pow(dm.widthPixels/densityDpi,2);
        double y = Math.pow(dm.heightPixels/densityDpi,2);
        double screenInches = Math.sqrt(x+y);
        String sTitre="";

        // This chain picks title and message lengths by myServices.withSc band, and every branch
        // assigns both. Example: withSc 1080 and a diagonal of 5.0 fails the first three tests and
        // the 720-1000 band, fails < 4.5, passes < 5.7, and gives 25 and 40.
        if(myServices.withSc > 4000) {
            sTitre = limit(NOTIF_TITLE,50);
            tv_msg.setText(limit(NOTIF_MESSAGE,50));
        }
        else if((myServices.withSc > 3000) && (myServices.withSc <= 4000)) {
            sTitre = limit(NOTIF_TITLE,40);
            tv_msg.setText(limit(NOTIF_MESSAGE,50));
        }
        else if(myServices.withSc <= 720) {
            sTitre = limit(NOTIF_TITLE,20);
            tv_msg.setText(limit(NOTIF_MESSAGE,30));
        }
        else {
            if((myServices.withSc < 1000) && (myServices.withSc > 720)) {
                sTitre = limit(NOTIF_TITLE,30);
                tv_msg.setText(limit(NOTIF_MESSAGE,40));
            }
            else {
                if((myServices.withSc < 2000) && (myServices.withSc >= 1000) && (screenInches < 4.5)) {
                    sTitre = limit(NOTIF_TITLE,20);
                    tv_msg.setText(limit(NOTIF_MESSAGE,30));
                }
                else {
                    if((myServices.withSc < 2000) && (myServices.withSc >= 1000) && (screenInches < 5.7)) {
                        sTitre = limit(NOTIF_TITLE,25);
                        tv_msg.setText(limit(NOTIF_MESSAGE,40));
                    }
                    else {
                        if(myServices.withSc < 3000) {
                            sTitre = limit(NOTIF_TITLE,30);
                            tv_msg.setText(limit(NOTIF_MESSAGE,45));
                        }
                        else {
                            sTitre = limit(NOTIF_TITLE,20);
                            tv_msg.setText(limit(NOTIF_MESSAGE,30));
                        }
                    }
                }
            }
        }

        // The ifs from here on run in order and each one overrides the chain above, so the last
        // matching test wins. Example: withSc 800 and 6.0 inches gets 30/40 from the chain, then
        // 15/25 at the < 1000 test, then 50/60 if heightSc < 1500. A diagonal of exactly 4.8
        // matches neither this test nor the next.
        if((myServices.withSc < 2000) && (screenInches < 5) && (screenInches > 4.8)) {
            sTitre = limit(NOTIF_TITLE,25);
            tv_msg.setText(limit(NOTIF_MESSAGE,40));
        }

        if((myServices.withSc < 2000) && (screenInches < 4.8) && (screenInches > 4)) {
            sTitre = limit(NOTIF_TITLE,20);
            tv_msg.setText(limit(NOTIF_MESSAGE, 30));
        }

        if((myServices.withSc < 1000) && (screenInches > 6.9)) {
            sTitre = limit(NOTIF_TITLE, 60);
            tv_msg.setText(limit(NOTIF_MESSAGE, 70));
        }

        if((myServices.withSc > 1000) && (screenInches > 6.5)) {
            sTitre = limit(NOTIF_TITLE, 70);
            tv_msg.setText(limit(NOTIF_MESSAGE, 80));
        }

        if((myServices.withSc < 1000) && (screenInches < 7) && (screenInches > 4)) {
            sTitre = limit(NOTIF_TITLE, 15);
            tv_msg.setText(limit(NOTIF_MESSAGE, 25));
        }

        // Comes after the > 6.5 test, so a tablet-sized diagonal replaces 70/80 with 100/110.
        if((myServices.withSc > 1500) && (screenInches > 7)) {
            sTitre = limit(NOTIF_TITLE, 100);
            tv_msg.setText(limit(NOTIF_MESSAGE, 110));
        }

        if((myServices.withSc < 1000) && (myServices.heightSc < 1500) && (screenInches < 7) && (screenInches > 5)) {
            sTitre = limit(NOTIF_TITLE, 50);
            tv_msg.setText(limit(NOTIF_MESSAGE, 60));
        }

        // Checked last, so the smallest case overrides every earlier choice.
        if((myServices.withSc < 500) && (screenInches < 4)) {
            sTitre = limit(NOTIF_TITLE, 10);
            tv_msg.setText(limit(NOTIF_MESSAGE, 25));
        }


        final LinearLayout LinearDossier = (LinearLayout) _view.findViewById(R.id.LinearDossier);
        final ImageView ivDossier = (ImageView) _view.findViewById(R.id.ivDossier);

        final TextView tv_Numero = (TextView) _view.findViewById(R.id.tv_Numero);
        final TextView tv_Date_Traitement = (TextView) _view.findViewById(R.id.tv_Date_Traitement);
        final TextView tv_Date_Depot = (TextView) _view.findViewById(R.id.tv_Date_Depot);
        final TextView tv_Etat = (TextView) _view.findViewById(R.id.tv_Etat);

        tv_Numero.setText(id_notif);
        // The shortened title is shown in the tv_Date_Traitement view. sTitre is empty only when
        // the title itself is empty, because every branch of the chain assigns it.
        tv_Date_Traitement.setText(sTitre);
        if("".equals(sTitre)) {
            tv_Date_Traitement.setText("-/-/--");
        }
        tv_Date_Depot.setText(NOTIF_CREATION_DATE);
        tv_Etat.setText(NOTIF_STATUS);
        // The long "En cours de traitement" status is shortened to "En cours".
        if("En cours de traitement".equals(NOTIF_STATUS)) {
            tv_Etat.setText("En cours");
        }

        // Only "UNREADED" and "READED" set the icon. For any other status, the icon keeps whatever
        // visibility the recycled row last had. INVISIBLE still keeps the icon's space in the
        // layout.
        if("UNREADED".equals(NOTIF_STATUS)) {
            ivDossier.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_b));
            ivDossier.setVisibility(View.VISIBLE);
        }

        if("READED".equals(NOTIF_STATUS)) {
            ivDossier.setVisibility(View.INVISIBLE);
        }



        // The listener is set on every bind so that it captures this position's element rather
        // than the one the recycled row last showed.
        LinearDossier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The test reads the element's current status, not the NOTIF_STATUS captured at
                // bind time, so a second tap does not send another update. The row's icon changes
                // only when the row is next bound.
                if("UNREADED".equals(noti_data.getNOTIF_STATUS())) {
                    new myNotifsUpdate(mContext,noti_data.getNOTIF_ID());
                    noti_data.setNOTIF_STATUS("READED");
                }

                Bundle bundle = new Bundle();
                // The id is passed as an int under "id_Notif_info", and the receiving activity
                // must read the same key.
                bundle.putInt("id_Notif_info", noti_data.getNOTIF_ID());
                Intent myIntent = new Intent(mContext, Activity_Notif_Infos.class);
                myIntent.putExtras(bundle);
                mContext.startActivity(myIntent);
            }
        });

        return _view;
    }


    /**
     * Converts "dd/MM/yyyy" text to "yyyy/MM/dd". The text "null", in any case, gives an empty
     * string, and a failed parse returns null after printing the stack trace. A null argument
     * throws on toLowerCase.
     */
    public String parseDate(String inputDate){
        if(!(inputDate.toLowerCase().equals("null"))){

            SimpleDateFormat sourceDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat desiredDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Date date = null;
            try {
                date = sourceDateFormat.parse(inputDate);
                inputDate = desiredDateFormat.format(date);

            } catch (ParseException e) {
                inputDate=null;
                e.printStackTrace();
            }
        } else
            inputDate="";

        return inputDate;
    }

}

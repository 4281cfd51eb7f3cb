/*
 * Sends pending records, those with status 2 in Constants.main_table, to a server one by one, and
 * can also upload the whole SQLite database file. fnCargarDatos collects the ids of the pending
 * records into a map keyed 0, 1, 2 and so on, then hands it to the CargarDatos task. The task
 * sends each id, marks it 1 when accepted or 2 when not, and advances a progress dialog. NUM_REG
 * holds the pending count shown by updateLegend; it is read in setDefaults and again after each
 * batch finishes. Both actions first check func.isOnline and only show an alert when offline.
 */
package cyroto.mobile.bpa3;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Subir_datos extends Fragment {
    View rootView;
    TextView tv;
    Context cntxt;
    FuncionesGenerales func;
    DBHelper dbH;
    private int NUM_REG;
    private JSONObject res;
    private int RegInsertados = 0;//-->Global_Var
    int delay = 40; // delay en ms
    int maxBarValue = 200;
    int typeBar = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subir_datos, container, false);
        cntxt = getActivity();
        func = new FuncionesGenerales(cntxt);
        dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        Constants.MAP_FR.put(Constants.tab_subir_datos,this);
        Constants.tab_active = Constants.tab_subir_datos;
        setDefaults();
        return rootView;
    }
    public void setDefaults(){
        try {
            boolean debug = Constants.debug;
            NUM_REG = dbH.getNumRegistrosPorStatus(Constants.main_table,2);
            updateLegend();
            setButtonListeners();
            tv = (TextView) rootView.findViewById(R.id.lblInfoSubirArchivo);
            tv.setText("");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void fnCargarDatos(View v){
        // The counter is reset here on the UI thread before a new task starts; the task increments
        // it and onPostExecute reports it.
        RegInsertados = 0;
        final Map<Integer,String> REGS_MAP = new HashMap<Integer,String>();
        if(func.isOnline()){
            try {
                dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
                Cursor cursor = dbH.selectClavesPorStatus(2);
                maxBarValue = NUM_REG;
                int indice = 0;
                // With no pending rows the user is alerted and no task starts.
                if(cursor.getCount() > 0){
                    if (cursor.moveToFirst()) {
                        do {
                            int tempIndex = cursor.getColumnIndex("id");
                            // indice advances only when a value is stored, so the keys stay
                            // consecutive from 0, which the task's loop over 0 to size-1 relies
                            // on. For example, three rows with an id column give keys 0, 1 and 2.
                            if (tempIndex >= 0) {
                                REGS_MAP.put(indice, func.getStringValueFromCursor(cursor,tempIndex));
                                indice++;
                            }
                        }while(cursor.moveToNext());
                        // The task starts after the loop has read every row, and the cursor is
                        // closed right afterwards; the task holds only the map.
                        new CargarDatos().execute(REGS_MAP);
                    }else{
                        func.alert(getString(R.string.msg_error_cero_registros));
                    }
                }else{
                    func.alert(getString(R.string.msg_error_cero_registros));
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            func.alert(getString(R.string.msg_error_no_connection));
        }
        return;
    }
    public void updateLegend(){
        TextView lblConteo = (TextView)rootView.findViewById(R.id.lblConteo);
        lblConteo.setText(getString(R.string.msg_registros_pendientes,
                String.valueOf(NUM_REG)
        ));
    }
    public void fnSubirArchivo(View v){

        boolean uploaded = false;
        if(func.isOnline()){
            try {
                tv = (TextView) rootView.findViewById(R.id.lblInfoSubirArchivo);
                tv.setText(getString(R.string.msg_esperando_subir_archivo));
                dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
                // Opening the readable database yields the path of its file, and that file is what
                // gets uploaded.
                String srcPath = dbH.getReadableDatabase().getPath();
                Map<String, String> params = new HashMap<String , String>();
                params.put("IMEI",Constants.MyIMEI);
                // An app name such as "bpa three" is sent as "BPA_THREE".
                params.put("APP",Constants.SYS_APP_NAME.toUpperCase().replace(" ","_"));
                uploaded = func.subirArchivo(srcPath,params);
                if (uploaded == true) {
                    func.alert(getString(R.string.msg_ok_file_upload));
                    tv.setText("");
                } else {
                    func.alert(getString(R.string.msg_error_file_upload));
                    tv.setText(getString(R.string.msg_error_file_upload));
                }
            }catch (Exception e){
                e.printStackTrace();
                // In debug builds the raw exception message is alerted and the label keeps the
                // waiting text; otherwise a generic error is shown in both places.
                if(Constants.isDebuggable) {
                    func.alert(e.getMessage());
                }else{
                    func.alert(getString(R.string.msg_error_file_upload));
                    tv.setText(getString(R.string.msg_error_file_upload));
                }
            }
        }else{
            func.alert(getString(R.string.msg_error_no_connection));
        }
    }
    public void setButtonListeners(){
        Button btn = (Button)rootView.findViewById(R.id.btnGlobal);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnCargarDatos(v);
            }
        });
        Button btn2 = (Button)rootView.findViewById(R.id.btnSubirArchivo);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnSubirArchivo(v);
            }
        });
    }
    private class CargarDatos extends AsyncTask<Map<Integer,String>,Integer,String> {
        ProgressDialog dialog;
        Cursor c;
        /**
         * This is evaluated when the task object is constructed in fnCargarDatos, so the dialog's
         * maximum is the pending count at that moment.
         */
        int MAX_VAL = dbH.getNumRegistrosPorStatus(Constants.main_table,2);
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(cntxt);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(MAX_VAL);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... s) {
            // Each accepted record publishes 1, so the bar reaches its maximum only when every
            // pending record is accepted.
            dialog.incrementProgressBy(s[0]);
            super.onProgressUpdate(s);
        }

        @Override
        protected void onPostExecute(String s) {
            func.alert(getString(R.string.msg_registros_insertados,
                    String.valueOf(RegInsertados)
            ));
            dialog.dismiss();
            // Recounting after the batch drops the records now marked 1, so the legend shows only
            // those still pending.
            NUM_REG = dbH.getNumRegistrosPorStatus(Constants.main_table,2);
            updateLegend();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Map<Integer, String>... params) {
            boolean insertado = false;
            String registro = "";
            try {
                Map<Integer,String> REGS = params[0];
                if(REGS.size() > 0) {
                    for (int i = 0; i < REGS.size(); i++) {
                        List<String> registros = new ArrayList<String>();
                        registro = REGS.get(i);
                        insertado = func.sendToServer(registro);
                        // Records are sent in key order. A rejected record is marked 2 again and
                        // the dialog is closed, but the loop goes on with the next id.
                        if (insertado) {
                            func.insertUpdateCaso(dbH,String.valueOf(registro),1);
                            //--> Actualiza la barra de progreso (dialog)
                            publishProgress(1);
                            RegInsertados++;
                        } else {
                            func.alert(getString(R.string.msg_error_insertar));
                            func.insertUpdateCaso(dbH,String.valueOf(registro),2);
                            dialog.dismiss();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads RegInsertados instead.
            return null;
        }
    }
    enum types{
        INTEGER,INT,TEXT,REAL,NULL;
    }
}

/*
 * Lists local database tables as checkboxes and refreshes the checked ones through
 * FuncionesGenerales.updateTable in a background AsyncTask, with a progress dialog. createList
 * fills the table with two checkboxes per row, all of them checked. fnStartSync collects the
 * checked names, sets the progress maximum to their count and starts SyncCat. Each finished table
 * then advances the bar by one and raises RegInsertados, which the final alert reports. A
 * select-all box sets every listed checkbox at once.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

import org.json.JSONObject;

public class sync_cat extends Fragment {
    View rootView;
    FuncionesGenerales func;
    TextView tv;
    Context cntxt;
    DBHelper dbH;
    /**
     * Number of tables updated in the current run. fnStartSync resets it before each run.
     */
    private int RegInsertados = 0;
    int delay = 40;
    /**
     * MAX_VALUE must be set before the task starts, because onPreExecute copies it into the
     * dialog's maximum.
     */
    int MAX_VALUE = 0, maxBarValue = 200, typeBar = 1;
    private int NUM_REG = 0;
    private JSONObject res;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sync_cat, container, false);
        cntxt = getActivity();

        func  = new
                FuncionesGenerales(cntxt);
        dbH  = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        // Registers itself under its tab index and marks its tab as active. Because of this, main's
        // sync item does not reload Seleccion while this screen is shown.
        Constants.MAP_FR.put(Constants.tab_sync, this);
        Constants.tab_active = Constants.tab_sync;
        setDefaults();


        return rootView;
    }

    public void setDefaults(){
        try{
            createList();
            setButtonListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void createList(){
        TableLayout tbl = (TableLayout) this.rootView.findViewById(R.id.tbl_tables);
        TableRow tr     = new TableRow(cntxt);
        tr.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));

        // These strings are passed to getTablesFromDatabase, and that method decides how they
        // select which tables are returned.
        HashSet<String> hs = new HashSet<>();
        hs.add("cat_");
        hs.add("rel_empresa_personal");
        hs.add("auditores_local");

        // try-with-resources closes the cursor. An empty result adds no rows.
        try (Cursor c = dbH.getTablesFromDatabase(hs)) {
            if (c.moveToFirst()) {
                // i is the position in the current row. With five tables the rows hold 2, 2 and 1
                // boxes: a full row is added when i reaches 3, and the last, partial row is added
                // after the loop.
                int i = 1;
                do {
                    // two checkboxes per row
                    if ( i==3 ){
                        tbl.addView(tr);
                        tr = new TableRow(cntxt);
                        tr.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
                        i=1;
                    }
                    CheckBox rd = new CheckBox(cntxt);
                    rd.setText(c.getString(c.getColumnIndex("name")));
                    rd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    // All boxes start checked, so syncing without changes refreshes every listed
                    // table.
                    rd.setChecked(true);
                    tr.addView(rd);
                    i++;
                } while (c.moveToNext());
                tbl.addView(tr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fnStartSync(View v){
        try{
            HashSet<String> tmptablas = new HashSet<>();
            TableLayout tbl = (TableLayout) this.rootView.findViewById(R.id.tbl_tables);
            // The casts rely on createList having put only TableRows of CheckBoxes into tbl.
            for ( int i=0; i<tbl.getChildCount(); i++){

                TableRow rw = (TableRow) tbl.getChildAt(i);
                for ( int j=0; j<rw.getChildCount(); j++){
                    CheckBox chk = (CheckBox) rw.getChildAt(j);
                    if ( chk.isChecked() ){
                        // The HashSet collapses duplicate names, so MAX_VALUE counts distinct
                        // tables. With none checked, the maximum is 0 and the alert reports 0.
                        tmptablas.add(chk.getText().toString());
                    }
                }
            }
            RegInsertados = 0;
            MAX_VALUE = tmptablas.size();
            // A new task is built on each click, since an AsyncTask instance can be executed only
            // once.
            SyncCat svc = new SyncCat(); // initialize AsyncTask
            svc.execute(tmptablas); // execute AsyncTask
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setButtonListeners(){
        Button b = (Button) this.rootView.findViewById(R.id.start_sync);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnStartSync(v);
            }
        });

        CheckBox chk_sel_all = (CheckBox) this.rootView.findViewById(R.id.chk_sel_all);
        chk_sel_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try{
                    TableLayout tbl = (TableLayout) rootView.findViewById(R.id.tbl_tables);
                    for ( int i=0; i<tbl.getChildCount(); i++ ) {
                        View v = tbl.getChildAt(i);
                        // Exact class comparison, so only plain TableRow and CheckBox instances
                        // are changed.
                        if ( v.getClass()== TableRow.class){
                            TableRow tr = (TableRow) tbl.getChildAt(i);
                            for ( int j=0; j<tr.getChildCount(); j++ ){
                                if (tr.getChildAt(j).getClass() == CheckBox.class) {
                                    CheckBox chk2 = (CheckBox) tr.getChildAt(j);
                                    chk2.setChecked(b);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * onPreExecute shows the dialog on the UI thread before doInBackground starts, and
     * onPostExecute reports the count and dismisses the dialog.
     */
    private class SyncCat extends AsyncTask<HashSet<String>, Integer, String> {
        ProgressDialog dialog;
        Cursor c;
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(cntxt);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(MAX_VALUE);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each publishProgress(1) from the loop advances the bar by one table.
            dialog.incrementProgressBy(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            func.alert(getString(R.string.msg_tablas_actualizadas, String.valueOf(RegInsertados)));
            dialog.dismiss();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(HashSet<String>... strings) {
            try{
                HashSet<String> tmptablas   = strings[0];
                try{
                    // The loop stops at the first table whose update throws. With four tables and
                    // a failure on the third, the count and the bar both stop at 2.
                    for ( String s : tmptablas ) {
                        func.updateTable(s, true);
                        publishProgress(1);
                        RegInsertados++;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                func.alert(e.getMessage());
                dialog.dismiss();
            }
            // onPostExecute ignores this value apart from passing it to super.
            return null;
        }
    }

}

/*
 * Lets the user pick a table of the local SQLite database from a spinner and shows its rows as an
 * HTML table in a WebView. Choosing an item runs getTableInfo, which also shows or hides a date
 * range panel. The Generar button then runs fnGenerar, which reads that range and reloads the view
 * with the rows of Constants.table1 whose fecha falls within it. The fragment registers itself in
 * Constants.MAP_FR and marks its tab active when its view is created.
 */
package cyroto.mobile.bpa3;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

public class Revisar extends Fragment {
    WebView wv;
    Spinner cbo;
    View rootView;
    String style;
    Context cntxt;
    DBHelper dbH;
    FuncionesGenerales func;
    /**
     * If any setup step throws, this returns null instead of the layout, so the tab gets no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.revisar, container, false);
            Constants.MAP_FR.put(Constants.tab_revision, this);
            Constants.tab_active = Constants.tab_revision;
            setDefaults();
            setButtonListeners();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return rootView;
    }
    public void setDefaults(){
        try {
            /** Clases **/
            cntxt = getActivity();
            func = new FuncionesGenerales(cntxt);
            dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            /** Componentes **/
            cbo = (Spinner) rootView.findViewById(R.id.cboTablas);
            wv = (WebView)rootView.findViewById(R.id.wbv);
            /** Funciones **/
            Cursor c = dbH.getTablesFromDatabase();
            // The spinner is filled from the tables the database itself reports, and the selection
            // listener is attached only after that.
            func.fillCombo(cbo,c,false);

            cbo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The loading message is written first and then replaced by the HTML that
                    // getTableInfo builds for the selected name.
                    func.setHTMLValue(wv,getString(R.string.msg_cargando));
                    func.setHTMLValue(wv,getTableInfo(func.changeSpaces(cbo.getSelectedItem().toString(),false)));
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            wv.loadUrl("about:blank");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void mostrarFiltroFecha(boolean p){
        int visibility = (p) ? View.VISIBLE : View.GONE;
        rootView.findViewById(R.id.divFechas).setVisibility(visibility);
        // Both date fields start from the same value, the "max" limit read from the database, so
        // the default range covers a single date.
        if(p){
            /** Usamos valores por default **/
            ((DateDisplayPicker) rootView.findViewById(R.id.txtInicio)).setText(dbH.getDateLimit("max"));
            ((DateDisplayPicker) rootView.findViewById(R.id.txtFin)).setText(dbH.getDateLimit("max"));
        }
    }
    public void fnGenerar(View v){
        String fecha_ini = ((TextView)rootView.findViewById(R.id.txtInicio)).getText().toString();
        String fecha_fin = ((TextView)rootView.findViewById(R.id.txtFin)).getText().toString();
        // Runs only when validaFecha accepts the pair; the two dates are bound as query parameters
        // rather than pasted into the SQL.
        if(func.validaFecha(fecha_ini,fecha_fin)){
            String FiltroFechaReg = " AND fecha BETWEEN ? AND ?";
            // The filter always targets Constants.table1, whichever table the spinner is showing.
            String query = getRegistrosQuery(FiltroFechaReg);
            // try-with-resources closes the cursor even if building the HTML throws.
            try(Cursor c = dbH.getReadableDatabase().rawQuery(query, new String[]{fecha_ini, fecha_fin})){
                String html = func.getHTMLTableFromCursor(c,"","","ver", Constants.table1);
                func.setHTMLValue(wv,html);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private String getRegistrosQuery(String FiltroFechaReg){
        // WHERE 1 = 1 is always true, so any filter can be appended starting with AND, giving for
        // example "... WHERE 1 = 1  AND fecha BETWEEN ? AND ?".
        String query = "SELECT * FROM " + Constants.table1 + " WHERE 1 = 1 " + FiltroFechaReg;
        return query;
    }
    private String getTableInfo(String name){
        String html = "", query = "SELECT * FROM ";
        try{
            DBCreation dbC = new DBCreation();
            List<String> listaTablas = Arrays.asList(dbC.getTables());
            // A fresh helper replaces the field and is closed at the end of this call.
            dbH = new DBHelper(cntxt, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
            // indexOf gives -1 for names missing from getTables and 0 for its first entry, so only
            // listed names after the first count.
            boolean fecha = (listaTablas.indexOf(name) > 0);
            // The date filter is shown only for the listed tables that fecha accepts.
            mostrarFiltroFecha(fecha);
            query += name.toLowerCase();
            Cursor c = dbH.getCursorFromQuery(query);
            html = func.getHTMLTableFromCursor(c,"","","ver", Constants.table1);
            c.close();
            dbH.close();
        }catch (Exception e){
            e.printStackTrace();
            // On any failure the WebView receives an empty string.
            html = "";
        }
        return html;
    }
    public void setButtonListeners(){
        ((Button)rootView.findViewById(R.id.btnGenerar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGenerar(view);
            }
        });
    }
}

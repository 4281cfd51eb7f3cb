package cyroto.mobile.bpa3;
import android.content.Context;
import android.database.Cursor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FuncionesGenerales {

    Context cntxt;

    /**
     * Copies each cursor row into mapa under the table name and records the row ids in Constants.
     */
    public boolean addCursorToMap(Map<String, Map<String, Map<String, String>>> mapa, Cursor cursorTraido, String tablaNombre){
        try {

            Map<String, Map<String, String>> mapAva = new HashMap<String, Map<String, String>>();
            Integer idAva;
            Map<String, String> mapData;
            // The id set is reset before any row is read, so a table with no rows still leaves an
            // empty set here, while the map passed in keeps whatever it held for that table
            // before.
            Constants.MAP_APP_IDS_HASH.put(tablaNombre, new HashSet<Integer>());
            if (cursorTraido.moveToFirst()){
                int indice = 1;
                do {
                    mapData =  new HashMap<String, String>();
                    for (String col : cursorTraido.getColumnNames()){
                        if (Constants.SET_DECIMALES.contains(col)){
                            // Decimal columns are read as float and stored in that text form.
                            mapData.put(col, String.valueOf(cursorTraido.getFloat(cursorTraido.getColumnIndex(col))));
                        }else{
                            mapData.put(col, cursorTraido.getString(cursorTraido.getColumnIndex(col)));
                        }
                    }
                    // Every row needs an "id" column; the resulting exception is caught below,
                    // which leaves MAP_APP_IDS holding the earlier rows.
                    idAva = cursorTraido.getInt(cursorTraido.getColumnIndex("id"));
                    // The first row is stored under the table name, later rows under "table|index"
                    if (indice > 1){
                        // Rows are numbered from 1 in cursor order, so ids 7 then 9 give "tabla"
                        // -> 7 and "tabla|2" -> 9.
                        Constants.MAP_APP_IDS.put(tablaNombre + "|" + String.valueOf(indice), cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    }else{
                        Constants.MAP_APP_IDS.put(tablaNombre, cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    }
                    Constants.MAP_APP_IDS_HASH.get(tablaNombre).add(cursorTraido.getInt(cursorTraido.getColumnIndex("id")));
                    // Rows are keyed by their id as text, so two rows with the same id keep only
                    // the later row's columns.
                    mapAva.put(String.valueOf(idAva), mapData);
                    indice++;
                }while(cursorTraido.moveToNext());
                // The table is written only when it has at least one row; an empty cursor returns
                // false.
                mapa.put(tablaNombre, mapAva);
                return true;
            }
            return false;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean populatingMap(Map<String, Map<String, Map<String, String>>> mapaSync, String id_visita) {
        try {
            DBHelper theDB = new DBHelper(cntxt, "db_BPA", null, 13);
            String table = Constants.table2;

            //1. VISITA
            try (Cursor cTable = theDB.getVisitaActualInfo(id_visita)) {
                if (cTable != null) {
                    // The result is ignored, so an empty or failed table does not stop the later
                    // ones.
                    addCursorToMap(mapaSync, cTable, "visita");
                }
            }

            //2. table 2
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //3. rel_visita_modulo_comentarios
            table = "rel_visita_modulo_comentarios";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //4. rel_visita_productos
            table = "rel_visita_productos";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //5. rel_visita_personal
            table = "rel_visita_personal";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //6. rel_visita_auditores
            table = "rel_visita_auditores";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //7. rel_visita_fuentes
            table = "rel_visita_fuentes";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //8. rel_visita_riego
            table = "rel_visita_riego";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //9. rel_visita_distribucion_riego
            table = "rel_visita_distribucion_riego";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //10. rel_visita_terreno_adyacente
            table = "rel_visita_terreno_adyacente";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }

            //11. rel_visita_archivo
            table = "rel_visita_archivo";
            try (Cursor cTable = theDB.getInfoCasoFromTable(id_visita, table)) {
                if (cTable != null) {
                    addCursorToMap(mapaSync, cTable, table);
                }
            }
            // Returns true once every cursor has been read, even if some tables added nothing.
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}

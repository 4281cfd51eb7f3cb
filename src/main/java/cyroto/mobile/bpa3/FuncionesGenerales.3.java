package cyroto.mobile.bpa3;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Spinner;
import java.util.Map;

public class FuncionesGenerales {
    Context cntxt;

    public void fillComboFromTable(DBHelper dbHelper, String table, Spinner spinner, String where) {
        try (Cursor cursor = dbHelper.selectFromTable(table, where)) {
            fillCombo(spinner, cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fillComboFromTable(DBHelper dbHelper, String table, Spinner spinner, String where, boolean byValue) {
        try (Cursor cursor = dbHelper.selectFromTable(table, where)) {
            fillCombo(spinner, cursor, byValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns the id of the last matching row, or -1
    public int checkIfExists(DBHelper dbHelper, String id, String fecha, String campo_id) {
        try (Cursor cursor = dbHelper.getIDFechaCampo(fecha, campo_id, true)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsVisita(DBHelper dbHelper, String table,
                                   String colname, String fecha,
                                   String campo_id) {
        try (Cursor cursor = dbHelper.getVisitaID(table, colname, fecha, campo_id)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsSituacion(DBHelper dbHelper,
                                      String table, String keyTerreno) {
        try (Cursor cursor = dbHelper.getSituacionID("situacion_actual", table, keyTerreno)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsVerificacion(DBHelper dbHelper, String visita_id, String numero) {
        try (Cursor cursor = dbHelper.getDetalleIDVisitaVerificacion(visita_id, numero)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public int checkIfExistsOnTable(DBHelper dbHelper, String table, String fecha, String campo, String value) {
        try (Cursor cursor = dbHelper.getIDFechaCampo(table, fecha, campo, value)) {
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Same last-row rule as checkIfExists, using the columns and values in mapaDatos.
     */
    public int checkIfExistsDetalle(DBHelper dbHelper, String table, Map<String, String> mapaDatos) {
        try {
            Cursor cursor = dbHelper.getIDDetalleVerif(table, mapaDatos);
            if (cursor.moveToFirst()) {
                int foundId;
                do {
                    foundId = cursor.getInt(0);
                } while (cursor.moveToNext());
                return foundId;
            } else
                return -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Decides whether another detail row may be added under header idEncabezado, and stores the
     * header's total row count in Constants.MAP_TABLA_CUENTA. Returns true while the rows matching
     * filter value "3" are fewer than the expected count; otherwise it alerts and returns false.
     * Any exception also gives false.
     */
    public boolean puedeInsertar(DBHelper dbHelper, String table, int idEncabezado) {


        try {

            // A header id of zero or less means there is no saved header yet, so its count is
            // recorded as 0 and insertion is allowed.
            if (idEncabezado > 0) {

                int realCount;
                int totalCount;
                int expectedCount = 3;

                switch (table) {
                    case "seleccion_terreno_ciclo":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "seleccion_terreno_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "seleccion_terreno_id", String.valueOf(idEncabezado), null);

                        break;

                    case "detalles_estimacion_cosecha":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "resumen_estacion_cosecha_id", String.valueOf(idEncabezado), "3");


                        totalCount = dbHelper.getCountDetallesWithMainId(table, "resumen_estacion_cosecha_id", String.valueOf(idEncabezado), null);
                        expectedCount = 5;

                        break;

                    case "resumen_estacion_cosecha":

                        realCount = dbHelper.getCountDetallesWithMainId(table, "estimacion_cosecha_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "estimacion_cosecha_id", String.valueOf(idEncabezado), null);

                        // For the station summaries the expected count comes from the current
                        // Constants.ubicacion_id rather than a fixed number.
                        expectedCount = getNumEstacionesPorCaso(dbHelper, String.valueOf(cyroto.mobile.bpa3.Constants.ubicacion_id));
                        break;

                    case "resumen_estacion":
                        realCount = dbHelper.getCountDetallesWithMainId(table, "evaluacion_tecnica_id", String.valueOf(idEncabezado), "3");

                        totalCount = dbHelper.getCountDetallesWithMainId(table, "evaluacion_tecnica_id", String.valueOf(idEncabezado), null);

                        expectedCount = getNumEstacionesPorCaso(dbHelper, String.valueOf(cyroto.mobile.bpa3.Constants.ubicacion_id));
                        break;

                    // Unknown tables are always allowed, and no count is recorded for them in
                    // MAP_TABLA_CUENTA.
                    default:
                        return true;
                }


                // A negative expected count falls back to 10.
                if (expectedCount < 0)
                    expectedCount = 10; //Default

                // A negative total resets both counts, so insertion is allowed whenever
                // expectedCount is positive.
                if (totalCount < 0) {
                    totalCount = 0;
                    realCount = 0;
                }

                // The total is recorded before the limit check, so it is stored even when
                // insertion is refused.
                Constants.MAP_TABLA_CUENTA.put(table, totalCount);

                if (realCount < expectedCount)
                    return true;
                else
                    alert(cntxt.getString(R.string.msg_error_completo, String.valueOf(expectedCount)));
            }
            else
            {
                Constants.MAP_TABLA_CUENTA.put(table, 0);
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The map is cleared first, so on failure it is left empty. On success it holds one key per
     * column of tableName, each with an empty value.
     */
    public boolean initializeMapFromTable(String tableName, Map<String, String> mapa) {
        // The database name and version here must match the ones the rest of the app opens, or the
        // helper may try to upgrade the schema.
        DBHelper dbHelper = new DBHelper(cntxt, "db_BPA", null, 13);

        mapa.clear();

        try (Cursor cursor = dbHelper.getColumns(tableName)) {
            if (cursor.moveToFirst()) {
                do {
                    mapa.put(cursor.getString(cursor.getColumnIndex("name")), "");
                } while (cursor.moveToNext());
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Wraps an HTML fragment in the shared page head; an empty fragment gives a blank page.
     */
    public String getHTMLBodyFromString(String htmlBody) {
        try {

            String strHTML = "<!DOCTYPE HTML>" +
                    "<html>" +
                    "<head>" + getAllTableHeaders(true) +
                    "<meta name=\"viewport\" content=\"width=device-width\">" +
                    "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />" +

                    "<body>" +
                    htmlBody +
                    "</body>" +
                    "</html>";

            return strHTML;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void resetWebView(WebView content) {
        String strHTML = getHTMLBodyFromString("");

        setHTMLValue(content, strHTML);
    }

    /**
     * Reads from the first row to the end, leaving the cursor at its last row. The caller still
     * owns the cursor and must close it.
     */
    public String getHTMLFromCursor(Cursor cursor) {
        String strHTML = "<!DOCTYPE HTML>" +
                "<html>" +
                "<head>" + getAllTableHeaders(true) +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "<link href=\"bootstrap.min.css\" rel=\"stylesheet\" type=\"text/css\" />" +

                "<body>";

        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();

            //Prepare Table
            strHTML += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
            strHTML += "<thead class='thead-inverse'>";
            strHTML += "<tr>";

            for (int i = 0; i < columnNames.length; i++) {
                // Headers are upper-cased with underscores turned into spaces, for example
                // "fecha_visita" becomes "FECHA VISITA".
                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                strHTML += "<tr>";

                for (int i = 0; i < columnNames.length; i++) {
                    strHTML += "<td>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }


        strHTML += "</body>" +
                "</html>";

        return strHTML;
    }

    /**
     * Returns a full page, or "ERROR: " plus the message if anything throws, never null.
     */
    public String getHTMLTableFromMap(Map<String, Map<String, String>> mapa) {
        try {

            String strHTML = "<!DOCTYPE HTML>" +
                    "<html>" +
                    "<head>" + getAllTableHeaders(true) +
                    "</head>" +

                    "<body>";




            if (mapa.size() == 0) {
                strHTML += "<center> " +
                        cntxt.getString(R.string.msg_no_records) +
                        " </center>";

                strHTML += "</body>" +
                        "</html>";

                return strHTML;
            } else {
                boolean createHeader = true;

                //Prepare Table
                String strTable = "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
                String strHeader = "<thead class='thead-inverse'><tr>";
                String strBody = "<tbody>";

                for (String record_id : mapa.keySet()) {

                    // Header columns are taken from the first record
                    if (createHeader) {
                        for (String col_name : mapa.get(record_id).keySet()) {
                            strHeader += "<th>" + col_name.toUpperCase().replace("_", " ") + "</th>";
                        }
                        strHeader += "</tr></thead>";

                        strTable += strHeader;

                        createHeader = false;
                    }


                    strBody += "<tr>";
                    for (String col_name : mapa.get(record_id).keySet()) {
                        strBody += "<td>" + htmlText(mapa.get(record_id).get(col_name)) + "</td>";
                    }

                    strBody += "</tr>";

                }


                strBody += "</tbody>";
                strHTML += strTable + strBody + "</table>";
            }


            Log.d("MAPTABLE", strHTML);
            return strHTML;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "ERROR: "+ex.getMessage();
        }
    }

    /**
     * moreData is put into the head without encoding. pRemoveColId must not be null. Any non-empty
     * value hides the "id" column, matched case-insensitively, and the value is not used as the
     * column name.
     */
    public String getHTMLTableFromCursor(Cursor cursor, String moreData, String pRemoveColId) {
        String strHTML = "<!DOCTYPE HTML>" +
                "<html>" +
                "<head>" + getAllTableHeaders(true) +
                moreData +
                "</head>" +

                "<body>";

        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();

            //Prepare Table Header
            strHTML += "<table id='main_table' class='table table-striped table-sm table-bordered table-condensed' width = '100%'>";
            strHTML += "<thead class='thead-inverse'><tr>";


            for (int i = 0; i < columnNames.length; i++) {

                // The header and body use the same skip test, so both drop the same column.
                if ((columnNames[i].toLowerCase().compareTo("id") == 0) && (pRemoveColId.compareTo("") != 0))
                    continue;

                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr></thead>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                strHTML += "<tr >";
                for (int i = 0; i < columnNames.length; i++) {

                    if ((columnNames[i].toLowerCase().compareTo("id") == 0) && (pRemoveColId.compareTo("") != 0))
                        continue;

                    String cssClass = "";
                    if (columnNames[i].toLowerCase().compareTo("status") == 0) {
                        // Gives the cell a status-based CSS class, for example "En Proceso"
                        // becomes "c_en_proceso". A null status value throws here, and this method
                        // does not catch it.
                        cssClass = "c_" + cursor.getString(i).replace(" ", "_").toLowerCase();
                    }

                    strHTML += "<td class='" + TextUtils.htmlEncode(cssClass) + "'>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }


        strHTML += "</body>" +
                "</html>";

        return strHTML;
    }

    /**
     * Returns only a fragment, moreData followed by the table or the no-records notice, for
     * embedding in a larger page. niceTable is not read.
     */
    public String getHTMLTableFromCursor(Cursor cursor, String moreData, boolean niceTable) {
        String strHTML = "" + moreData;


        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            int rowIndex = 1;

            //Prepare Table Header
            strHTML += "<table class='table table-striped table-sm table-bordered' width = '100%'>";
            strHTML += "<tr>";

            for (int i = 0; i < columnNames.length; i++) {
                strHTML += "<th>" + columnNames[i].toUpperCase().replace("_", " ") + "</th>";
            }
            strHTML += "</tr>";

            //Prepare Table Body
            strHTML += "<tbody>";
            do {
                // rowIndex starts at 1, so the first row gets "non", the second "par", and so on
                // alternately.
                strHTML += "<tr class='" + (rowIndex % 2 == 0 ? "par" : "non") + "'>";

                for (int i = 0; i < columnNames.length; i++) {
                    strHTML += "<td>" + htmlText(cursor.getString(i)) + "</td>";
                }
                strHTML += "</tr>";

                rowIndex += 1;
            } while (cursor.moveToNext());
            strHTML += "</tbody>";
            strHTML += "</table>";

        } else {
            strHTML += "<center> " +
                    cntxt.getString(R.string.msg_no_records) +
                    " </center>";
        }

        return strHTML;
    }

    /**
     * Every cell value goes through here, so cursor text cannot add markup. A null value is shown
     * as the literal text "null".
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

}

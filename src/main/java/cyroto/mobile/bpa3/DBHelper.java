/*
 * Keeps a local SQLite database for the app: on first open it runs the CREATE statements that
 * DBCreation supplies for the tables it lists, then seeds each table from a pipe-delimited text
 * asset, and on a version change it drops those tables and repeats the process. Every other method
 * opens the database through getWritableDatabase or getReadableDatabase, builds SQL mostly by
 * joining caller strings, and runs inserts, updates, deletes, counts or selects. Most write
 * helpers close the connection and return -1 or false on error. Most select helpers return the
 * live Cursor, which the caller must close, and return null on error. The field qry is scratch
 * text that several selects overwrite.
 */
package cyroto.mobile.bpa3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * As a SQLiteOpenHelper subclass, onCreate or onUpgrade runs lazily inside the first
 * getWritableDatabase or getReadableDatabase call, not when the object is built.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Shared scratch text overwritten by selectDetalles, the selectFromTable overloads and the
     * getCursorFor... report methods, so after a call it holds only the last query built; many
     * other methods declare a local qry that hides it.
     */
    String qry = "";
    /**
     * Filled in onCreate and onUpgrade from DBCreation; each key is a table name checked against
     * getTables, and each value is the statement passed to execSQL to create that table.
     */
    Map<String, String> Declarations;
    /**
     * Column name taken from Constants and used as the WHERE column in the two getIDFechaCampo
     * overloads that compare against a record key.
     */
    String fldId = Constants.nomIdentif;
    int index = 0;
    /**
     * Kept so fillTable can reach the asset manager for the seed files.
     */
    Context context;
    /**
     * SQLiteOpenHelper compares version with the version stored in the database file; a higher
     * number makes the first open call onUpgrade, and a missing file makes it call onCreate.
     */
    public DBHelper(Context context,String nombre,SQLiteDatabase.CursorFactory factory, int version) {
        //Se inicializa el contructor padre con las variables obtenidas arriba
        super(context,nombre,factory,version);
        this.context = context;
    }

    /**
     * Receives the handle that SQLiteOpenHelper is opening and must use it, because calling
     * getWritableDatabase from inside onCreate would re-enter the helper while it is still
     * opening. SQLiteOpenHelper wraps this call in a transaction. Because every exception is
     * caught here, the transaction still commits even when a later table fails.
     */
    public void onCreate(SQLiteDatabase db) {

        //Se ejecuta la sentencia CREATE
        try{
            DBCreation dbCreation = new DBCreation();
            Declarations = dbCreation.getDeclarations();
            String[] tables = dbCreation.getTables();

            // Tables are created in the map's iteration order, not the order of getTables. The try
            // sits outside the loop, so one failing CREATE stops every later table in the
            // iteration.
            for (Map.Entry<String, String> entry : Declarations.entrySet()) {

                //Si la tabla esta dentro de las que se vana crear, se crea
                if(Arrays.asList(tables).contains(entry.getKey())){
                    String tabla = entry.getKey().toString();
                    db.execSQL(entry.getValue().toString());
                    //Llenar la tabla con la informacion
                    fillTable(db,tabla);
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both version numbers are ignored: any version change drops every table listed by getTables,
     * along with the rows stored in it, then recreates and reseeds those tables through onCreate.
     * Tables outside that list are not touched.
     */
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        //En caso de existir la tabla, se elimina
        try{

            DBCreation dbCreation = new DBCreation();
            Declarations = dbCreation.getDeclarations();
            String[] tables = dbCreation.getTables();

            for (Map.Entry entry :
                Declarations.entrySet()) {

                //Si la tabla esta dentro de las que se crean, se elimina
                if(Arrays.asList(tables).contains(entry.getKey())){

                    // The local qry hides the shared field. "if exists" lets the drop succeed even
                    // when a listed table was never created, for example after an earlier onCreate
                    // stopped early.
                    String qry = "drop table if exists " + entry.getKey() + ";";
                    db.execSQL(qry);
                }
            }
            //Se vuelve a crear
            onCreate(db);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Inserts one row into Constants.table1, turning each name/value pair into a column and a text
     * value. SQLiteDatabase.insert reports constraint failures by returning -1 instead of
     * throwing. A null name or value throws NullPointerException at toString, which is caught, so
     * the method also returns -1 then.
     */
    public long insertar(List<NameValuePair> params) {
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (int i = 0; i < params.size(); i++) {
                values.put(params.get(i).getName().toString(), params.get(i).getValue().toString());
            }
            id = db.insert(Constants.table1, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Inserts into any table but drops the key "id" so SQLite assigns the primary key; the check
     * is case-sensitive, so a key "ID" is still inserted. Example: {id:"5", name:"Norte"} inserts
     * only name and returns the new rowid. insertOrThrow throws on a constraint violation, which
     * is caught and gives -1.
     */
    public long insertar(String tabla, Map<String,String> mapeo) {
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            for (String campo: mapeo.keySet()) {
                if(campo.compareTo("id") != 0)
                    values.put(campo, mapeo.get(campo));
            }

            id = db.insertOrThrow(tabla, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Works like insertar with a table name but uses REPLACE. Because "id" is always dropped, an
     * existing row is replaced only when another UNIQUE column collides; otherwise a new row is
     * added. Returns the new rowid, or -1 on error.
     */
    public long insertReplace(String tabla, Map<String,String> mapeo) {
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (String campo: mapeo.keySet()) {
                if(campo.compareTo("id") != 0)
                    values.put(campo, mapeo.get(campo));
            }
            id = db.replaceOrThrow(tabla, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Updates the Constants.table1 row whose id matches, using the same pair-to-column mapping as
     * insertar. Returns true only when exactly one row changed, so an unknown id gives false.
     */
    public boolean modificar(int id, List<NameValuePair> params) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (int i = 0; i < params.size(); i++) {
                values.put(params.get(i).getName().toString(), params.get(i).getValue().toString());
            }
            int rows = db.update(Constants.table1, values, " id=" + id, null);
            ok = (rows == 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Unlike the insert helpers, this keeps an "id" key, so the map can also rewrite the row's id;
     * the result is true only for exactly one changed row.
     */
    public boolean modificar(int id, Map<String, String> mapeo) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            for (String campo: mapeo.keySet()) {
                values.put(campo,mapeo.get(campo));
            }
            int rows = db.update(Constants.table1, values, " id=" + id, null);
            ok = (rows == 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Same as modificar with a map, but for a table chosen by the caller; the id is joined into
     * the WHERE text as a number.
     */
    public boolean updateWithMap(String tabla, int id, Map<String, String> mapeo) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            for (String campo: mapeo.keySet()) {
                values.put(campo,mapeo.get(campo));
            }
            int rows = db.update(tabla, values, " id=" + id, null);
            ok = (rows == 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * qryWhere is raw WHERE text. A null whereClause would let SQLiteDatabase.update change every
     * row. The result is true only when exactly one row changed, so a filter matching two rows
     * still updates both but returns false.
     */
    public boolean updateWithMap(String tabla, String qryWhere, Map<String, String> mapeo) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            for (String campo: mapeo.keySet()) {
                values.put(campo,mapeo.get(campo));
            }
            int rows = db.update(tabla, values, qryWhere, null);
            ok = (rows == 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Sets status = 2 on every row of the eleven visit tables below; the CASE in selectDetalles
     * shows status 2 as 'Por Enviar'. The HashSet gives no fixed order, and the updates are not
     * grouped in a transaction. A failure partway leaves the earlier tables changed and returns
     * false.
     */
    public boolean regresarTodos(){
        boolean ok = false;
        try{
            HashSet<String> tablas = new HashSet<>();
            tablas.add("visita");
            tablas.add("visita_detalle");
            tablas.add("rel_visita_auditores");
            tablas.add("rel_visita_distribucion_riego");
            tablas.add("rel_visita_fuentes");
            tablas.add("rel_visita_modulo_comentarios");
            tablas.add("rel_visita_personal");
            tablas.add("rel_visita_productos");
            tablas.add("rel_visita_riego");
            tablas.add("rel_visita_terreno_adyacente");
            tablas.add("rel_visita_archivo");

            // One connection serves all eleven updates and is closed only after the loop; an
            // exception skips close and goes to the catch.
            SQLiteDatabase db = getWritableDatabase();
            //Se recorren las tablas, seteando a 2 el status de todos sus registros
            for (String tbl :tablas) {
                String qry = "update " + tbl + " SET status = 2";
                db.execSQL(qry);
            }
            db.close();
            ok = true;
        }catch(Exception e){
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Seeds Tabla from assets/db/<Tabla>.txt. The first line holds column names separated by '|',
     * and each later line holds one row. Rows are grouped into multi-row INSERT statements of up
     * to 200 rows, stored in mapQry under keys 1, 2, 3..., and run only after the whole file has
     * been read. A missing file returns true with nothing inserted. An IOException returns false
     * before any SQL runs. A SQLiteException returns false, but batches already run stay in the
     * table.
     */
    public boolean fillTable(SQLiteDatabase db, String Tabla){
        boolean ok = false;

        try{
            //Crea un mapa para crear un valor por query
            Map<Integer, String> mapQry = new HashMap<Integer, String>();

            // No estaremos usando string builder
            StringBuilder sb = new StringBuilder();

            try {
                //Obtener el nombre del archivo
                String nombreArchivo = Tabla + ".txt";

                //Validar si el archivo existe
                String[] files = this.context.getResources().getAssets().list("db");

                if ( Arrays.asList(files).contains(nombreArchivo) ){

                    InputStream is = context.getAssets().open("db/" + nombreArchivo);
                    BufferedReader reader = null;
                    String line = "";
                    String inserInto = "";
                    //Encabezado del INSERT, se reutiliza en cada bloque de filas
                    String encabezadoInsert = "";
                    int numFila = 0;
                    // When the stream reports no available bytes, no line is read, mapQry stays
                    // empty and the method still returns true.
                    if (is.available() > 0) {
                        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                        boolean encabezado = true;
                        line = reader.readLine();
                        while (line != null) {
                            // The limit -1 keeps trailing empty fields: "a|b|" splits into three
                            // values instead of two, so a row with an empty last column still
                            // matches the header's column count.
                            String[] valores = line.split("\\|", -1);

                            // Only the first line is the header. With a header "id"|"name", the
                            // quotes are stripped and the prefix becomes INSERT INTO <Tabla> (
                            // id,name)  VALUES; this prefix is reused for every batch.
                            if (encabezado){
                                encabezadoInsert = "INSERT INTO " + Tabla + " ( ";

                                for (int  j = 0; j < valores.length; j++) {
                                    String campo = valores[j];
                                    encabezadoInsert = encabezadoInsert + campo.replace("\"","") +",";
                                }
                                //Quitar la ultima coma y agregar el )
                                encabezadoInsert = encabezadoInsert.substring(0, encabezadoInsert.length() -1);
                                encabezadoInsert = encabezadoInsert + ")  VALUES ";
                                inserInto = encabezadoInsert;

                                encabezado = false;
                            }else{
                                String fila = "(";
                                String filaTmp = "";
                                for (int j = 0; j < valores.length; j++){
                                    // String.replace is literal, so the three characters
                                    // backslash, asterisk and n in a field become a real newline.
                                    filaTmp = valores[j].replace("\\*n", "\n");
                                    // Every value is written as a quoted text literal: double
                                    // quotes are removed and single quotes are doubled, so d'agua
                                    // becomes 'd''agua'. An empty field becomes '' rather than
                                    // NULL.
                                    fila = fila + "'" + filaTmp.replace("\"","").replace("'", "''") +"',";
                                }
                                //Quitar la ultima coma y agregar el )
                                fila = fila.substring(0, fila.length() -1);
                                // Each row closes with "),"; the trailing comma is removed only
                                // when the batch is completed.
                                fila = fila + "),";
                                inserInto = inserInto + fila;
                                numFila += 1;
                                // Completes a statement every 200 rows so no single INSERT grows
                                // without bound. Example: 450 data rows give batches of 200, 200
                                // and a final 50 completed after the loop.
                                if(numFila == 200){
                                    //Quitar la ultima coma del insert
                                    inserInto = inserInto.substring(0, inserInto.length() -1);
                                    //Insertar un ;
                                    inserInto = inserInto + ";";
                                    //Asignar el insert al mapa de Queries
                                    Integer tam = mapQry.size() + 1;
                                    mapQry.put(tam,inserInto);

                                    //Se inicia un nuevo bloque con el mismo encabezado
                                    inserInto = encabezadoInsert;
                                    numFila = 0;
                                }
                            }
                            line = reader.readLine();
                        }
                        reader.close();

                        // Completes the last partial batch. When the row count is an exact
                        // multiple of 200, or the file has only a header, numFila is 0 and no
                        // empty INSERT is added.
                        if (numFila>0){
                            //Quitar la ultima coma del insert
                            inserInto = inserInto.substring(0, inserInto.length() -1);
                            //Insertar un ;
                            inserInto = inserInto + ";";
                            Integer tam = mapQry.size() + 1;
                            mapQry.put(tam,inserInto);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // Runs each batch on the handle passed in; when called from onCreate, this is the
            // helper's creation transaction, so the inserts commit with the table.
            Set<Integer> keys = mapQry.keySet();
            for(Integer key: keys){
                String tmp =  mapQry.get(key);
                db.execSQL(tmp);
            }

            ok = true;
        }catch(SQLiteException ex){
            ex.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Deletes the Constants.table1 row with the given id; true only when exactly one row was
     * removed.
     */
    public boolean eliminar(int id) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            int rows = db.delete(Constants.table1, " id=" + id, null);
            ok = (rows == 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Returns id and name ordered by the second column, name. The cursor and the connection stay
     * open for the caller; the result is null if the query fails.
     */
    public Cursor selectFromTabla(String tabla){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id, name from " + tabla + " order by 2",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * The column aliases Ciclo, Año and Cultivo are the names the caller reads back. selccionId is
     * joined unquoted, so it has to be numeric text; the inner join drops cycles whose cultivo_id
     * has no matching crop.
     */
    public Cursor SelectCiclos(String selccionId){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT d.id, d.ciclo_id as 'Ciclo', d.ano_produccion as 'Año', cult.name as Cultivo FROM seleccion_terreno_ciclo d INNER JOIN cultivos cult ON d.cultivo_id = cult.id WHERE d.seleccion_terreno_id = " + selccionId + " order by 2 ",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Both ubicacionId and tableId are joined unquoted and must both match, so a location is
     * identified by its id together with its table_id.
     */
    public Cursor selectRecordFromUbicaciones(String ubicacionId,String tableId){
        Cursor c = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery("SELECT * FROM " + Constants.cat_ubicaciones_name + " WHERE id = " + ubicacionId + " AND table_id = " + tableId ,null);
        }catch(SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Filters on the column named by Constants.fld_ubicacion_id rather than on id, and ignores
     * table_id.
     */
    public Cursor selectRecordFromUbicaciones(String ubicacionId){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT " +
                    "T.* " +
                    "FROM " +
                    " " + Constants.cat_ubicaciones_name + " as T " +
                    " WHERE T." + Constants.fld_ubicacion_id + " = " + ubicacionId,null);

        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * clave is passed as a bound argument; String.valueOf turns a null clave into the text "null",
     * which is then searched for literally.
     */
    public Cursor selectRecordFromClave(String clave){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT * FROM " + Constants.table1 + " WHERE clave = ?", new String[]{String.valueOf(clave)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns every column of the Constants.table1 row with this id; the id is joined unquoted.
     */
    public Cursor selectRecordFromID(String id){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT * FROM " + Constants.table1 + " WHERE id = " + id ,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Same lookup by id for a table chosen by the caller.
     */
    public Cursor selectRecordFromID(String tabla, String id){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT * FROM " + tabla + " WHERE id = " + id ,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * tipo is upper-cased only for the comparison: "records" and "RECORDS" choose the same
     * labelled query, and any other value is used as a table name. The result is kept in the
     * shared field qry before it runs.
     */
    public Cursor selectDetalles(String tipo,String id){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if(tipo.toUpperCase().equals( "RECORDS")){
                // The LEFT JOIN keeps a record whose location is missing and shows it as '(id) '
                // followed by its location id. The INNER JOINs drop a record with no matching
                // action or phenology row. Status 1, 2 and 3 become display words, and any other
                // value becomes 'Otro'.
                qry = "SELECT " +
                            "t.datetime_cel as Fecha_Hora, " +
                            "t.datetime_satellite as Hora_Sat, " +
                            "CASE WHEN u. name IS NOT NULL THEN u. name ELSE '(id) ' || t." + Constants.fld_ubicacion_id +" " +
                            " END as Ubicacion, " +
                            " t.longitude as Longitud, " +
                            "t.latitude as Latitud, " +
                            "t.accuracy as Precisión, " +
                            "t.distance_location as Distancia_a_Trampa, " +
                            "CASE WHEN t.status = 1 THEN 'Enviado' WHEN t.status = 2 THEN 'Por Enviar' WHEN t.status = 3 THEN 'Pendiente' ELSE 'Otro' END as Status, " +
                            "act.description as Actividad, " +
                            "fen.description as Fenologia, " +
                            "t.table_id, " +
                            "t.capture as Captura " +
                            "FROM "+ Constants.table1 +" as t LEFT JOIN " + Constants.cat_ubicaciones_name + " as u ON t." + Constants.fld_ubicacion_id + " = u.id AND t.table_id = u.table_id " +
                            "INNER JOIN actions as act on act.action_id = t.action_id " +
                            "INNER JOIN phenology as fen on fen.phenology_id = t.phenology_id " +
                            "WHERE t.id = " + id;
            }else if(tipo.toUpperCase().equals("LOCATIONS")){
                // Reads the literal table locations, not Constants.cat_ubicaciones_name, and
                // relabels its columns with display captions.
                qry =
                        "SELECT " +
                                " id, " +
                                " name as 'Código', " +
                                " program_id as 'Programa ID', " +
                                " program_name as 'Programa', " +
                                " fld_city_name as 'Campo/Comunidad', " +
                                " trap_type_id as 'Tipo Trampa ID', " +
                                " trap_type_name as 'Tipo Trampa', " +
                                " lure_id as 'Atrayente ID', " +
                                " lure_name as 'Atrayente', " +
                                " problem_id as 'Problema ID', " +
                                " problem_name as 'Problema', " +
                                " latitude as 'Latitud', " +
                                " longitude as 'Longitud', " +
                                " table_id as 'Tabla ID', " +
                                " status " +
                                " FROM locations " +
                                " WHERE id = " + id;
            }else{
                // Fallback used for every other tipo: all columns of that table for the given id.
                qry = " SELECT * FROM " + tipo + " as t WHERE id = " + id + " ";
            }

            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns early to selectRecordFromUbicaciones when tipo exactly matches
     * Constants.cat_ubicaciones_name (a case-sensitive check), and then ignores idTabla. Otherwise
     * it matches the two-argument version, except that RECORDS leaves out t.table_id and LOCATIONS
     * also filters on table_id.
     */
    public Cursor selectDetalles(String tipo,String id, String idTabla){
        if (tipo.equals(Constants.cat_ubicaciones_name)) return selectRecordFromUbicaciones(id);
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if(tipo.toUpperCase().equals( "RECORDS")){
                qry = "SELECT " +
                        " t.datetime_cel as Fecha_Hora, " +
                        " t.datetime_satellite as Hora_Sat, " +
                        " CASE WHEN u. name IS NOT NULL THEN u. name ELSE '(id) ' || t." + Constants.fld_ubicacion_id +" " +
                        " END as Ubicacion, " +
                        " t.longitude as Longitud, " +
                        " t.latitude as Latitud, " +
                        " t.accuracy as Precisión, " +
                        " t.distance_location as Distancia_a_Trampa, " +
                        " CASE WHEN t.status = 1 THEN 'Enviado' WHEN t.status = 2 THEN 'Por Enviar' WHEN t.status = 3 THEN 'Pendiente' ELSE 'Otro' END as Status, " +
                        " act.description as Actividad, " +
                        " fen.description as Fenologia, " +
                        " t.capture as Captura " +
                        " FROM "+ Constants.table1 +" as t LEFT JOIN " + Constants.cat_ubicaciones_name + " as u ON t." + Constants.fld_ubicacion_id + " = u.id " +
                        " AND t.table_id = u.table_id " +
                        " INNER JOIN actions as act on act.action_id = t.action_id " +
                        " INNER JOIN phenology as fen on fen.phenology_id = t.phenology_id " +
                        " WHERE t.id = " + id ;
            }else if(tipo.toUpperCase().equals("LOCATIONS")){
                qry =
                        "SELECT " +
                                " id, " +
                                " name as 'Código', " +
                                " program_id as 'Programa ID', " +
                                " program_name as 'Programa', " +
                                " fld_city_name as 'Campo/Comunidad', " +
                                " trap_type_id as 'Tipo Trampa ID', " +
                                " trap_type_name as 'Tipo Trampa', " +
                                " lure_id as 'Atrayente ID', " +
                                " lure_name as 'Atrayente', " +
                                " problem_id as 'Problema ID', " +
                                " problem_name as 'Problema', " +
                                " latitude as 'Latitud', " +
                                " longitude as 'Longitud', " +
                                " table_id as 'Tabla ID', " +
                                " status " +
                                " FROM locations " +
                                " WHERE id = " + id + " AND table_id = " + idTabla;
            }else{
                qry = " SELECT * FROM " + tipo + " as t WHERE id = " + id + " ";
            }

            c = db.rawQuery(qry,null);
        }catch(SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Column positions follow HashSet iteration order, so callers should read by name with
     * getColumnIndex. An empty set yields "SELECT FROM ...", which fails to parse and returns
     * null.
     */
    public Cursor selectRecordFromID(HashSet<String> campos, String tabla, String id){
        Cursor c = null;
        try {

            String qry = " SELECT ";
            SQLiteDatabase db = getWritableDatabase();
            for (String campo: campos) {
                qry = qry + campo + ",";
            }
            qry = qry.substring(0, qry.length() -1);
            qry = qry + " FROM " + tabla + " WHERE id = " + id;
            c = db.rawQuery(qry ,null);
        }catch(SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns the full rows of Constants.main_table with the given status, for example all rows at
     * 2 ('Por Enviar').
     */
    public Cursor selectClavesPorStatus(int status){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT t.* " +
                    "FROM " + Constants.main_table + " t " +
                    "WHERE status = "  + status, null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * fecha is bound as an argument, while Campo is joined unquoted against the fldId column.
     */
    public Cursor getIDFechaCampo(String fecha, String Campo){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id from " + Constants.table1 + " WHERE fecha = ? AND " + fldId + " = " + Campo, new String[]{String.valueOf(fecha)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * The window runs from six days before the current UTC time, which is what SQLite's 'now'
     * gives, up to the current local time. Only the highest matching id comes back, because of
     * ORDER BY 1 DESC LIMIT 1.
     */
    public Cursor getIDFechaCampo(String campoValor, String status, boolean esActivo){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id from " + Constants.table1 + " " +
                    "WHERE " +
                    "datetime(" + Constants.nomFechaHora + ") BETWEEN datetime('now', '-6 days') AND datetime('now', 'localtime') " +
                    " AND " + fldId + " = " + campoValor + " AND status = " + status + " " +
                    "ORDER BY 1 DESC LIMIT 1 ",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns at most one id, the highest, for a visit on the given date, farm and status; only
     * fecha is bound.
     */
    public Cursor getVisitaID(String tabla, String fecha,String fincaId,String status){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id from " + tabla + " " +
                    "WHERE " +
                    "fecha = ? AND finca_id = " + fincaId +  " AND status = " + status + " " +
                    "ORDER BY 1 DESC LIMIT 1 ", new String[]{String.valueOf(fecha)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Compares the column field_id with fincaId and returns the highest matching id.
     */
    public Cursor getSituacionID(String tabla, String fincaId,String status){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id from " + tabla + " " +
                    "WHERE " +
                    "field_id = " + fincaId +  " AND status = " + status + " " +
                    "ORDER BY 1 DESC LIMIT 1 ",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * status > 0 leaves out rows at status 0, the value that updateStatusRels writes.
     */
    public Cursor getDetalleIDVisitaVerificacion(String visitaId,String catVerificaccionId){
        String qry = " SELECT id  FROM " + Constants.table2 + " WHERE  visita_id = " + visitaId + " AND verificacion_id = " + catVerificaccionId + " AND status > 0 ";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Same latest-id lookup, keyed on fecha, visita_id and status in the given table.
     */
    public Cursor getIDFechaCampo(String tabla, String fecha, String Campo, String status){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id from " + tabla + " " +
                                "WHERE " +
                                "fecha = ? AND visita_id = " + Campo +  " AND status = " + status + " " +
                                "ORDER BY 1 DESC LIMIT 1 ", new String[]{String.valueOf(fecha)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * visitaId is bound, and each filter becomes " AND col = 'value' " through getFiltrosFromMap,
     * so the values are escaped but the column names are not.
     */
    public Cursor getIDDetalleVerif(String visitaId, Map<String,String> filtros){
        String qry = " SELECT id from " + Constants.table2 + " WHERE visita_id = ? ";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry + getFiltrosFromMap(filtros), new String[]{String.valueOf(visitaId)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Looks up the id column for catalogo in Constants.mapCatalogosID and falls back to "id". The
     * name match ignores case through lower(). Returns "" when nothing matches and "-1" on
     * SQLiteException. A null valorBuscado throws NullPointerException, which is not caught here.
     */
    public String getIDPorValor(String catalogo,String valorBuscado){
        String Id = "";
        SQLiteDatabase db;
        try {
            String campoID = "id";
            db = getWritableDatabase();
            Cursor cursor;
            // Any exception from the map lookup is swallowed, and a missing entry gives null; both
            // cases end with the "id" fallback below.
            try {
                campoID = Constants.mapCatalogosID.get(catalogo);
            }catch (Exception ex){
            }
            if ( campoID == null )
                campoID = "id";
            cursor = db.rawQuery("SELECT " + campoID + " FROM " + catalogo + " WHERE lower(name) = ? LIMIT 1 ", new String[]{valorBuscado.toLowerCase()});
            if (cursor.moveToFirst()) {
                do {
                    Id = cursor.getString(0);

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Id = "-1";
        }
        return Id;
    }

    /**
     * Here campoID is the column being compared, not the one returned; the result is always the id
     * column, "" when nothing matches.
     */
    public String getIDPorValor(String catalogo,String valorBuscado,String campoID){
        SQLiteDatabase db;
        String Id = "";
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT id from " + catalogo + " WHERE lower(" + campoID + ") = ? LIMIT 1 ", new String[]{valorBuscado.toLowerCase()});
            if (cursor.moveToFirst()) {
                do {
                    Id = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Id = "-1";
        }
        return Id;
    }

    /**
     * qryWhere is raw SQL added after AND, such as "status = 1", and must not be empty or the
     * statement will not parse.
     */
    public String getIDPorValor(String catalogo,String valorBuscado,String campoID,String qryWhere){
        SQLiteDatabase db;
        String Id = "";
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT id from " + catalogo + " WHERE lower(" + campoID + ") = ?  AND  " + qryWhere + " LIMIT 1 ", new String[]{valorBuscado.toLowerCase()});
            if (cursor.moveToFirst()) {
                do {
                    Id = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Id = "-1";
        }
        return Id;
    }

    /**
     * name is compared with = and SQLite's default binary collation, so unlike getIDPorValor the
     * match is case-sensitive. campos is a raw column list.
     */
    public Cursor getCursorByName(String catalogo,String nombre,String campos){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT " + campos + " from " + catalogo + " WHERE name = ? LIMIT 1 ", new String[]{String.valueOf(nombre)});
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns the upper-cased name of the row with this id, "" when the id does not exist and "-1"
     * on SQLiteException; a name that is itself "-1" looks the same as an error.
     */
    public String getValorPorID(String catalogo, String id){
        String nom = "";
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT UPPER(name) from " + catalogo + " WHERE id = " + id + " LIMIT 1 ", null);
            if (cursor.moveToFirst()) {
                do {
                    nom = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            nom = "-1";
        }
        return nom;
    }

    /**
     * Trims, then upper-cases, the chosen column, so "  norte " is returned as "NORTE".
     */
    public String getValorPorID(String catalogo,String campo, String id){
        String nom = "";
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT UPPER(TRIM("  + campo + ")) from " + catalogo + " WHERE id = " + id + " LIMIT 1 ", null);
            if (cursor.moveToFirst()) {
                do {
                    nom = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            nom = "-1";
        }
        return nom;
    }

    /**
     * tableId is a raw condition, not a value: passing "table_id = 3" produces WHERE id = <id> AND
     * table_id = 3.
     */
    public String getValorPorID(String catalogo,String campo, String id, String tableId){
        String nom = "";
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT UPPER(TRIM("  + campo + ")) from " + catalogo + " WHERE id = " + id + " AND " + tableId + " LIMIT 1 ", null);
            if (cursor.moveToFirst()) {
                do {
                    nom = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            nom = "-1";
        }
        return nom;
    }

    /**
     * Returns the name of the company linked to the production unit with this id through the join,
     * or "" when the unit or its company is missing.
     */
    public String getEmpresaFromUP(String id){
        String nom = "";
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            Cursor cursor = null;
            cursor = db.rawQuery("SELECT cat_empresas.name FROM cat_empresas INNER JOIN cat_unidad_produccion ON cat_unidad_produccion.empresa_id = cat_empresas.id WHERE cat_unidad_produccion.id = " + id + " LIMIT 1 ",null);

            if (cursor.moveToFirst()) {
                do {
                    nom = cursor.getString(0);

                } while (cursor.moveToNext());
            }

            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            nom = "-1";
        }
        return nom;
    }

    /**
     * Runs one statement with no result and returns true when no SQLiteException is thrown; the
     * number of rows it changed is not reported.
     */
    public boolean execute(String qry){
        boolean ok = false;
        try {
            SQLiteDatabase db = null;
            db = getWritableDatabase();
            db.execSQL(qry);
            ok = true;
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Same query as selectFromTabla: id and name ordered by name.
     */
    public Cursor selectFromTable(String tabla) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id, name from " + tabla + " order by 2",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Varieties for one crop, ordered by name; cultivoId is joined unquoted.
     */
    public Cursor getVariedades(String cultivoId){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id, name from variedades WHERE cultivo_id = " + cultivoId + " order by 2",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Plain id and name of the given table, ordered by name.
     */
    public Cursor getQuimicos(String tabla) {
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery("SELECT id,name from " + tabla + " order by 2",null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * The table name is matched upper-cased. CAT_MODULOS_NUEVA labels each row "punto - name" and
     * orders by punto. REL_EMPRESA_PERSONAL renames nombre to name, so callers can read a name
     * column whichever table they asked for.
     */
    public Cursor selectFromTable(String tabla,boolean ordenarPorPro){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            switch(tabla.toUpperCase()){
                case "CAT_MODULOS_NUEVA":
                    qry = "SELECT id, punto || ' - ' || name as name, status FROM " + tabla + " ORDER BY punto,2 ";
                    break;
                case "REL_EMPRESA_PERSONAL":
                    qry = "SELECT id, nombre as name FROM " + tabla + " ORDER BY 2 ";
                    break;
                default:
                    qry = "SELECT id, name from " + tabla + " order by 2";
                    break;
            }
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * phenology and actions key their rows by phenology_id and action_id, the same layout
     * getCreateQryCatalogos builds, so those ids are renamed to id. Example: campo "description"
     * on actions gives SELECT action_id as id, description FROM actions. Other tables get only the
     * requested columns.
     */
    public Cursor selectFromTable(String tabla,String campo){
        Cursor c = null;
        try{
            SQLiteDatabase db = getReadableDatabase();
            switch(tabla.toUpperCase()){
                case "PHENOLOGY":
                    qry = "SELECT phenology_id as id, " + campo + " FROM " + tabla;
                    break;
                case "ACTIONS":
                    qry = "SELECT action_id as id, " + campo + " FROM " + tabla;
                    break;
                default:
                    qry = "SELECT " + campo + " FROM " + tabla;
                    break;
            }

            c = db.rawQuery(qry, null);

        }catch (SQLiteException ex){
            ex.printStackTrace();
        }

        return c;
    }

    /**
     * WHERE 1 = 1 lets the optional status filter be added without checking whether a WHERE clause
     * already exists; the cursor holds one row with the column Cuenta.
     */
    public Cursor getCountFromTable(String tabla, boolean soloActivos){
        Cursor c = null;
        String addQry = "";

        if ( soloActivos){
            addQry = " AND status = 1 ";
        }

        try{
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery("SELECT COUNT(1) AS Cuenta FROM " + tabla + " WHERE 1 = 1 " + addQry, null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }

        return c;
    }

    /**
     * Builds a box of about Constants.distLat and distLon metres around the position, using 111000
     * metres per degree. For example, 555 metres gives 0.005 degrees each way. The bounds are
     * joined in as numbers, and SQLite works out the subtraction and addition.
     */
    public Cursor getNearlyPoints(Double myLat, Double myLon){
        Cursor c = null;
        try {
            Double distLat = Constants.distLat /111000.0;
            Double distLon = Constants.distLon /111000.0;
            String qry = "SELECT " +
                    Constants.fld_ubicacion_id +
                    ", name, longitud, latitud  FROM " + Constants.cat_ubicaciones_name + " WHERE  longitud BETWEEN (" + myLon + " - " + distLon + " ) AND (" + myLon + " + " + distLon + " ) " +
                    " AND  latitud BETWEEN (" + myLat + " - " + distLat + " ) AND (" + myLat + " + " + distLat + " ) ";
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch(SQLiteException ex){
            ex.printStackTrace();
        }

        return c;
    }

    /**
     * Uses the same box, then leaves out locations already recorded today with status 1 or 2. Each
     * location is keyed as "id-table_id", for example "12-3". Today's date comes from android
     * DateFormat as yyyy-MM-dd on the device clock.
     */
    public Cursor getNearlyPoints(Double myLat, Double myLon,boolean verifyWithheld){
        Cursor c = null;
        try {
            Double distLat = Constants.distLat /111000.0;
            Double distLon = Constants.distLon /111000.0;
            String qry = "SELECT " +
                    "id, name, longitud, latitud, table_id  FROM " + Constants.cat_ubicaciones_name + " " +
                    "WHERE  " +
                    "longitud BETWEEN (" + myLon + " - " + distLon + " ) AND (" + myLon + " + " + distLon + " ) " +
                    " AND  latitud BETWEEN (" + myLat + " - " + distLat + " ) AND (" + myLat + " + " + distLat + " ) " +
                    " AND id || '-' || table_id NOT IN ( " +
                    "SELECT DISTINCT location_id || '-' || table_id FROM  " + Constants.table1 + " WHERE  fecha = '" + DateFormat.format("yyyy-MM-dd",new Date()).toString()  + "' " +
                    " AND status BETWEEN 1 AND 2) ";
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch(SQLiteException ex){
            ex.printStackTrace();
        }

        return c;
    }

    /**
     * Null or empty campos selects *. condicion follows WHERE 1 = 1, so it must be empty or start
     * with AND. A null condicion is joined as the text "null", which fails to parse, and the
     * result is null.
     */
    public Cursor SelectFromTabla(String tabla,String campos,String condicion){
        Cursor c = null;
        try {
            String qry = "SELECT ";
            qry = qry + (campos == null || campos.compareTo("") == 0 ? "*" : campos) + " FROM " + tabla + " WHERE 1 = 1 " + condicion;
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Adds ORDER BY only when campoOrden is not null; an empty string would leave a dangling ORDER
     * BY.
     */
    public Cursor SelectFromTabla(String tabla,String campos,String condicion,String campoOrden){
        Cursor c = null;
        try {
            String qry = "SELECT ";
            qry = qry + (campos == null || campos.compareTo("") == 0 ? "*" : campos) + " FROM " + tabla + " WHERE 1 = 1 " + condicion;
            if ( campoOrden != null ) {
                qry = qry + " ORDER BY  " + campoOrden;
            }
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    public Cursor getColumns(){

        String qry = " PRAGMA table_info('" + Constants.table1 + "')";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Counts the detail rows of one visit. idVisita is joined unquoted, and the filters come from
     * getFiltrosFromMap with escaped values.
     */
    public Cursor getCountDetalle(String idVisita, Map<String,String> filtros) {
        Cursor c = null;
        try{
            String qry = " SELECT count(1) FROM " + Constants.table2 + " WHERE visita_id = " + idVisita;
            String filtrosTmp = getFiltrosFromMap(filtros);
            SQLiteDatabase db = getWritableDatabase();
            qry = qry + filtrosTmp;
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getColumns(String tabla ){

        String qry = " PRAGMA table_info('" + tabla + "')";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    public String getColumns(String tabla, boolean conPrefijo){
        String strCampos = "";
        String qry = " PRAGMA table_info('" + tabla + "')";

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(qry,null);
            if (c.moveToFirst()) {
                do {
                    int nameIndex = c.getColumnIndex("name");
                    String name = c.getString(nameIndex);
                    strCampos = strCampos + " " + name + ",";
                } while (c.moveToNext());

                strCampos = strCampos.substring(0, strCampos.length() -1);
            }

        }catch (SQLiteException ex){
            ex.printStackTrace();
        }

        return strCampos;

    }

    /**
     * Runs any SELECT text as given and returns its cursor, or null when SQLite rejects it.
     */
    public Cursor getCursorFromQuery(String qry){
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * The first column is the constant 1, and the table name is the second. Android's bookkeeping
     * tables android_metadata and sqlite_sequence are excluded.
     */
    public Cursor getTablesFromDatabase(){
        Cursor c = null;
        try {

            SQLiteDatabase db = getWritableDatabase();

            c = db.rawQuery("SELECT 1, name FROM  sqlite_master WHERE type='table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name",null);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Keeps only tables whose names contain one of the given fragments. For {"cat"} the loop
     * builds "( name LIKE '%cat%' OR", and the substring removes the last three characters to
     * close it as "( name LIKE '%cat%')". An empty set adds no filter, but the locations catalog
     * is always excluded.
     */
    public Cursor getTablesFromDatabase(HashSet<String> catalogos){
        Cursor c = null;
        try {
            String addQry = "(";
            SQLiteDatabase db = getWritableDatabase();
            String qry = "SELECT 1, name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata', 'sqlite_sequence', '" + Constants.cat_ubicaciones_name + "') ";
            for (String name : catalogos ) {
                addQry = addQry + " name LIKE '%" + name + "%' OR";
            }

            if ( catalogos.isEmpty() == false) {
                addQry = addQry.substring(0, addQry.length() - 3) + ")";
                qry = qry + " AND " + addQry;
            }
            qry = qry + "ORDER BY name";
            c = db.rawQuery(qry, null);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return c;
    }

    public Cursor getPuntosVerificacion(String idTipoPlagaPro){
        // Verification points for one type of production unit, with the name relabelled as Nombre
        // and ordered by it.
        String qry = "SELECT id, name as Nombre FROM cat_puntos_verif WHERE tipo_up_id = " + idTipoPlagaPro  + " ORDER BY name ";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getVerificaciones(String idPunto){
        // Verifications under one point, ordered by name; idPunto is joined unquoted.
        String qry = "SELECT id, name FROM catVerificaciones WHERE punto_verif_id = " + idPunto + " ORDER BY name ";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getVerificacionesPorModuloYTipo(String idModulo, String idTipo){
        // Labels each verification "punto.- name" and orders by punto, then by that label.
        String qry = "SELECT id, punto || '.- ' || name  as name FROM catVerificaciones WHERE modulo_id = " + idModulo + " AND tipo_cuestion_id = " + idTipo + "  ORDER BY punto ASC, 2";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getVerificacionesPorModulo(String idModulo){
        // Uses the descripcion column for the label here and orders by the orden column, not by
        // punto.
        String qry = "SELECT id, punto || ' - ' || descripcion  as name FROM catVerificaciones WHERE modulo_id = " + idModulo + "  ORDER BY orden ASC";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getObservaciones(String idVerificacion){
        // Observations for one verification, with the text column observacion relabelled as
        // Nombre.
        String qry = "SELECT id, observacion as Nombre FROM cat_observaciones WHERE verificacion_id = " + idVerificacion  + " ORDER BY name ";
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getCursorCatalogo(String catalogo){
        // Returns id and name (as Nombre) of any catalog, in the order SQLite returns them, with
        // no ORDER BY.
        String qry = "SELECT id, name as Nombre FROM " + catalogo;
        Cursor c = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * maxmin must be an aggregate name such as MAX or MIN, applied to fecha. On an empty table the
     * aggregate still returns one row holding NULL, so the else branch supplies today's date as
     * yyyy-MM-dd. The result is null on SQLiteException.
     */
    public String getDateLimit(String maxmin){
        String DateVal = "";
        //MAX min
        String qry = "SELECT " + maxmin + "(fecha) as Fecha FROM " + Constants.table1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor c = db.rawQuery(qry,null);
            if (c.moveToFirst() && !c.isNull(0)) {
                do {

                    DateVal = c.getString(0);
                } while (c.moveToNext());
            }else{
                //Por default regresar la fecha del momento
                java.text.DateFormat df = SimpleDateFormat.getDateTimeInstance();
                String date = df.format(Calendar.getInstance().getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateVal = dateFormat.format(Calendar.getInstance().getTime());
            }
        }catch (SQLiteException ex){
            ex.printStackTrace();
            DateVal = null;
        }
        return DateVal;
    }

    /**
     * Each entry becomes " AND col = 'value' ". sqlEscapeString quotes the value and doubles any
     * single quote inside it, while the key is used as given. Example: {status:"1"} gives " AND
     * status = '1' ". A null value becomes 'null', and an empty map gives "".
     */
    public String getFiltrosFromMap(Map<String,String> filtros){
        String filtroTmp = "";
        int size = filtros.size();
        if ( size > 0){
            for (String campo : filtros.keySet()) {
                filtroTmp = filtroTmp + " AND " + campo +  " = " +  DatabaseUtils.sqlEscapeString(String.valueOf(filtros.get(campo)))  + " ";
            }
        }
        return filtroTmp;
    }

    public Cursor getDetallesFromVisita(String visId){
        Cursor c = null;
        // Keeps only detail rows with tipo_observacion_id = 2. The INNER JOINs also need the
        // visit's production unit, the verification and the module to exist, or the row is
        // dropped.
        String qry = "SELECT VD.fechaHora as Fecha,CM.name as 'Módulo',CV.name as 'Verificación',CASE WHEN VD.tipo_observacion_id = 1 THEN 'OK' ELSE VD.observacion END as 'Observación', CASE WHEN VD.tipo_observacion_id = 1 THEN 'N/A' ELSE VD.recomendacion END as 'Recomendación'  FROM " + Constants.table1 + " AS V INNER JOIN " + Constants.table2 + " AS VD ON VD.visita_id = V.id INNER JOIN catVerificaciones AS CV ON VD.verificacion_id = CV.id INNER JOIN cat_unidad_produccion AS CUP ON V.unidad_produccion_id = CUP.id INNER JOIN catModulos AS CM ON VD.modulo_id = CM.id WHERE V.id = " + visId + " AND VD.tipo_observacion_id = 2 ";
        try {
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Has no try block, so a SQLiteException reaches the caller; COUNT always returns one row, so
     * an empty table gives 0.
     */
    public int getNumRegistrosPorStatus(String catalogo, int status) {
        String qry = "SELECT COUNT(1) FROM " + catalogo + " WHERE status = " + String.valueOf(status);
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(qry, null);

        int value = 0;
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /**
     * Only builds text and does not run it. For "actions" it returns CREATE TABLE IF NOT EXISTS
     * actions ( action_id integer primary key, description text,order_by int,status int).
     */
    public String getCreateQryCatalogos(String catalogo){
        String qryCat = " CREATE TABLE IF NOT EXISTS " + catalogo + " ( ";

        switch (catalogo.toUpperCase()){
            case "PHENOLOGY":
                qryCat = qryCat + "phenology_id integer primary key, description text,order_by int,status int";
                break;
            case "ACTIONS":
                qryCat = qryCat + "action_id integer primary key, description text,order_by int,status int";
                break;
            default:
                qryCat = qryCat + "id integer primary key, name text,order_by int,status int";
                break;
        }

        qryCat = qryCat + ")";
        return qryCat;
    }

    public Cursor getAllDetallesWithMainId(String idMain){
        Cursor c = null;
        try {
            // Detail rows of one main record, excluding status 0.
            String qry = "SELECT * FROM " + Constants.table2 + " WHERE visita_id = " + idMain + " AND status > 0";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * A null status counts every status. COUNT always yields one row, so -1 means a
     * SQLiteException, not an empty result.
     */
    public int getCountDetallesWithMainId(String tabla, String campo_main, String id, String status){
        String addQry = " SELECT count(1) as cuenta FROM " + tabla + " WHERE " + campo_main + " = " + id;
        if ( status != null ) {
            addQry = addQry + " AND status = " + status;
        }

        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(addQry,null);
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }

        return -1;
    }

    /**
     * campo names the foreign-key column; with soloActivos only rows at status 1 are returned.
     */
    public Cursor getAllDetallesWithMainId(String tabla, String id, String campo, boolean soloActivos){
        Cursor c = null;
        try {
            String qry = "SELECT * FROM " + tabla + " WHERE " + campo + " = " + id;
            if (soloActivos)
                qry = qry + " AND status = 1 ";

            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Same lookup with an exact status; status is joined as given and must not be null.
     */
    public Cursor getAllDetallesWithMainId(String tabla, String id, String campo, String status){
        Cursor c = null;
        try {
            String qry = "SELECT * FROM " + tabla + " WHERE " + campo + " = " + id;
            qry = qry + " AND status = " + status;

            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }


    /**
     * Reads the current visit from the static Constants.main_id, not from a parameter, and returns
     * only comments at status 3, the rows updateStatusRels later sets to 0.
     */
    public Cursor getComentariosPorModulo(String idModulo){
        Cursor c = null;
        try {
            String qry = "SELECT * FROM rel_visita_modulo_comentarios  WHERE visita_id = " + String.valueOf(Constants.main_id) + " AND modulo_id = " + idModulo;
            qry = qry + " AND status = 3 ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    public Cursor getWithId(String tabla, String id){
        Cursor c = null;
        try {
            // Every column of the row with this id; the same as getAllWithId except for the
            // connection mode.
            String qry = " SELECT * FROM " + tabla + " WHERE id = " + id;
            SQLiteDatabase db = getWritableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }


    /**
     * Reads the count by the alias cuenta and returns 0 both for no details and on
     * SQLiteException.
     */
    public int getCuentaDetallesFromMain(String id){
        int cuenta = 0;
        Cursor c;
        try {
            String qry = "SELECT count(1) as cuenta FROM " + Constants.table2 + " WHERE visita_id = " + id;
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry, null);
            if(c.moveToFirst()){
                int cuentaIndex = c.getColumnIndex("cuenta");
                cuenta = c.getInt(cuentaIndex);
            }
        }catch (SQLiteException ex){
            ex.printStackTrace();
            cuenta = 0;
        }

        return cuenta;
    }

    /**
     * SET values are bound as arguments and filter values are escaped by getFiltrosFromMap, but
     * column names are joined as given. An empty filter map updates every row. An empty mapeo
     * leaves "UPDATE t SET WHERE", which fails, so the result is false. true does not mean any row
     * matched.
     */
    public boolean updateFromMap(String tabla, Map<String,String> mapeo,Map<String,String> filtros){
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            String addQry = "UPDATE " + tabla + " SET ";
            List<Object> args = new ArrayList<Object>();
            for (String campo: mapeo.keySet()) {
                addQry = addQry + " " + campo + " = ?,";
                args.add(String.valueOf(mapeo.get(campo)));
            }
            addQry = addQry.substring(0, addQry.length() -1);
            addQry = addQry + " WHERE 1 = 1 ";
            db.execSQL(addQry + getFiltrosFromMap(filtros), args.toArray());
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    public Cursor getAllWithId(String tabla, String id) {
        Cursor c = null;
        try {
            // Every column of the row with this id, opened for reading.
            String qry = "SELECT * FROM " + tabla + " WHERE id = " + id;
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * All filter values are bound, so no quoting is needed. Returns "" when no row matches and
     * reads only the first row. A SQLiteException is not caught here, and the connection stays
     * open after the cursor is closed.
     */
    public String getColumnValueFromTable(String tabla, String column, Map<String, String> filtros) {
        String qry = " SELECT " + column + " FROM " + tabla + " WHERE 1 = 1 ";
        String valueStr = "";
        List<String> args = new ArrayList<String>();
        for (String key : filtros.keySet()) {
            qry = qry + " AND " + key + " = ?";
            args.add(String.valueOf(filtros.get(key)));
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(qry, args.toArray(new String[0]));
        if(c.moveToFirst()){
            int cldIndex = c.getColumnIndex(column);
            valueStr = c.getString(cldIndex);
        }
        c.close();
        return valueStr;
    }

    public Cursor checkSeguimiento(String upId){
        Cursor c;
        try{
            // Lists the open follow-up items of one production unit, those whose fecha_final is
            // NULL or empty, together with their module and point. The cursor returned is already
            // on its first row, and null means there are none.
            String qry = " SELECT vdh.id, vdh.fecha_inicio as 'Fecha Inicio', cm.name as 'Módulo', cv.punto as 'Punto', vdh.observacion as 'Observación', vdh.recomendacion as 'Recomendación' FROM visitas_detalle_historial vdh INNER JOIN catVerificaciones cv ON vdh.verificacion_id = cv.id INNER JOIN catModulos cm ON cv.modulo_id = cm.id WHERE vdh.up_id = " + upId + " AND (vdh.fecha_final IS NULL OR vdh.fecha_final = '' OR vdh.fecha_final = null) ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public Cursor getSeguimiento(String upId){
        Cursor c;
        try{
            // Returns the raw verification id, observation and recommendation of the same open
            // items, positioned on the first row, or null when there are none.
            String qry = " SELECT vdh.verificacion_id, vdh.observacion, vdh.recomendacion FROM visitas_detalle_historial vdh WHERE vdh.up_id = " + upId + " AND (vdh.fecha_final IS NULL OR vdh.fecha_final = '' OR vdh.fecha_final = null) ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Regresa el estatus del caso de la ubicacion
     * @param locationId locationId
     * @return estatus del caso, 0 si no se encuentra
     */
    public int getStatusForCaso(String locationId){
        // Reads only the first matching row. A SQLiteException also returns 0, so the caller
        // cannot tell an error from a missing location.
        Cursor c;
        try {
            String qry = "SELECT estatus_caso_id AS estatus FROM " + Constants.cat_ubicaciones_name + " WHERE " + Constants.fld_ubicacion_id + " = " + locationId;
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                int statusIndex = c.getColumnIndex("estatus");
                return c.getInt(statusIndex);
            }
            return 0;
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Rows of the given table for the visit with status above 1; the cursor comes back on its
     * first row, or null when there is none.
     */
    public Cursor getInfoCasoFromTable(String visitaId, String tabla){
        Cursor c;
        try{
            String qry = "SELECT * FROM " + tabla + " WHERE visita_id = " + visitaId + " AND status > 1 ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the same query as getInfoCasoFromTable: status above 1, cursor on its first row or
     * null.
     */
    public Cursor getInfoVisitaFromTable(String visitaId, String tabla){
        Cursor c;
        try{
            String qry = "SELECT * FROM " + tabla + " WHERE visita_id = " + visitaId + " AND status > 1 ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the overload above, includes status 1 (status >= 1) and returns only the requested
     * columns.
     */
    public Cursor getInfoVisitaFromTable(String visitaId, String tabla, String columnas){
        Cursor c;
        try{
            String qry = "SELECT " + columnas + " FROM " + tabla + " WHERE visita_id = " + visitaId + " AND status >= 1 ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the visit row on its first record, or null when the id does not exist.
     */
    public Cursor getVisitaActualInfo(String visitaId){
        Cursor c;
        try{
            String qry = "SELECT * FROM visita WHERE id = " + visitaId;
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Detail rows are tied to the main table by the column named in ID_Main, for example
     * detalle.visita_id = visita.id. Only details above status 1 are kept.
     */
    public Cursor getInfoCasoFromDetallesTable(String id, String tabla, String tablaDetalle, String ID_Main){
        Cursor c;
        try{
            String qry = "SELECT " +tablaDetalle + ".* FROM " +tablaDetalle +
                    " INNER JOIN " + tabla + " on " + tablaDetalle + "." + ID_Main + " = " + tabla + ".id " +
                    " WHERE " + tabla + ".id = " + id +
                    " AND " + tablaDetalle + ".status > 1 ";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Este metodo regresará los datos de los detalles en su promedio
     * @param tabla Tabla
     * @param campo Campo Main
     * @param id ID
     */
    public Cursor getResumenFromDetalles(String tabla, String campo, String id){
        // The table name chooses one of four fixed queries. Cases 1 and 3 ignore campo and query
        // their own joined tables. Cases 0 and 2 aggregate without GROUP BY, so they always return
        // one row (all NULL when nothing matches). Cases 1 and 3 use GROUP BY and return null when
        // nothing matches.
        Cursor c;
        int switchVal = -1;
        switch (tabla){
            case "detalles_estimacion_cosecha": switchVal = 0;break;
            case "resumen_estacion_cosecha": switchVal = 1;break;
            case "detalles_evaluacion_tecnica": switchVal = 2;break;
            case "resumen_estacion": switchVal = 3;break;
        }
        try{
            String qry = "";
            switch (switchVal){
                case 0: qry = "SELECT " +
                        " AVG(altura_planta) as prom_altura, " +
                        " AVG(altura_insercion) as prom_altura_insercion, " +
                        " AVG(num_nudos) as prom_nudos, " +
                        " AVG(num_ramas) as prom_ramas, " +
                        " AVG(num_of_sanos) as prom_or_frutales_sanos, " +
                        " AVG(num_of_danados) as prom_or_frutales_danados, " +
                        " AVG(num_of_totales) as prom_or_frutales, " +
                        " AVG(num_of_semilla) as prom_organos_semilla " +
                        " FROM  " + tabla +
                        " WHERE  " + campo + " = " + id; break;
                // plantas_ha is the average number of productive plants × 10000, and area_cosechar
                // multiplies that by the average healthy fruiting organs and the average seed
                // count. Example: 3.2 × 10000 = 32000, then 32000 × 5 × 2 = 320000.
                case 1: qry = "SELECT " +
                        " AVG(rec.num_plantas) as prom_plantas, " +
                        " AVG(rec.num_plantas_productivas) as prom_p_productivas, " +
                        " AVG(rec.num_plantas_improductivas) as prom_p_improductivas, " +
                        " AVG(rec.num_plantas_acamadas) as prom_acamadas, " +
                        " AVG(dec.altura_planta) as prom_altura, " +
                        " AVG(dec.altura_insercion) as prom_altura_insercion, " +
                        " AVG(dec.num_ramas) as prom_ramas, " +
                        " AVG(dec.num_nudos) as prom_nudos, " +
                        " AVG(dec.num_of_sanos) as prom_or_frutales_sanos, " +
                        " AVG(dec.num_of_danados) as prom_or_frutales_danados, " +
                        " AVG(dec.num_of_totales) as prom_or_frutales, " +
                        " AVG(dec.num_of_semilla) as prom_organos_semilla, " +
                        "(AVG(rec.num_plantas_productivas) * 10000) as plantas_ha, " +
                        "(AVG(rec.num_plantas_productivas) * 10000) *  AVG(dec.num_of_sanos) * AVG(dec.num_of_semilla) as area_cosechar " +
                        " FROM         resumen_estacion_cosecha rec " +
                        "    INNER JOIN        detalles_estimacion_cosecha dec ON rec.id = dec.resumen_estacion_cosecha_id " +
                        "    WHERE rec.estimacion_cosecha_id = " + id + " GROUP BY  dec.estimacion_cosecha_id"; break;
                case 2: qry =
                        "SELECT " +
                        " AVG(altura) as prom_altura, " +
                        " AVG(nudos) as prom_nudos, " +
                        " AVG(hojas) as prom_hojas, " +
                        " AVG(ramas) as prom_ramas " +
                        " FROM  " + tabla +
                        " WHERE  " + campo + " = " + id; break;
                // Averages the per-station averages of one technical evaluation; plantas_ha again
                // multiplies the plant average by 10000, so 2.5 gives 25000.
                case 3: qry =
                        "SELECT " +
                        " AVG(re.num_plantas) AS prom_plantas, " +
                        "(AVG(re.num_plantas) * 10000) as plantas_ha, " +
                        "AVG(re.prom_altura) AS prom_altura, " +
                        "AVG(re.prom_nudos) AS prom_nudos, " +
                        "AVG(re.prom_hojas) AS prom_hojas, " +
                        "AVG(re.prom_ramas) AS prom_ramas, " +
                        "AVG(re.prom_atipicas) AS prom_atipicas, " +
                        "AVG(re.prom_enfermas) AS prom_enfermas, " +
                        "AVG(re.prom_arvenses) AS prom_arvenses, " +
                        "AVG(re.prom_hembras_lp) AS prom_hembras_lp, " +
                        "AVG(re.prom_hembras_er) AS prom_hembras_er, " +
                        "AVG(re.prom_machos_lp) AS prom_machos_lp, " +
                        "AVG(re.prom_polinizadas) AS prom_polinizadas  " +
                        "FROM         evaluacion_tecnica et " +
                        "    INNER JOIN        resumen_estacion re ON et.id = re.evaluacion_tecnica_id " +
                        "    WHERE re.evaluacion_tecnica_id = " + id + " GROUP BY  re.evaluacion_tecnica_id"; break;
            }
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * idsString is a comma list joined inside IN, for example "4,7,9" gives id IN (4,7,9); the
     * result is true when at least one row changed.
     */
    public boolean updateStatusWithIds(String tabla, String status, String idsString){
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status",status);

            int rows = db.update(tabla, values, " id IN (" + idsString + ")", null);
            ok = (rows >= 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Sets status 3 to 0 for one visit's rows. The status > 0 filters used elsewhere then leave
     * those rows out. Returns false when none were at status 3.
     */
    public boolean updateStatusRels(String tabla, String visitaId){
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status","0");

            int rows = db.update(tabla, values, " visita_id = " + visitaId + " AND status = 3 ", null);
            ok = (rows >= 1);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    public Cursor getForReport(){
        Cursor c;
        try{
            String qry ="";
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // ============ Metodos para Visitas - Verificaciones
    public Cursor getCursorForUpdate(String id){
        // Tallies one visit's detail results: bien counts resultado_id 1, mal counts 2 and na
        // counts 3. puntuacion is bien ÷ (rows not 3) × 100, so N/A does not lower the score.
        // Example: 17 bien, 3 mal and 5 na give 17 ÷ 20 × 100 = 85.0, so resultado is 1, and
        // anything below 85 gives 2. With no scored rows the division gives NULL and resultado is
        // NULL. Without GROUP BY there is always one row.
        Cursor c;
        try{
            String qry = " SELECT " +
                    "     SUM(CASE " +
                    "      WHEN visita_detalle.resultado_id = 1 THEN 1 " +
                    "      ELSE 0 " +
                    "    END) AS bien, " +
                    "    SUM(CASE " +
                    "      WHEN visita_detalle.resultado_id = 2 THEN 1 " +
                    "      ELSE 0 " +
                    "    END) AS mal, " +
                    "    SUM(CASE " +
                    "      WHEN visita_detalle.resultado_id = 3 THEN 1 " +
                    "      ELSE 0 " +
                    "    END) AS na, " +
                    "    ( " +
                    "      (SUM(CASE " +
                    "        WHEN visita_detalle.resultado_id = 1 THEN 1.0 " +
                    "        ELSE 0 " +
                    "      END) / SUM(CASE " +
                    "        WHEN visita_detalle.resultado_id != 3 THEN 1.0 " +
                    "        ELSE 0 " +
                    "      END)) * 100.0 " +
                    "   ) AS puntuacion, " +
                    "    CASE " +
                    "      WHEN ( " +
                    "       (SUM(CASE " +
                    "          WHEN visita_detalle.resultado_id = 1 THEN 1.0 " +
                    "          ELSE 0 " +
                    "        END) / SUM(CASE " +
                    "          WHEN visita_detalle.resultado_id != 3 THEN 1.0 " +
                    "          ELSE 0 " +
                    "        END)) * 100.0 " +
                    "     ) >= 85.0 THEN 1 " +
                    "      WHEN ( " +
                    "       (SUM(CASE " +
                    "          WHEN visita_detalle.resultado_id = 1 THEN 1.0 " +
                    "          ELSE 0 " +
                    "        END) / SUM(CASE " +
                    "          WHEN visita_detalle.resultado_id != 3 THEN 1.0 " +
                    "          ELSE 0 " +
                    "        END)) * 100.0 " +
                    "     ) < 85.0 THEN 2 " +
                    "      ELSE NULL " +
                    "    END AS resultado " +
                    "  FROM visita " +
                    "    INNER JOIN visita_detalle ON  " +
                    "      visita.id = visita_detalle.visita_id " +
                    "  WHERE  " +
                    "   visita_detalle.status > 0 AND  " +
                    "   visita.id = " + id;
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * One row per module above id 1. Totales counts the verifications, Resueltas counts the
     * matching detail rows of this visit, and Pct = Resueltas ÷ Totales × 100, so 6 of 8 gives
     * 75.0. Grouping is by the label text, so two modules with the same orden and name would be
     * merged.
     */
    public Cursor getCursorForModulos(String id){
        Cursor c;
        try{
            SQLiteDatabase db = getReadableDatabase();
            qry = " SELECT  ";
            qry = qry + "       catModulos.orden || '. - ' || catModulos.name as Modulo,  ";
            qry = qry + "       COUNT(visita_detalle.id) as Resueltas,  ";
            qry = qry + "       COUNT(catVerificaciones.id) as Totales,  ";
            qry = qry + "       SUM(CASE WHEN visita_detalle.resultado_id = 1 THEN 1 ELSE 0 END) as Si,  ";
            qry = qry + "       SUM(CASE WHEN visita_detalle.resultado_id = 2 THEN 1 ELSE 0 END) as No,  ";
            qry = qry + "       SUM(CASE WHEN visita_detalle.resultado_id = 3 THEN 1 ELSE 0 END) as NA,  ";
            qry = qry + "       (COUNT(visita_detalle.id) * 1.0 / COUNT(catVerificaciones.id) * 1.0) * 100.0 as Pct ";
            qry = qry + " FROM   ";
            qry = qry + "      catVerificaciones  ";
            qry = qry + "      INNER JOIN catModulos on catVerificaciones.modulo_id = catModulos.id AND catModulos.id > 1 ";
            qry = qry + "      LEFT JOIN visita_detalle on visita_detalle.verificacion_id = catVerificaciones.id   ";
            qry = qry + "      AND visita_detalle.status > 0  ";
            qry = qry + "      AND visita_detalle.visita_id = " + id;
            qry = qry + " GROUP BY   ";
            qry = qry + "       1  ";
            qry = qry + " ORDER BY  ";
            qry = qry + "       catModulos.orden  ";
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Names of the products linked to the visit, excluding links at status 0.
     */
    public Cursor getCursorProductosForVisita(String id){
        Cursor c;
        try{
            SQLiteDatabase db = getReadableDatabase();
            qry = " SELECT ";
            qry = qry + "       catProductos.name ";
            qry = qry + " FROM ";
            qry = qry + "     visita ";
            qry = qry + "     INNER JOIN rel_visita_productos ON rel_visita_productos.visita_id = visita.id ";
            qry = qry + "     INNER JOIN catProductos ON rel_visita_productos.producto_id = catProductos.id ";
            qry = qry + " WHERE ";
            qry = qry + "      rel_visita_productos.status > 0 ";
            qry = qry + "      AND visita.id = " + id;
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the visit with its local production unit through solicitud_id and adds combined start
     * and end date-time text. Both tables' columns are returned, so a name they share, such as id,
     * appears twice in the cursor.
     */
    public Cursor getCursorVisitaForReport(String id){
        Cursor c;
        try{
            SQLiteDatabase db = getReadableDatabase();
            qry = "SELECT ";
            qry = qry + "      visita.*, ";
            qry = qry + "      cat_up_local.*, ";
            qry = qry + "      fecha || ' ' || hora_inicio as 'fecha_hora_inicio', ";
            qry = qry + "      fecha_fin || ' ' || hora_fin as 'fecha_hora_fin', ";
            qry = qry + "      catTipoVisita.name as tipo_visita_name ";
            qry = qry + "FROM ";
            qry = qry + "    visita ";
            qry = qry + "    INNER JOIN cat_up_local ON cat_up_local.solicitud_id = visita.solicitud_id ";
            qry = qry + "    INNER JOIN catTipoVisita ON visita.tipo_visita_id = catTipoVisita.id ";
            qry = qry + "WHERE ";
            qry = qry + "     visita.id = " + id + " ";
            c = db.rawQuery(qry,null);
            if(c.moveToFirst()){
                return c;
            }else{
                c.close();
                return null;
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public int getNumTotalReactivos(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts the same set the module report uses: active verifications outside module 1.
        String qry = "SELECT COUNT(1) FROM catVerificaciones WHERE status = 1 AND modulo_id > 1";

        Cursor cursor = db.rawQuery(qry, null);

        int value = 0;
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return value;
    }


    public int getNumResueltas(String id){
        // Adds the stored bien, mal and na counters of the main row; if any of them is NULL the
        // sum is NULL, and a missing id gives 0.
        String qry = "SELECT (bien + mal + na) as Resueltas  FROM " + Constants.table1 + " WHERE id = " + id;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(qry, null);

        int value = 0;
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return value;
    }


    public boolean eliminarDetalle(String Tabla, String idVisita) {
        boolean ok = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Keeps rows at status 1 and deletes the visit's other rows; true when at least one
            // row was deleted.
            int rows = db.delete(Tabla, "visita_id = " + idVisita + " AND status != 1 ", null);
            ok = (rows > 0);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    public boolean updateMainWithDetail(String idVisita){
        return true;
    }

}

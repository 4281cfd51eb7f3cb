/*
 * Each test starts the stub server and then a fresh app with the registered code; the server is
 * stopped afterwards. Tests that need the server absent stop it mid-test, and some restart it.
 * Background jobs are awaited with Escenario.hasta on the toast text, while other results are
 * asserted straight after the click. Checks read the local database and, for uploads, the files
 * the stub writes into ServidorBpa.almacen.
 */
package cyroto.mobile.bpa3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Trabajos que hablan con el servidor, contra el sustituto de stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
    main act;

    @Before
    public void arrancar() throws Exception {
        ServidorBpa.arrancar();
        act = Escenario.arrancar();
    }

    /**
     * detener is a no-op when a test has already stopped the server.
     */
    @After
    public void detener() throws Exception {
        ServidorBpa.detener();
    }

    @Test
    public void sincronizaSoloLosCatalogosMarcados() {
        // The loop sets every box explicitly, so only catProductos and auditores_local stay
        // marked, whatever select-all did. Each label must be a cat table or one of the two other
        // tables.
        sync_cat pantalla = (sync_cat) Escenario.menu(act, R.id.nav_sync);
        ((CheckBox) pantalla.getView().findViewById(R.id.chk_sel_all)).setChecked(false);
        TableLayout tabla = pantalla.getView().findViewById(R.id.tbl_tables);
        for (int i = 0; i < tabla.getChildCount(); i++) {
            TableRow fila = (TableRow) tabla.getChildAt(i);
            for (int j = 0; j < fila.getChildCount(); j++) {
                CheckBox chk = (CheckBox) fila.getChildAt(j);
                String t = chk.getText().toString();
                assertTrue(t, t.startsWith("cat") || t.equals("rel_empresa_personal") || t.equals("auditores_local"));
                chk.setChecked(t.equals("catProductos") || t.equals("auditores_local"));
            }
        }
        pantalla.getView().findViewById(R.id.start_sync).performClick();
        // The sync runs in the background. The wait ends when the toast reports 2 updated tables,
        // and fails after 400 rounds.
        Escenario.hasta(() -> act.getString(R.string.msg_tablas_actualizadas, "2").equals(Escenario.aviso()));

        assertEquals("Tomate;Chile;Pepino;Aguacate;Fresa", Escenario.consulta("SELECT name FROM catProductos ORDER BY id"));
        assertEquals("Ana Torres;Luis Campos;Carmen Ortiz", Escenario.consulta("SELECT name FROM auditores_local ORDER BY id"));
        // catTipoVisita was left unmarked and must still hold its start-up rows.
        assertEquals("Inicial;Seguimiento;Cierre", Escenario.consulta("SELECT name FROM catTipoVisita ORDER BY id"));
    }

    @Test
    public void sincronizaUbicacionesYRecargaSeleccion() {
        // The refresh is checked right after opening, with only the main looper idled: 103 is
        // removed, 104 is added, and the spinner is rebuilt with the new name at index 3.
        Seleccion pantalla = (Seleccion) Escenario.menu(act, R.id.nav_sincronizar);
        assertEquals(String.format(act.getString(R.string.msg_tabla_actualizada), act.getString(R.string.tbl_main_name_alert)), Escenario.aviso());
        assertEquals("101;102;104", Escenario.consulta("SELECT solicitud_id FROM cat_up_local ORDER BY 1"));
        Spinner cbo = pantalla.getView().findViewById(R.id.spin_list);
        assertEquals("PARCELA LAS PALMAS", cbo.getItemAtPosition(3).toString());
    }

    @Test
    public void sinServidorLasUbicacionesNoSeBorran() throws Exception {
        // With the server stopped first, the fetch fails and shows the error, and the three seeded
        // locations survive, so a failed fetch must not clear the table.
        ServidorBpa.detener();
        Escenario.menu(act, R.id.nav_sincronizar);
        assertEquals(act.getString(R.string.msg_error_obtener_datos), Escenario.aviso());
        assertEquals("101;102;103", Escenario.consulta("SELECT solicitud_id FROM cat_up_local ORDER BY 1"));
    }

    @Test
    public void subeLasVisitasCerradas() throws Exception {
        // Two visits at status 2, each with one detail at status 3; visits and details both get
        // ids 1 and 2, and detail 2 belongs to visit 2.
        DBHelper db = new DBHelper(act, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        for (int i = 0; i < 2; i++) {
            Map<String, String> visita = new HashMap<>();
            visita.put("solicitud_id", "101");
            visita.put("fecha", "2026-12-01");
            visita.put("status", "2");
            long id = db.insertar("visita", visita);
            Map<String, String> detalle = new HashMap<>();
            detalle.put("visita_id", String.valueOf(id));
            detalle.put("verificacion_id", "1");
            detalle.put("resultado_id", "1");
            detalle.put("status", "3");
            db.insertar("visita_detalle", detalle);
        }
        Subir_datos pantalla = (Subir_datos) Escenario.menu(act, R.id.nav_subir_datos);
        TextView conteo = pantalla.getView().findViewById(R.id.lblConteo);
        assertEquals(act.getString(R.string.msg_registros_pendientes, "2"), conteo.getText().toString());

        // With the server down, the global upload reports 0 inserted and keeps both visits at
        // status 2, so they stay pending.
        ServidorBpa.detener();
        pantalla.getView().findViewById(R.id.btnGlobal).performClick();
        Escenario.hasta(() -> act.getString(R.string.msg_registros_insertados, "0").equals(Escenario.aviso()));
        assertEquals("2;2", Escenario.consulta("SELECT status FROM visita ORDER BY id"));

        // After a restart the same button uploads both: visits and details move to status 1, and
        // the pending count drops to 0. The restart created a new almacen, so the file checked
        // below comes from this second attempt.
        ServidorBpa.arrancar();
        pantalla.getView().findViewById(R.id.btnGlobal).performClick();
        Escenario.hasta(() -> act.getString(R.string.msg_registros_insertados, "2").equals(Escenario.aviso()));
        assertEquals("1;1", Escenario.consulta("SELECT status FROM visita ORDER BY id"));
        assertEquals("1;1", Escenario.consulta("SELECT status FROM visita_detalle ORDER BY id"));
        assertEquals(act.getString(R.string.msg_registros_pendientes, "0"), conteo.getText().toString());
        // The stub stores the upload as visitas/<code>_2.json, with tablas keyed first by table
        // and then by row id.
        File recibida = new File(ServidorBpa.almacen, "visitas/" + Escenario.CODIGO + "_2.json");
        JSONObject tablas = new JSONObject(new String(Files.readAllBytes(recibida.toPath()), StandardCharsets.UTF_8)).getJSONObject("tablas");
        assertEquals("101", tablas.getJSONObject("visita").getJSONObject("2").getString("solicitud_id"));
        assertEquals("2", tablas.getJSONObject("visita_detalle").getJSONObject("2").getString("visita_id"));
    }

    @Test
    public void subeElArchivoDeLaBase() throws Exception {
        // These assertions follow the click with no wait, so the upload must finish and show its
        // toast on the click path. With the server down it reports failure; after a restart it
        // succeeds, and the stored copy under archivos must match the database file byte for byte.
        Subir_datos pantalla = (Subir_datos) Escenario.menu(act, R.id.nav_subir_datos);
        ServidorBpa.detener();
        pantalla.getView().findViewById(R.id.btnSubirArchivo).performClick();
        assertEquals(act.getString(R.string.msg_error_file_upload), Escenario.aviso());
        ServidorBpa.arrancar();
        pantalla.getView().findViewById(R.id.btnSubirArchivo).performClick();
        assertEquals(act.getString(R.string.msg_ok_file_upload), Escenario.aviso());
        File base = act.getDatabasePath(Constants.SQLITE_DB_NAME);
        File recibido = new File(ServidorBpa.almacen, "archivos/" + Escenario.CODIGO + "_BPA_" + Constants.SQLITE_DB_NAME);
        assertArrayEquals(Files.readAllBytes(base.toPath()), Files.readAllBytes(recibido.toPath()));
    }
}

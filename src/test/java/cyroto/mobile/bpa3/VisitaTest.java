/*
 * Each test starts a registered app and walks the capture flow through the real screens, using
 * static helpers that click, pick spinner items, tick MultiSpinner dialogs, and feed GPS fixes or
 * activity results. The helpers return Escenario.pantalla, so the next step works on whatever
 * fragment main now shows. The interview's save button stays disabled until an accurate fix
 * arrives, and the helpers send a fix before each save. Results are checked through the SQLite
 * tables, the Constants statics and the files stored by the stub server.
 */
package cyroto.mobile.bpa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Captura de una visita desde main: eleccion de la ubicacion, entrevista, modulos, fotos y resumen. */
@RunWith(RobolectricTestRunner.class)
public class VisitaTest {
    main act;

    @Before
    public void arrancar() {
        act = Escenario.arrancar();
    }

    static String texto(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Elige la ubicacion en el spinner de Seleccion (metodo 3). */
    static a1_frm_inicial elegirDeLaLista(main act, String nombre) {
        // Selecting the name in spin_list is enough to move to the interview form, which is then
        // read back from the fragment container.
        elegir(Escenario.pantalla(act), R.id.spin_list, nombre);
        return (a1_frm_inicial) Escenario.pantalla(act);
    }

    /** Lee un QR como lo devolveria la app del escaner. */
    static Fragment leerQr(main act, String contenido) {
        Seleccion sel = (Seleccion) Escenario.pantalla(act);
        sel.getView().findViewById(R.id.btnLeerQR).performClick();
        // The scanner is another app, so the test takes the started intent and answers it with
        // SCAN_RESULT. Pausing and resuming the activity mimics returning from that app before the
        // screen is read.
        Intent escaner = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contenido));
        Escenario.controlador.pause().resume();
        return Escenario.pantalla(act);
    }

    /** Marca opciones de un MultiSpinner en su dialogo y pulsa Aceptar. */
    static void marcar(Fragment f, int id, int... posiciones) {
        MultiSpinner ms = f.getView().findViewById(id);
        // Clicking the MultiSpinner opens its choice dialog; clickOnItem toggles each listed
        // position, and OK commits the set.
        ms.performClick();
        android.app.AlertDialog dialogo = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : posiciones) shadowOf(dialogo).clickOnItem(p);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
    }

    /**
     * Selects every match in turn, so the last matching item wins. With no match the selection
     * stays as it was, and nothing fails.
     */
    static void elegir(Fragment f, int id, String opcion) {
        Spinner cbo = f.getView().findViewById(id);
        for (int i = 0; i < cbo.getCount(); i++) {
            if (cbo.getItemAtPosition(i).toString().equals(opcion)) cbo.setSelection(i);
        }
    }

    static void escribir(Fragment f, int id, String valor) {
        ((EditText) f.getView().findViewById(id)).setText(valor);
    }

    static void tocar(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        Escenario.esperar();
    }

    /** Llena la entrevista inicial completa y la guarda; regresa la pantalla siguiente. */
    static Fragment llenarEntrevista(main act, a1_frm_inicial frm) {
        return llenarEntrevista(act, frm, "12.5");
    }

    /**
     * Fills every interview field with fixed values. The hectare value is a parameter so that a
     * test can submit an out-of-range one. When validation fails, the returned screen is the same
     * form.
     */
    static Fragment llenarEntrevista(main act, a1_frm_inicial frm, String hectareas) {
        elegir(frm, R.id.cbo_tipo_visita, "INICIAL");
        elegir(frm, R.id.cbo_personal_atendio, "ROSA VEGA");
        marcar(frm, R.id.cbo_productos, 0, 2);
        escribir(frm, R.id.txt_atc_has, hectareas);
        escribir(frm, R.id.txt_atc_mz, "17");
        elegir(frm, R.id.cbo_propiedad, "RENTADA");
        marcar(frm, R.id.cbo_entrevistados, 0);
        marcar(frm, R.id.cbo_auditores, 1);
        marcar(frm, R.id.cbo_fuentes_agua, 0);
        marcar(frm, R.id.cbo_sistemas_riego, 0);
        marcar(frm, R.id.cbo_distribucion_agua, 2);
        elegir(frm, R.id.cbo_uso_anterior, "CULTIVO");
        elegir(frm, R.id.cbo_cultivo_anterior, "CHILE");
        marcar(frm, R.id.cbo_terrenos_adyacentes, 1);
        // One button per question, answering yes, no, yes, n/a, no, yes.
        for (int id : new int[]{R.id.rd_si_1, R.id.rd_no_2, R.id.rd_si_3, R.id.rd_na_4, R.id.rd_no_5, R.id.rd_si_6}) {
            tocar(frm, id);
        }
        escribir(frm, R.id.txt_num_instalaciones, "2");
        tocar(frm, R.id.btnGuardar);
        return Escenario.pantalla(act);
    }

    /** Las opciones de la verificacion i del modulo en pantalla. */
    static RadioGroup opciones(Fragment f, int i) {
        TableLayout tabla = f.getView().findViewById(R.id.divCaptura);
        // Each verification row is a TableRow. Its first cell is a LinearLayout whose second child
        // is the RadioGroup; its second cell holds per-row buttons such as the observation one.
        return (RadioGroup) ((LinearLayout) ((TableRow) tabla.getChildAt(i)).getChildAt(0)).getChildAt(1);
    }

    /** Responde cada verificacion del modulo en pantalla: 0 si, 1 no, 2 no aplica. */
    static void responder(Fragment f, int... opciones) {
        TableLayout tabla = f.getView().findViewById(R.id.divCaptura);
        for (int i = 0; i < tabla.getChildCount(); i++) {
            // Math.min repeats the last given answer for the remaining rows. With (0, 1) and three
            // rows the answers are yes, no, no; with (0) every row gets yes.
            opciones(f, i).getChildAt(opciones[Math.min(i, opciones.length - 1)]).performClick();
        }
    }

    /** Entrevista guardada y modulos 2 a 15 respondidos; el modulo 5 lleva un no y el 6 un no aplica. */
    static Resumen capturarVisita(main act) {
        // Modules 2 to 15 follow the interview. Each gets a fresh fix, a yes in its first row and
        // the module's own answer in the other rows. The last module uses Terminar instead of
        // Next, which leads to Resumen.
        a1_frm_inicial frm = elegirDeLaLista(act, "RANCHO EL SAUZ");
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        Fragment f = llenarEntrevista(act, frm);
        for (int m = 2; m <= 15; m++) {
            Escenario.gps(act, 20.5883, -100.3887, 12f);
            responder(f, 0, m == 5 ? 1 : m == 6 ? 2 : 0);
            tocar(f, m == 15 ? R.id.btnTerminar : R.id.btnNext);
            f = Escenario.pantalla(act);
        }
        return (Resumen) f;
    }

    @Test
    public void modulosSeRespondenGuardanYCalificanLaVisita() {
        a1_frm_inicial frm = elegirDeLaLista(act, "RANCHO EL SAUZ");
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        a2_frm_registro mod = (a2_frm_registro) llenarEntrevista(act, frm);
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        // Module 2 is the first module, so it offers no back button.
        assertEquals(View.GONE, mod.getView().findViewById(R.id.btnBack).getVisibility());

        // Clearing row 1 after answering leaves one row unanswered, so Next must show the
        // answer-all message and stay on the same fragment.
        responder(mod, 0);
        opciones(mod, 1).clearCheck();
        tocar(mod, R.id.btnNext);
        assertEquals(act.getString(R.string.msg_valida_all), Escenario.aviso());
        assertSame(mod, Escenario.pantalla(act));

        responder(mod, 0, 1);
        // The observation button is the first child of the row's second cell. Its dialog is a bare
        // EditText, and OK stores the text with that row's detail.
        LinearLayout columnaBoton = (LinearLayout) ((TableRow) ((TableLayout) mod.getView().findViewById(R.id.divCaptura)).getChildAt(1)).getChildAt(1);
        columnaBoton.getChildAt(0).performClick();
        android.app.AlertDialog obs = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(obs).getView()).setText("SIN BITACORA");
        obs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        escribir(mod, R.id.txt_comentarios, "Terreno con historial completo");
        tocar(mod, R.id.btnNext);
        assertEquals("1|1|;2|2|SIN BITACORA", Escenario.consulta("SELECT verificacion_id, resultado_id, observacion FROM visita_detalle WHERE visita_id = 1 ORDER BY 1"));
        assertEquals("2|Terreno con historial completo", Escenario.consulta("SELECT modulo_id, comentarios FROM rel_visita_modulo_comentarios WHERE visita_id = 1"));
        // The score with one yes, one no and no n/a is 1 / (1 + 1) × 100 = 50.
        assertEquals("1|1|0|50", Escenario.consulta("SELECT bien, mal, na, puntuacion FROM visita"));
        mod = (a2_frm_registro) Escenario.pantalla(act);
        assertEquals("MATERIAL VEGETAL", texto(mod, R.id.lbl_nombre_modulo));

        // Back asks for confirmation and then reloads module 2 with its saved comment and answers.
        // Next then moves to module 3 without duplicating the two detail rows.
        tocar(mod, R.id.btnBack);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mod = (a2_frm_registro) Escenario.pantalla(act);
        assertEquals(2, Constants.modulo_activo);
        assertEquals("Terreno con historial completo", texto(mod, R.id.txt_comentarios));
        assertEquals(opciones(mod, 0).getChildAt(0).getId(), opciones(mod, 0).getCheckedRadioButtonId());
        assertEquals(opciones(mod, 1).getChildAt(1).getId(), opciones(mod, 1).getCheckedRadioButtonId());
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        tocar(mod, R.id.btnNext);
        assertEquals(3, Constants.modulo_activo);
        assertEquals("1|1|;2|2|SIN BITACORA", Escenario.consulta("SELECT verificacion_id, resultado_id, observacion FROM visita_detalle WHERE visita_id = 1 ORDER BY 1"));

        Escenario.menu(act, R.id.nav_seleccion);
        // Returning through Seleccion to the same location reuses visit 1, so visita keeps one
        // row, and every module is answered again: 26 yes, one no in module 5 and one n/a in
        // module 6, 28 answers in total.
        Resumen resumen = capturarVisita(act);
        assertEquals(View.VISIBLE, resumen.getView().findViewById(R.id.btnGlobal).getVisibility());
        assertEquals("26|1|1|1", Escenario.consulta("SELECT bien, mal, na, count(*) FROM visita"));
        // N/a answers are left out of the score: 26 / (26 + 1) × 100 = 96.296…, rounded to 96.3,
        // and resultado becomes 1.
        assertEquals("96.3|1", Escenario.consulta("SELECT round(puntuacion, 1), resultado FROM visita"));
    }

    static byte[] imagen() {
        // A blank 40×30 PNG, used as the gallery content.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Un JPEG cuyo EXIF dice que la camara estaba girada 90 grados (orientacion 6). */
    static byte[] jpegGirado() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        byte[] datos = jpg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // Splices the block in right after the first two bytes of the encoded JPEG, ahead of its
        // other segments.
        salida.write(datos, 0, 2);
        salida.write(exif);
        salida.write(datos, 2, datos.length - 2);
        return salida.toByteArray();
    }

    /** Toca una foto, elige galeria (0) o camara (1) y regresa lo que la otra app devolveria. */
    static void foto(main act, Fragment f, int idFoto, int origen) throws Exception {
        tocar(f, idFoto);
        // The source dialog lists the gallery first and the camera second.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(origen);
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        if (origen == 0) {
            // For the gallery, the picker returns a content URI whose stream is registered with
            // the shadow resolver, so the app reads the PNG through its ContentResolver.
            Uri uri = Uri.parse("content://media/external/images/media/7");
            shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(imagen()));
            shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        } else {
            // For the camera, the app must pass a content URI as EXTRA_OUTPUT and grant write
            // permission on it. The test fakes the capture by writing the rotated JPEG to
            // Constants.tmpImageName and returns no data intent, so the app must read the picture
            // from that path.
            Uri salida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", salida.getScheme());
            assertTrue((pedido.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
            File destino = new File(Constants.tmpImageName);
            destino.getParentFile().mkdirs();
            Files.write(destino.toPath(), jpegGirado());
            shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, null);
        }
        Escenario.esperar();
    }

    @Test
    public void fotosDeGaleriaYCamaraSeGuardanConObservacion() throws Exception {
        a1_frm_inicial frm = elegirDeLaLista(act, "RANCHO EL SAUZ");
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        llenarEntrevista(act, frm);
        Fragment fotos = Escenario.menu(act, R.id.nav_fotografias);
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        ImageView img1 = fotos.getView().findViewById(R.id.img_1), img2 = fotos.getView().findViewById(R.id.img_2);
        Drawable vacia1 = img1.getDrawable(), vacia2 = img2.getDrawable();
        foto(act, fotos, R.id.img_1, 0);
        foto(act, fotos, R.id.img_2, 1);
        assertNotSame(vacia1, img1.getDrawable());
        assertNotSame(vacia2, img2.getDrawable());
        // The rotated JPEG must make the app turn the second preview by 90 degrees.
        assertEquals(90f, img2.getRotation(), 0f);

        escribir(fotos, R.id.txt_img_1, "Bodega de fertilizantes");
        tocar(fotos, R.id.btnGuardar);
        // A missing caption on photo 2 blocks the save with a message naming photo 2, and no file
        // row is written.
        assertEquals(act.getString(R.string.msg_valida_foto_texto, "2"), Escenario.aviso());
        assertEquals("", Escenario.consulta("SELECT id FROM rel_visita_archivo"));

        escribir(fotos, R.id.txt_img_2, "Sanitarios");
        tocar(fotos, R.id.btnGuardar);
        // With both captions, two rows are stored for visit 1, and each nombre_documento path must
        // be a non-empty file. The app then shows Resumen, where the global send stays disabled
        // because the modules are unanswered.
        assertEquals("Bodega de fertilizantes;Sanitarios", Escenario.consulta("SELECT observacion FROM rel_visita_archivo WHERE visita_id = 1 ORDER BY observacion"));
        for (String ruta : Escenario.consulta("SELECT nombre_documento FROM rel_visita_archivo").split(";")) {
            assertTrue(ruta, new File(ruta).length() > 0);
        }
        Resumen resumen = (Resumen) Escenario.pantalla(act);
        assertFalse(resumen.getView().findViewById(R.id.btnGlobal).isEnabled());
    }

    @Test
    public void resumenMuestraLaVisitaLaCierraYLaEnvia() throws Exception {
        // The stub server is started here and stopped in finally, because this class has no After
        // hook to stop it.
        ServidorBpa.arrancar();
        try {
            Resumen resumen = capturarVisita(act);
            // The summary is HTML showing the location and company names, the products as AGUACATE
            // then PEPINO, and 28 of 28 answered, with no VAR_ placeholder left.
            String html = shadowOf((WebView) resumen.getView().findViewById(R.id.resumen_rpt)).getLastLoadDataWithBaseURL().data;
            assertTrue(html.contains("<h1>RANCHO EL SAUZ</h1>"));
            assertTrue(html.contains("<td>HORTALIZAS DEL VALLE</td>"));
            assertTrue(html.contains("<LI>AGUACATE</LI><LI>PEPINO</LI>"));
            assertTrue(html.contains("Reactivos resueltos: <b>28</b> de <b>28</b>"));
            // The fertilizer module may be numbered 2 or 5 in the summary, so either heading is
            // accepted.
            assertTrue(html.contains("2. - FERTILIZANTES") || html.contains("5. - FERTILIZANTES"));
            assertFalse(html.contains("VAR_"));

            assertTrue(resumen.getView().findViewById(R.id.btnGlobal).isEnabled());
            // The global send closes and uploads the visit, then returns to Seleccion. Locally the
            // visit gets today's end date and status 1, while the uploaded copy still carries
            // status 2; all 28 details move to status 1.
            tocar(resumen, R.id.btnGlobal);
            assertTrue(Escenario.pantalla(act) instanceof Seleccion);
            assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString(),
                    Escenario.consulta("SELECT fecha_fin FROM visita"));
            assertEquals("1", Escenario.consulta("SELECT status FROM visita"));
            File recibida = new File(ServidorBpa.almacen, "visitas/" + Escenario.CODIGO + "_1.json");
            JSONObject visita = new JSONObject(new String(Files.readAllBytes(recibida.toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("tablas").getJSONObject("visita").getJSONObject("1");
            assertEquals("2", visita.getString("status"));
            assertEquals(28, Escenario.consulta("SELECT id FROM visita_detalle WHERE status = 1").split(";").length);
        } finally {
            ServidorBpa.detener();
        }
    }

    @Test
    public void entrevistaInicialSeGuardaYSeRecarga() {
        // Save stays disabled until a fix arrives: 45 m accuracy is not enough, but 12 m is.
        a1_frm_inicial frm = elegirDeLaLista(act, "RANCHO EL SAUZ");
        View guardar = frm.getView().findViewById(R.id.btnGuardar);
        assertFalse(guardar.isEnabled());
        Escenario.gps(act, 20.5883, -100.3887, 45f);
        assertFalse(guardar.isEnabled());
        Escenario.gps(act, 20.5883, -100.3887, 12f);
        assertTrue(guardar.isEnabled());

        // Saving an empty form shows the first validation message and writes no visit row.
        tocar(frm, R.id.btnGuardar);
        assertEquals(act.getString(R.string.msg_valida_inicial_1), Escenario.aviso());
        assertEquals("", Escenario.consulta("SELECT id FROM visita"));

        // 20000 ha is outside the range 0 to 10000, so the same form stays, and the message joins
        // the third validation text with the range text.
        assertSame(frm, llenarEntrevista(act, frm, "20000"));
        assertEquals(act.getString(R.string.msg_valida_inicial_3) + "\n" + act.getString(R.string.msg_error_fuera_rango, "0.0", "10000.0"), Escenario.aviso());
        assertEquals("", Escenario.consulta("SELECT id FROM visita"));
        escribir(frm, R.id.txt_atc_has, "12.5");
        tocar(frm, R.id.btnGuardar);
        a2_frm_registro mod2 = (a2_frm_registro) Escenario.pantalla(act);
        assertEquals(2, Constants.modulo_activo);
        assertEquals("HISTORIAL DEL TERRENO", texto(mod2, R.id.lbl_nombre_modulo));
        // Spinner and radio choices are stored as catalog ids; for example, the products at
        // positions 0 and 2 become ids 3 and 4.
        assertEquals("101|1|2|12.5|17|2|1|2|1|2|3|2|1|3", Escenario.consulta(
                "SELECT solicitud_id, tipo_visita_id, personal_atendio, ha_cultivada, manzana_cultivada, propiedad_id, uso_anterior_terreno_id,"
                        + " cultivo_anterior_id, la_gerencia, todas_produccion, croquis_disponible, plano_empaque, mezcla_productos, status FROM visita"));
        assertEquals("3;4", Escenario.consulta("SELECT producto_id FROM rel_visita_productos WHERE visita_id = 1 ORDER BY 1"));
        assertEquals("1", Escenario.consulta("SELECT personal_id FROM rel_visita_personal WHERE visita_id = 1"));
        assertEquals("2", Escenario.consulta("SELECT auditor_id FROM rel_visita_auditores WHERE visita_id = 1"));
        assertEquals("3", Escenario.consulta("SELECT fuente_agua_id FROM rel_visita_fuentes WHERE visita_id = 1"));
        assertEquals("1", Escenario.consulta("SELECT sistema_riego_id FROM rel_visita_riego WHERE visita_id = 1"));
        assertEquals("1", Escenario.consulta("SELECT distribucion_riego_id FROM rel_visita_distribucion_riego WHERE visita_id = 1"));
        assertEquals("2", Escenario.consulta("SELECT actividad_terreno_adyacente_id FROM rel_visita_terreno_adyacente WHERE visita_id = 1"));

        // Reopening the same location loads visit 1 into the form again, restoring the spinner
        // choices, the MultiSpinner text "AGUACATE,PEPINO" and the n/a radio.
        Escenario.menu(act, R.id.nav_seleccion);
        frm = elegirDeLaLista(act, "RANCHO EL SAUZ");
        assertEquals(1, Constants.main_id);
        assertEquals("INICIAL", ((Spinner) frm.getView().findViewById(R.id.cbo_tipo_visita)).getSelectedItem().toString());
        assertEquals("ROSA VEGA", ((Spinner) frm.getView().findViewById(R.id.cbo_personal_atendio)).getSelectedItem().toString());
        assertEquals("AGUACATE,PEPINO", ((MultiSpinner) frm.getView().findViewById(R.id.cbo_productos)).getSelectedItems());
        assertEquals("12.5", texto(frm, R.id.txt_atc_has));
        assertTrue(((RadioButton) frm.getView().findViewById(R.id.rd_na_4)).isChecked());
        assertEquals("CHILE", ((Spinner) frm.getView().findViewById(R.id.cbo_cultivo_anterior)).getSelectedItem().toString());
    }

    /** Cuantos escuchas del GPS tiene registrados el sistema. */
    static int escuchasGps(main act) {
        return shadowOf(act.getSystemService(LocationManager.class)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    @Test
    public void eligeLaUbicacionPorListaCercanasOQr() {
        // Choosing from the list sets method 3 and leaves exactly one GPS listener.
        a1_frm_inicial frm = elegirDeLaLista(act, "INVERNADERO NORTE");
        assertEquals(1, escuchasGps(act));
        assertEquals(3, Constants.method);
        assertEquals("Invernadero Norte", texto(frm, R.id.txtVal1));
        assertEquals(View.VISIBLE, frm.getView().findViewById(R.id.divCaptura).getVisibility());

        Seleccion sel = (Seleccion) Escenario.menu(act, R.id.nav_seleccion);
        // An 8 m fix near the seeded points lists two nearby locations, with Rancho El Sauz first
        // and a suffix in parentheses. Tapping it sets method 1.
        Escenario.gps(act, 20.5885, -100.3885, 8f);
        ListView cercanas = sel.getView().findViewById(R.id.listPoints);
        assertEquals(2, cercanas.getCount());
        assertTrue(cercanas.getItemAtPosition(0).toString().startsWith("Rancho El Sauz ("));
        cercanas.performItemClick(null, 0, 0);
        frm = (a1_frm_inicial) Escenario.pantalla(act);
        assertEquals(1, Constants.method);
        assertEquals("Rancho El Sauz", texto(frm, R.id.txtVal1));

        Escenario.menu(act, R.id.nav_seleccion);
        // A QR code carrying the id, name, company and coordinates sets method 2 and ubicacion_id
        // 103, and shows the company name.
        frm = (a1_frm_inicial) leerQr(act, "103&x&Huerta La Loma&2&Frutas La Sierra&19.4326&-99.1332");
        assertEquals(2, Constants.method);
        assertEquals(103, Constants.ubicacion_id);
        assertEquals("Frutas La Sierra", texto(frm, R.id.txtVal2));

        Escenario.menu(act, R.id.nav_seleccion);
        // A QR code without coordinates leaves ubicacion_id at -1, hides the capture area and
        // shows the no-location message. There is still only one GPS listener, and opening Subir
        // datos removes it.
        frm = (a1_frm_inicial) leerQr(act, "104&x&Sin coordenadas");
        assertEquals(-1, Constants.ubicacion_id);
        assertEquals(View.GONE, frm.getView().findViewById(R.id.divCaptura).getVisibility());
        assertEquals(act.getString(R.string.edo_no_ubicacion), texto(frm, R.id.lblInfoBottom));
        assertEquals(1, escuchasGps(act));
        Escenario.menu(act, R.id.nav_subir_datos);
        assertEquals(0, escuchasGps(act));
    }
}

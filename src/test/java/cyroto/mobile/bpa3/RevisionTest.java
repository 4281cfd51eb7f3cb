/*
 * Every test starts from a fresh app holding two closed visits for location 101, then opens the
 * Revisar screen, whose table is rendered into a WebView. Assertions read the last HTML passed to
 * loadDataWithBaseURL and drive the page's JavaScript bridge directly. Dates are built relative to
 * today, so the range checks hold on whatever day the tests run.
 */
package cyroto.mobile.bpa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Revision de datos, acciones de su pagina, Acerca de y salida. */
@RunWith(RobolectricTestRunner.class)
public class RevisionTest {
    /**
     * Set in arrancar before each test; wv is the WebView inside Revisar that shows the selected
     * table.
     */
    main act;
    Revisar revisar;
    WebView wv;

    /**
     * Formats the date dias days before today as yyyy-MM-dd, the same form the visits store in
     * fecha. A negative count gives a future day; for example, haceDias(-1) is tomorrow.
     */
    static String haceDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -dias);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Before
    public void arrancar() {
        act = Escenario.arrancar();
        DBHelper db = new DBHelper(act, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION);
        // The visit from 10 days ago gets id 1 and the one from 3 days ago gets id 2; the tests
        // refer to these ids.
        for (int dias : new int[]{10, 3}) {
            Map<String, String> visita = new HashMap<>();
            visita.put("solicitud_id", "101");
            visita.put("fecha", haceDias(dias));
            visita.put("status", "2");
            db.insertar("visita", visita);
        }
        revisar = (Revisar) Escenario.menu(act, R.id.nav_revisar);
        wv = revisar.getView().findViewById(R.id.wbv);
    }

    /**
     * Returns the HTML of the last loadDataWithBaseURL call on wv, or null if the page was never
     * loaded. Comparing the returned String object tells whether a reload happened.
     */
    String pagina() {
        ShadowWebView.LoadDataWithBaseURL ultima = shadowOf(wv).getLastLoadDataWithBaseURL();
        return ultima == null ? null : ultima.data;
    }

    /**
     * Sets both range fields as plain text, presses Generar and lets the main looper run, so any
     * reload completes before the assertions.
     */
    void fechas(String inicio, String fin) {
        ((TextView) revisar.getView().findViewById(R.id.txtInicio)).setText(inicio);
        ((TextView) revisar.getView().findViewById(R.id.txtFin)).setText(fin);
        revisar.getView().findViewById(R.id.btnGenerar).performClick();
        Escenario.esperar();
    }

    /**
     * Choosing VISITA in the table spinner renders its rows with ver links by id and forces the
     * page style. It also shows the date range, with the end field defaulting to the newest visit
     * date.
     */
    @Test
    public void muestraUnaTablaYLasVisitasDelRangoDeFechas() {
        Spinner tablas = revisar.getView().findViewById(R.id.cboTablas);
        for (int i = 0; i < tablas.getCount(); i++) {
            if (tablas.getItemAtPosition(i).toString().equals("VISITA")) tablas.setSelection(i);
        }
        Escenario.esperar();
        assertTrue(pagina().contains("<td class=''>" + haceDias(10) + "</td>"));
        assertTrue(pagina().contains("onclick=\"ver(2, 'visita');\""));
        assertTrue(pagina().contains("*{text-align:center !important; color: #424242 !important;}"));
        // Guards against a colour rule whose value came out empty, which would read as "color::"
        // or "color: :".
        assertFalse(pagina().matches("(?s).*color: ?:.*"));
        assertEquals(View.VISIBLE, revisar.getView().findViewById(R.id.divFechas).getVisibility());
        assertEquals(haceDias(3), ((TextView) revisar.getView().findViewById(R.id.txtFin)).getText().toString());

        // The range from five days ago to today keeps only the visit from three days ago.
        fechas(haceDias(5), haceDias(0));
        assertTrue(pagina().contains(haceDias(3)));
        assertFalse(pagina().contains(haceDias(10)));
    }

    /**
     * The page left after an inverted range is the baseline. A second inverted range, and a range
     * ending tomorrow, must not trigger any new load, so the very same String object must still be
     * the last data.
     */
    @Test
    public void unRangoInvalidoNoCambiaLaPagina() {
        fechas(haceDias(0), haceDias(30));
        String antes = pagina();
        fechas(haceDias(2), haceDias(5));
        assertSame(antes, pagina());
        fechas(haceDias(1), haceDias(-1));
        assertSame(antes, pagina());
    }

    @Test
    public void laPaginaVeDetallesYEliminaConConfirmacion() {
        // A range from 30 days back to today loads both visits; the bridge object registered as
        // "Android" is then called the way the page's JavaScript would call it.
        fechas(haceDias(30), haceDias(0));
        WebAppInterface android = (WebAppInterface) shadowOf(wv).getJavascriptInterface("Android");

        // ver opens a detail dialog with its own WebView listing the row's fields, here the visit
        // from ten days ago.
        android.ver(1, "visita");
        Escenario.esperar();
        WebView detalle = ShadowDialog.getLatestDialog().findViewById(R.id.wbv_detail);
        assertTrue(shadowOf(detalle).getLastLoadDataWithBaseURL().data.contains("<td>" + haceDias(10) + "</td>"));

        // ver_ubic shows the locations table row for the given id, here the seeded name of
        // location 101.
        android.ver_ubic(101, Constants.cat_ubicaciones_name, "");
        Escenario.esperar();
        detalle = ShadowDialog.getLatestDialog().findViewById(R.id.wbv_detail);
        assertTrue(shadowOf(detalle).getLastLoadDataWithBaseURL().data.contains("<td>Rancho El Sauz</td>"));

        // eliminar asks first. The negative button leaves both statuses at 2. The positive button
        // sets visit 2 to status 0 instead of deleting the row, and shows the deleted notice.
        android.eliminar(2, "visita");
        Escenario.esperar();
        AlertDialog confirma = (AlertDialog) ShadowDialog.getLatestDialog();
        confirma.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Escenario.esperar();
        assertEquals("2;2", Escenario.consulta("SELECT status FROM visita ORDER BY id"));
        android.eliminar(2, "visita");
        Escenario.esperar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertEquals("2;0", Escenario.consulta("SELECT status FROM visita ORDER BY id"));
        assertEquals(act.getString(R.string.msg_eliminado), Escenario.aviso());
    }

    @Test
    public void acercaDeMuestraNombreYVersion() {
        // The about dialog fills its texts from format strings using the app name and the version,
        // and opening it must not end the activity.
        Escenario.menu(act, R.id.nav_about);
        android.app.Dialog acerca = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.app_descrip, "BPA"), ((TextView) acerca.findViewById(R.id.about_text)).getText().toString());
        assertEquals(act.getString(R.string.app_credits, "BPA", "3.0"), ((TextView) acerca.findViewById(R.id.about_credits)).getText().toString());
        assertFalse(act.isFinishing());
    }

    /**
     * Back first closes an open drawer without adding any dialog. With the drawer closed, back
     * asks before leaving: the negative button keeps the activity and the positive button finishes
     * it.
     */
    @Test
    public void atrasCierraElMenuYLuegoPreguntaAntesDeSalir() {
        DrawerLayout menu = act.findViewById(R.id.drawer_layout);
        menu.openDrawer(GravityCompat.START, false);
        int dialogos = ShadowDialog.getShownDialogs().size();
        act.onBackPressed();
        Escenario.esperar();
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
        assertFalse(act.isFinishing());

        menu.closeDrawer(GravityCompat.START, false);
        act.onBackPressed();
        Escenario.esperar();
        AlertDialog salir = (AlertDialog) ShadowDialog.getLatestDialog();
        salir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Escenario.esperar();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        Escenario.esperar();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertTrue(act.isFinishing());
    }

    @Test
    public void salirTerminaLaActividad() {
        // The exit item finishes the activity at once, with no confirmation.
        Escenario.menu(act, R.id.nav_exit);
        assertTrue(act.isFinishing());
    }
}

/*
 * Robolectric tests of what main does on start-up before any work screen appears: asking for the
 * device code, creating and seeding the database, requesting permissions until they are granted,
 * and refusing to run when mock locations are allowed. Each test sets the SharedPreferences "BPA",
 * the secure mock-location setting and the Constants statics itself, through Escenario or by hand,
 * because main reads them during setup.
 */
package cyroto.mobile.bpa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * No PHONE_CODE is stored here, so setup shows the code dialog, and startup only continues
     * once a valid code is accepted.
     */
    @Test
    public void primerArranquePideCodigoCreaLaBaseYMuestraSeleccion() {
        Application app = Escenario.dispositivo();
        main act = Robolectric.buildActivity(main.class).setup().get();
        Escenario.esperar();

        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText codigo = dialogo.findViewById(R.id.txt_imei);
        // Thirteen digits are rejected: the dialog must stay open, show the verify message and
        // leave PHONE_CODE unwritten.
        codigo.setText("1234567890123");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertTrue(dialogo.isShowing());
        assertEquals(app.getString(R.string.msg_verifique_imei), Escenario.aviso());
        assertFalse(app.getSharedPreferences("BPA", 0).contains("PHONE_CODE"));

        // Fourteen digits, the same length as Escenario.CODIGO, are accepted. The dialog closes,
        // and the value is both persisted and copied to Constants.MyIMEI.
        codigo.setText("12345678901234");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertFalse(dialogo.isShowing());
        assertEquals("12345678901234", app.getSharedPreferences("BPA", 0).getString("PHONE_CODE", null));
        assertEquals("12345678901234", Constants.MyIMEI);

        Set<String> tablas = new HashSet<>();
        // Column 1 of the tables cursor holds the table name; every table that DBCreation declares
        // must exist after the first start.
        try (Cursor c = new DBHelper(act, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION).getTablesFromDatabase()) {
            while (c.moveToNext()) tablas.add(c.getString(1));
        }
        for (String t : new DBCreation().getTables()) assertTrue(t, tablas.contains(t));
        // Start-up seeds three locations and 28 checks for modules above 1. Later tests rely on
        // these rows; for example, ServidorTest expects 103 to be replaced by 104 after a sync.
        assertEquals("101;102;103", Escenario.consulta("SELECT solicitud_id FROM cat_up_local ORDER BY 1"));
        assertEquals("28", Escenario.consulta("SELECT count(*) FROM catVerificaciones WHERE modulo_id > 1"));

        assertTrue(Escenario.pantalla(act) instanceof Seleccion);
        assertEquals(app.getString(R.string.app_name) + " - " + app.getString(R.string.title_seleccion),
                act.getSupportActionBar().getTitle().toString());
    }

    /** Responde el dialogo de permisos como lo hace el sistema: PERMISSION_GRANTED (0) o DENIED (-1). */
    static void responderPermisos(main act, int resultado) {
        // Robolectric routes the permission request through a started activity whose intent
        // carries the permission names. The reply echoes those names and fills one result per name
        // with the same value, so all permissions are granted or all are denied at once.
        Intent pedido = shadowOf(act).getNextStartedActivityForResult().intent;
        String[] nombres = pedido.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] resultados = new int[nombres.length];
        Arrays.fill(resultados, resultado);
        shadowOf(act).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", nombres)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", resultados));
    }

    @Test
    public void sinPermisosLosPideHastaQueSeConcedenYArranca() {
        // Unlike Escenario.dispositivo, this setup grants no permissions, so main must ask for
        // them. The code is preset so that no code dialog competes with the request.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        app.getSharedPreferences("BPA", 0).edit().putString("PHONE_CODE", Escenario.CODIGO).commit();
        Constants.isAskingPermissions = false;
        main act = Robolectric.buildActivity(main.class).setup().get();
        Escenario.esperar();
        // The request must use code 888 and include fine location, and no screen may be shown
        // while it is pending.
        ShadowActivity.PermissionsRequest pedido = shadowOf(act).getLastRequestedPermission();
        assertEquals(888, pedido.requestCode);
        assertTrue(Arrays.asList(pedido.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(Escenario.pantalla(act));

        // A denial shows the error and issues a fresh request rather than giving up; assertNotSame
        // detects the new request object.
        responderPermisos(act, -1);
        assertEquals(app.getString(R.string.msg_error_no_permissions), Escenario.aviso());
        assertNull(Escenario.pantalla(act));
        assertNotSame(pedido, shadowOf(act).getLastRequestedPermission());

        // The shadow application grants the permissions before the granted reply is sent, so the
        // reply and the real permission state agree; only then does Seleccion appear.
        shadowOf(app).grantPermissions(pedido.requestedPermissions);
        responderPermisos(act, 0);
        assertTrue(Escenario.pantalla(act) instanceof Seleccion);
    }

    @Test
    public void conUbicacionesSimuladasNoArranca() {
        Application app = Escenario.dispositivo();
        // With the mock-location setting at "1", main finishes during setup and never places a
        // fragment, even though the permissions and the code are in place.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        app.getSharedPreferences("BPA", 0).edit().putString("PHONE_CODE", Escenario.CODIGO).commit();
        main act = Robolectric.buildActivity(main.class).setup().get();
        assertTrue(act.isFinishing());
        assertNull(Escenario.pantalla(act));
    }
}

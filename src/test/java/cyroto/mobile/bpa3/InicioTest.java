package cyroto.mobile.bpa3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void primerArranquePideCodigoCreaLaBaseYMuestraSeleccion() {
        Application app = Escenario.dispositivo();
        main act = Robolectric.buildActivity(main.class).setup().get();
        Escenario.esperar();

        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText codigo = dialogo.findViewById(R.id.txt_imei);
        codigo.setText("1234567890123");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertTrue(dialogo.isShowing());
        assertEquals(app.getString(R.string.msg_verifique_imei), Escenario.aviso());
        assertFalse(app.getSharedPreferences("BPA", 0).contains("PHONE_CODE"));

        codigo.setText("12345678901234");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Escenario.esperar();
        assertFalse(dialogo.isShowing());
        assertEquals("12345678901234", app.getSharedPreferences("BPA", 0).getString("PHONE_CODE", null));
        assertEquals("12345678901234", Constants.MyIMEI);

        Set<String> tablas = new HashSet<>();
        try (Cursor c = new DBHelper(act, Constants.SQLITE_DB_NAME, null, Constants.SQLITE_DB_VERSION).getTablesFromDatabase()) {
            while (c.moveToNext()) tablas.add(c.getString(1));
        }
        for (String t : new DBCreation().getTables()) assertTrue(t, tablas.contains(t));

        assertTrue(Escenario.pantalla(act) instanceof Seleccion);
        assertEquals(app.getString(R.string.app_name) + " - " + app.getString(R.string.title_seleccion),
                act.getSupportActionBar().getTitle().toString());
    }
}

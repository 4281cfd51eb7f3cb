package cyroto.mobile.bpa3;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ejemplo del README: hace la parte del dispositivo (permisos, GPS real, codigo del equipo),
 * arranca main y escribe lo que queda en pantalla. Se corre con -Dtest=Arranque.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void arrancar() {
        Escenario.dispositivo();
        main act = Robolectric.buildActivity(main.class).setup().get();
        Escenario.esperar();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.txt_imei)).setText(System.getProperty("codigo", Escenario.CODIGO));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("Titulo: " + act.getSupportActionBar().getTitle());
        System.out.println("Pantalla: " + Escenario.pantalla(act).getClass().getSimpleName());
        System.out.println("Aviso: " + Escenario.aviso());
    }
}

package cyroto.mobile.bpa3;

import android.content.Context;
import android.view.View;

/**
 * Vista de dibujo que Resumen declara como campo; ninguna pantalla la crea ni la muestra aun.
 */
public class DrawingView extends View {
    public DrawingView(Context context) {
        super(context);
    }
}

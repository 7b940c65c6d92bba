/*
 * Boots the app under Robolectric as a real launch would, so its first screen can be inspected
 * without a device. It runs as a JUnit method only so that the Maven test phase can host the
 * launch, and it asserts nothing.
 */
package br.com.talrolor.to.meupeso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, not a test: Robolectric launches the manifest's launcher activity,
 * this prints the three weight cards and saves a picture of the screen to target/tela-inicial.png.
 * Run with: mvn -B test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent, instead of naming an activity, follows whatever the
        // manifest marks as launcher; if none is declared this is null and the next line throws.
        Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> classe = Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the views below hold
        // their texts and the window has been laid out.
        Activity activity = Robolectric.buildActivity(classe, inicio).setup().get();

        int[] textos = {R.id.txtPesoInicial, R.id.txtDescricaoPesoInicial, R.id.txtPesoAtual,
                R.id.txtDescricaoPesoAtual, R.id.txtMeta, R.id.txtPesoMeta, R.id.txtDescricaoPesoMeta};
        for (int id : textos) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }

        View tela = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the project root under Maven;
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream png = new FileOutputStream("target/tela-inicial.png")) {
            // The quality argument of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Tela salva em target/tela-inicial.png");
    }
}

/*
 * Robolectric tests that drive MainActivity as a user would: tapping cards, typing into pop-ups,
 * using the drawer, then checking shown texts, stored preferences, history rows and started
 * intents. Each test writes any preferences it needs first and then builds the activity with
 * iniciar(), because the activity reads them while it starts. The helpers chain: tocar opens a
 * card's pop-up, and gravar fills and submits it, then idles the main looper so dismissals and
 * snackbars exist before the asserts. Static flags survive between tests in one class loader, so
 * they are reset before each test.
 */
package br.com.talrolor.to.meupeso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talrolor.to.meupeso.database.HistoricoPesoDAO;
import br.com.talrolor.to.meupeso.models.HistoricoPeso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Store listing address expected both in the share text and in the rate intent; a change in
     * MainActivity must be mirrored here.
     */
    private static final String LOJA = "https://play.google.com/store/apps/details?id=br.com.talrolor.to.meupeso";

    /**
     * Replaced on every iniciar() call; the helpers read views from whichever activity was built
     * last.
     */
    private MainActivity activity;

    /** The app keeps its "already informed" flags in static fields; each test starts as a new install. */
    @Before
    public void novaInstalacao() throws Exception {
        // The names must match MainActivity's private static fields exactly; after a rename
        // getDeclaredField throws NoSuchFieldException and every test fails during setup.
        for (String nome : new String[]{"pesoInicialInformado", "pesoAtualInformado", "pesoMetaInformado"}) {
            Field flag = MainActivity.class.getDeclaredField(nome);
            flag.setAccessible(true);
            // The receiver is null because the fields are static; without this reset, a card saved
            // in one test would answer "already informed" in the next.
            flag.setBoolean(null, false);
        }
    }

    private void iniciar() {
        // After setup() onCreate has already run and read the preferences, so a test must write
        // them before calling this.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences preferencias() {
        // Uses the same file name and mode as the app, so what is written here is what
        // MainActivity reads on start, and what it saves can be asserted.
        return RuntimeEnvironment.getApplication().getSharedPreferences("meu_peso", Context.MODE_PRIVATE);
    }

    /** Runs what the main looper has queued for the next second: clicks, snackbars, the drawer's slide. */
    private static void esperar() {
        // Posted and delayed work on the main looper runs only when it is idled here; one second
        // covers the delays these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a card and returns the pop-up that it opened. */
    private Dialog tocar(int card) {
        activity.findViewById(card).performClick();
        // Returns the newest dialog shown anywhere; if the tap only showed a toast, this is an
        // earlier dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    private void gravar(Dialog popup, int campo, int botao, String valor) {
        ((EditText) popup.findViewById(campo)).setText(valor);
        popup.findViewById(botao).performClick();
        // Idling after the click makes the dismissal and the snackbar happen before the caller
        // asserts.
        esperar();
    }

    private void gravarPesoAtual(String valor) {
        gravar(tocar(R.id.cardPesoAtual), R.id.edtNewPesoAtual, R.id.btnGravarPesoAtual, valor);
    }

    /**
     * objetivo is a spinner position; in these tests 0 yields "Perder Peso" and 1 yields "Ganhar
     * Peso".
     */
    private void gravarMeta(String valor, int objetivo) {
        Dialog popup = tocar(R.id.cardPesoMeta);
        ((Spinner) popup.findViewById(R.id.spnObjetivoMeta)).setSelection(objetivo);
        // The selection is made before submitting, so the objective is read from the spinner when
        // the button is clicked.
        gravar(popup, R.id.edtNewPesoMeta, R.id.btnGravarPesoMeta, valor);
    }

    private String atualizadoHoje() {
        // Ends before the hour because the minute may change between saving and asserting; callers
        // match the time with a regex or check the date part by containment.
        return "Atualizado em " + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()) + " às ";
    }

    @Test
    public void inicioSemDadosMostraZeroEConvites() {
        iniciar();

        // With nothing stored, every card shows zero and its prompt, and the status line stays
        // hidden.
        assertEquals("0 Kg", texto(R.id.txtPesoInicial));
        assertEquals("0 Kg", texto(R.id.txtPesoAtual));
        assertEquals("0 Kg", texto(R.id.txtPesoMeta));
        assertEquals("Clique para informar seu peso inicial", texto(R.id.txtDescricaoPesoInicial));
        assertEquals("Clique para informar seu peso atual", texto(R.id.txtDescricaoPesoAtual));
        assertEquals("Clique para informar sua meta", texto(R.id.txtDescricaoPesoMeta));
        assertEquals(View.GONE, activity.findViewById(R.id.txtStatusMeta).getVisibility());
    }

    @Test
    public void inicioRestauraValoresGravados() {
        // commit() writes synchronously, so the values are in place before the activity starts and
        // reads them.
        preferencias().edit()
                .putString("peso_inicial", "80").putString("data_peso_inicial", "01/12/2026").putString("hora_peso_inicial", "09:05")
                .putString("peso_atual", "78").putString("data_peso_atual", "10/12/2026").putString("hora_peso_atual", "20:30")
                .putString("peso_meta", "75").commit();
        iniciar();

        assertEquals("80 Kg", texto(R.id.txtPesoInicial));
        assertEquals("Atualizado em 01/12/2026 às 09:05", texto(R.id.txtDescricaoPesoInicial));
        assertEquals("78 Kg", texto(R.id.txtPesoAtual));
        assertEquals("75 Kg", texto(R.id.txtPesoMeta));
        // A goal without a stored objective is saved as "Perder Peso" and counted that way.
        assertEquals("Perder Peso", preferencias().getString("objetivo_meta", ""));
        // Losing weight, with goal 75 and current 78: 78 − 75 = 3 Kg still to go.
        assertEquals("Faltam 3 Kg, você está quase lá!", texto(R.id.txtStatusMeta));

        // Rebuilt so that the title is read back from the objective that the first start stored.
        iniciar();
        assertEquals("Meta - Perder Peso", texto(R.id.txtMeta));

        // A goal stored as text that is no number still lets the app start, without a status line.
        preferencias().edit().putString("peso_meta", ".").commit();
        iniciar();
        // The raw text is shown as stored with the unit suffix, while parsing it for the status
        // fails and the line is hidden.
        assertEquals(". Kg", texto(R.id.txtPesoMeta));
        assertEquals(View.GONE, activity.findViewById(R.id.txtStatusMeta).getVisibility());
    }

    @Test
    public void pesoInicialGravaUmaVez() {
        iniciar();
        // The same pop-up object is reused for several tries, which works only because rejected
        // input keeps it open.
        Dialog popup = tocar(R.id.cardPesoInicial);
        gravar(popup, R.id.edtNewPesoInicial, R.id.btnGravarPesoInicial, "");
        assertEquals("Por favor, informe seu peso inicial.", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // A lone decimal point is no weight either, and nothing is stored.
        gravar(popup, R.id.edtNewPesoInicial, R.id.btnGravarPesoInicial, ".");
        assertEquals("Por favor, informe seu peso inicial.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferencias().contains("peso_inicial"));

        // A valid value closes the pop-up, stores the text unchanged and updates the card, its
        // timestamp and the snackbar.
        gravar(popup, R.id.edtNewPesoInicial, R.id.btnGravarPesoInicial, "80");

        assertFalse(popup.isShowing());
        assertEquals("80", preferencias().getString("peso_inicial", ""));
        assertEquals("80 Kg", texto(R.id.txtPesoInicial));
        assertTrue(texto(R.id.txtDescricaoPesoInicial).matches(atualizadoHoje() + "\\d\\d:\\d\\d"));
        // snackbar_text is the design library's id for a snackbar's message view, found among the
        // activity's views after gravar idled the looper.
        assertEquals("Seu Peso Inicial foi atualizado.", texto(android.support.design.R.id.snackbar_text));

        // After a successful save the card only shows a toast and opens no pop-up.
        tocar(R.id.cardPesoInicial);
        assertEquals("Peso Inicial já informado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pesoAtualExigeInicialEGravaHistorico() {
        iniciar();
        // The current-weight card refuses until an initial weight exists; no pop-up opens, so the
        // returned dialog is ignored.
        tocar(R.id.cardPesoAtual);
        assertEquals("Primeiro você deve informar seu Peso Inicial", ShadowToast.getTextOfLatestToast());

        gravar(tocar(R.id.cardPesoInicial), R.id.edtNewPesoInicial, R.id.btnGravarPesoInicial, "80");
        gravarPesoAtual("");
        assertEquals("Por favor, informe seu peso atual.", ShadowToast.getTextOfLatestToast());
        gravarPesoAtual(".");
        assertEquals("Por favor, informe seu peso atual.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferencias().contains("peso_atual"));
        gravarPesoAtual("78.5");

        assertEquals("78.5 Kg", texto(R.id.txtPesoAtual));
        assertTrue(texto(R.id.txtDescricaoPesoAtual).matches(atualizadoHoje() + "\\d\\d:\\d\\d"));
        assertEquals("Seu Peso Atual foi atualizado.", texto(android.support.design.R.id.snackbar_text));
        // A new DAO on the same context reads the database the activity wrote, so the saved row is
        // checked and not just the screen.
        List<HistoricoPeso> historico = new HistoricoPesoDAO(activity).carregarHistoricoPeso();
        assertEquals(1, historico.size());
        assertEquals(78.5, historico.get(0).getPeso(), 0);
        // The stored date carries no time, so it must appear inside today's "Atualizado em … às "
        // prefix.
        assertTrue(atualizadoHoje().contains(historico.get(0).getData()));
    }

    @Test
    public void metaMostraObjetivoEStatus() {
        iniciar();
        gravarMeta("", 0);
        assertEquals("Por favor, informe o peso da sua meta.", ShadowToast.getTextOfLatestToast());
        gravarMeta(".", 0);
        assertEquals("Por favor, informe o peso da sua meta.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferencias().contains("peso_meta"));
        gravarMeta("75", 0);
        assertEquals("Meta - Perder Peso", texto(R.id.txtMeta));
        assertEquals("75 Kg", texto(R.id.txtPesoMeta));
        assertEquals("Perder Peso", preferencias().getString("objetivo_meta", ""));
        assertEquals("Sua meta foi atualizada.", texto(android.support.design.R.id.snackbar_text));

        // The status line needs a current weight too; saving it recomputes the line.
        gravar(tocar(R.id.cardPesoInicial), R.id.edtNewPesoInicial, R.id.btnGravarPesoInicial, "90");
        gravarPesoAtual("80");
        // Losing weight, with goal 75 and current 80: 80 − 75 = 5 Kg remain, and the line becomes
        // visible.
        assertEquals("Faltam 5 Kg, você está quase lá!", texto(R.id.txtStatusMeta));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtStatusMeta).getVisibility());
    }

    @Test
    public void statusDaMetaSegueODirecaoDoObjetivo() {
        // Initial 90 and current 80 are preset; each gravarMeta below recomputes the status
        // against the current 80.
        preferencias().edit().putString("peso_inicial", "90").putString("peso_atual", "80").commit();
        iniciar();

        gravarMeta("80", 0);
        // Losing weight, with goal 80 and current 80: nothing remains, so the goal counts as
        // reached.
        assertEquals("Parabéns, você atingiu sua meta!", texto(R.id.txtStatusMeta));
        gravarMeta("85", 1);
        assertEquals("Meta - Ganhar Peso", texto(R.id.txtMeta));
        // Gaining weight, with goal 85 and current 80: 85 − 80 = 5 Kg remain.
        assertEquals("Faltam 5 Kg, você está quase lá!", texto(R.id.txtStatusMeta));
        gravarMeta("78", 1);
        // Gaining weight, with goal 78 while already at 80, also counts as reached: passing the
        // goal in the objective's direction congratulates.
        assertEquals("Parabéns, você atingiu sua meta!", texto(R.id.txtStatusMeta));

        // A goal of 0 counts as no goal: the prompt comes back and the status line is hidden.
        gravarMeta("0", 0);
        assertEquals("Meta", texto(R.id.txtMeta));
        assertEquals("Clique para informar sua meta", texto(R.id.txtDescricaoPesoMeta));
        assertEquals(View.GONE, activity.findViewById(R.id.txtStatusMeta).getVisibility());
    }

    /**
     * Fills the calculator fields on the main screen itself; no pop-up or looper idling is
     * involved, because the tests read the result right after the click.
     */
    private void calcularIMC(String altura, String peso) {
        ((EditText) activity.findViewById(R.id.txtAlturaIMC)).setText(altura);
        ((EditText) activity.findViewById(R.id.txtPesoIMC)).setText(peso);
        activity.findViewById(R.id.btnCalcularIMC).performClick();
    }

    @Test
    public void imcMostraValorEFaixa() {
        iniciar();
        calcularIMC("175", "");
        assertEquals("Altura e Peso devem ser preenchidos!", ShadowToast.getTextOfLatestToast());
        // A lone point in the height counts as unfilled, just like an empty weight.
        calcularIMC(".", "70");
        assertEquals("Altura e Peso devem ser preenchidos!", ShadowToast.getTextOfLatestToast());

        calcularIMC("175", "70");
        // Height is typed in centimetres: 70 / 1.75² = 70 / 3.0625 ≈ 22.857, shown with two
        // decimals as 22.86.
        assertEquals("IMC = 22.86", texto(R.id.txtValorIMC));
        assertEquals("Peso Ideal", texto(R.id.txtDescricaoIMC));
    }

    @Test
    public void imcSegueAsFaixas() {
        iniciar();
        // At 1.75 m each weight lands just past a band edge: 50 → 16.3, 76.6 → 25.01, 100 → 32.65,
        // 107.2 → 35.004 and 122.5 → exactly 40.0, so 40 already belongs to the top band.
        String[][] casos = {
                {"50", "Baixo Peso"}, {"76.6", "Sobrepeso"}, {"100", "Obesidade Grau I"},
                {"107.2", "Obesidade Grau II (grave)"}, {"122.5", "Obesidade Grau III (mórbida)"}};
        for (String[] caso : casos) {
            calcularIMC("175", caso[0]);
            // caso[0] is the assertion message, so a failure names the weight that fell in the
            // wrong band.
            assertEquals(caso[0], caso[1], texto(R.id.txtDescricaoIMC));
        }
    }

    @Test
    public void historicoListaPesosComDiferenca() {
        // The preset initial 80 lets the current-weight card accept input right away.
        preferencias().edit().putString("peso_inicial", "80").commit();
        iniciar();
        gravarPesoAtual("78.5");
        gravarPesoAtual("82");
        gravarPesoAtual("80");

        // The history button opens a dialog; idling lets its list lay out before its rows are
        // read.
        activity.findViewById(R.id.btnHistoricoPeso).performClick();
        esperar();
        RecyclerView lista = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerviewHistoricoPeso);

        assertEquals(3, lista.getChildCount());
        // Each difference is taken against the initial 80, not the previous entry: 78.5 − 80 =
        // −1.5, 82 − 80 = 2 and 80 − 80 = 0.
        String[][] esperado = {{"78.5 Kg", "-1.5 Kg"}, {"82 Kg", "2 Kg"}, {"80 Kg", "0 Kg"}};
        // Only a gain is green with the up arrow; no change counts as a loss.
        int[] cores = {R.color.pink, R.color.green, R.color.pink};
        int[] setas = {R.mipmap.ic_seta_baixo, R.mipmap.ic_seta_cima, R.mipmap.ic_seta_baixo};
        for (int i = 0; i < 3; i++) {
            View linha = lista.getChildAt(i);
            TextView diferenca = linha.findViewById(R.id.txtDiferencaPeso);
            Drawable seta = ((ImageView) linha.findViewById(R.id.imgDiferenca)).getDrawable();
            assertTrue(atualizadoHoje().contains(((TextView) linha.findViewById(R.id.txtDataPesoAtualHistorico)).getText()));
            assertEquals(esperado[i][0], ((TextView) linha.findViewById(R.id.txtPesoAtualHistorico)).getText().toString());
            assertEquals(esperado[i][1], diferenca.getText().toString());
            assertEquals(activity.getResources().getColor(cores[i]), diferenca.getCurrentTextColor());
            // The shadow records which resource the drawable was loaded from, because drawables
            // themselves cannot be compared for equality.
            assertEquals(setas[i], shadowOf(seta).getCreatedFromResId());
        }
    }

    /** Robolectric draws no frames, so the drawer's closing slide is stepped to its end here. */
    private static void deslizar(DrawerLayout drawer) {
        esperar();
        // One computeScroll between the idles carries the closing slide to its end, so
        // isDrawerOpen then reports false.
        drawer.computeScroll();
        esperar();
    }

    private DrawerLayout abrirMenu(int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once, as after a swipe.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        deslizar(drawer);
        return drawer;
    }

    @Test
    public void sobreAbreATelaSobre() {
        iniciar();
        DrawerLayout drawer = abrirMenu(R.id.nav_sobre);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // getNextStartedActivity removes the intent it returns from the recorded queue, so each
        // call yields the next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SobreActivity.class.getName(), intent.getComponent().getClassName());
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, intent).setup().get();
        // The first child of the content frame is the layout's root, and that root's first child
        // is expected to be the title text.
        ViewGroup tela = (ViewGroup) ((ViewGroup) sobre.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Controle de Peso", ((TextView) tela.getChildAt(0)).getText().toString());
    }

    @Test
    public void compartilharAbreEscolhaComLink() {
        iniciar();
        abrirMenu(R.id.nav_share);

        Intent escolha = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        assertEquals("Compartilhando o app Controle de Peso", escolha.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real send intent in EXTRA_INTENT, so the payload is checked
        // there.
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertEquals("Acompanhe o seu peso com este app, " + LOJA, envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void avaliarAbreALoja() {
        iniciar();
        abrirMenu(R.id.nav_app_evaluate);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LOJA, intent.getDataString());
        // The package is pinned to the store app, so no other app can handle the view intent.
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void contatoSoComAppDeEmail() {
        iniciar();
        abrirMenu(R.id.nav_contact);
        // With no app able to handle mailto, the activity starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo email = new ResolveInfo();
        email.activityInfo = new ActivityInfo();
        email.activityInfo.packageName = "app.email";
        email.activityInfo.name = "app.email.Escrever";
        Intent mailto = new Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:contato@example.com"));
        // Registers a mail app for exactly this intent; the action and data must match the app's
        // own intent for resolution to find it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, email);
        abrirMenu(R.id.nav_contact);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:contato@example.com", intent.getDataString());
        assertEquals("Controle de Peso", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sairPerguntaAntes() {
        iniciar();
        abrirMenu(R.id.nav_exit);
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja sair do app?", ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());

        pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar();
        // The negative answer only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        abrirMenu(R.id.nav_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voltarFechaOMenuPrimeiro() {
        iniciar();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the open drawer; deslizar finishes the slide so the
        // check sees it closed.
        activity.onBackPressed();
        deslizar(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back falls through to the default handling and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

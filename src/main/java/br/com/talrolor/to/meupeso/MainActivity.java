/*
 * Runs a weight tracker screen with three cards for an initial, a current and a goal weight, a BMI
 * calculator, and a bottom sheet that lists past current-weight entries. onCreate builds the views
 * and reusable pop-up dialogs through init, fills the cards from SharedPreferences through
 * carregarPeso, and then wires the click handlers. Each gravar method checks the pop-up's text,
 * stores the value with its date and time, updates the card and closes the dialog; current-weight
 * saves also go to HistoricoPesoDAO. Current and goal saves rerun carregarStatusMeta, which
 * compares the two stored weights. Three static flags record which weights exist and decide what
 * the cards allow.
 */
package br.com.talrolor.to.meupeso;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrolor.to.meupeso.adapters.RecyclerViewHistoricoPeso;
import br.com.talrolor.to.meupeso.database.HistoricoPesoDAO;
import br.com.talrolor.to.meupeso.models.HistoricoPeso;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * A new sheet is built on each history opening; this field keeps only the latest one, so
     * onDestroy can dismiss it.
     */
    private BottomSheetDialog bottomSheetDialog;
    private TextView txtPesoInicial, txtPesoAtual, txtPesoMeta, txtDescricaoIMC, txtDescricaoPesoInicial, txtDescricaoPesoAtual, txtDescricaoPesoMeta, txtValorIMC, txtMeta, txtStatusMeta;
    private TextInputEditText txtAlturaIMC, txtPesoIMC;
    private CardView cardPesoInicial, cardPesoAtual, cardPesoMeta;
    private Button btnCalcularIMC, btnGravarPesoInicial, btnGravarPesoAtual, btnGravarPesoMeta;
    private FloatingActionButton btnHistoricoPeso;

    /**
     * Built once in init and reused for the whole life of the activity; each showPopUp method
     * empties its text field before showing, so a previous entry never reappears.
     */
    private Dialog dialogPesoInicial, dialogPesoAtual, dialogPesoMeta;
    private EditText edtNewPesoInicial, edtNewPesoAtual, edtNewPesoMeta;

    private Spinner spnObjetivoMeta;

    private SharedPreferences preferences;

    /**
     * Static, so their values outlive a recreated activity within the same process. They are set
     * to true by carregarPeso or by a successful save, and nothing in this class sets them back to
     * false.
     */
    private static boolean pesoInicialInformado;
    private static boolean pesoAtualInformado;
    private static boolean pesoMetaInformado;

    /**
     * Keeps up to two decimals and drops trailing zeros, so 22.857 prints as "22.86" and 5.0 as
     * "5". The goal status text uses it too.
     */
    private DecimalFormat dfIMC = new DecimalFormat("0.##");

    private RecyclerView recyclerViewHistoricoPeso;
    private RecyclerViewHistoricoPeso viewAdaptadorHistoricoPeso;
    /**
     * Public and static; each history opening replaces it with a fresh list from the DAO.
     */
    public static List<HistoricoPeso> listaHistoricoPeso = new ArrayList<>();

    private HistoricoPesoDAO historicoPesoDAO;

    /**
     * Created in init but only asked to load an ad in showHistoricoPeso.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle ties the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // init must run first, because carregarPeso and every listener below use the fields it
        // assigns, and mInterstitialAd is null until then.
        init();
        carregarPeso();

        // The ad is shown as soon as it finishes loading, so every load started in
        // showHistoricoPeso ends with the interstitial on screen over the sheet.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            // A failed load goes only to the default handler; nothing is shown and no retry is
            // made.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        // The initial weight can be entered once; after it is stored, later clicks only show a
        // toast.
        cardPesoInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pesoInicialInformado) {
                    showPopUpPesoInicial(view);
                } else {
                    Toast.makeText(MainActivity.this, "Peso Inicial já informado", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The current-weight card stays locked until an initial weight exists, either loaded at
        // start or saved in this session.
        cardPesoAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pesoInicialInformado) {
                    showPopUpPesoAtual(view);
                } else {
                    Toast.makeText(MainActivity.this, "Primeiro você deve informar seu Peso Inicial", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The goal can be opened at any time, with no precondition.
        cardPesoMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpPesoMeta(view);
            }
        });

        btnCalcularIMC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calcularIMC();
            }
        });

        // These save buttons sit inside the pop-up dialogs built in init, not in the main layout.
        btnGravarPesoInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gravarPesoInicial();
            }
        });
        btnGravarPesoAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gravarPesoAtual();
            }
        });
        btnGravarPesoMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gravarPesoMeta();
            }
        });

        btnHistoricoPeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHistoricoPeso();
            }
        });

    }

    /**
     * Looks up the screen's views, builds the three pop-up dialogs, sets up the ad objects, the
     * preferences file and the DAO.
     */
    private void init() {
        txtPesoInicial = findViewById(R.id.txtPesoInicial);
        txtPesoAtual = findViewById(R.id.txtPesoAtual);
        txtPesoMeta = findViewById(R.id.txtPesoMeta);
        txtAlturaIMC = findViewById(R.id.txtAlturaIMC);
        txtPesoIMC = findViewById(R.id.txtPesoIMC);
        txtValorIMC = findViewById(R.id.txtValorIMC);
        txtDescricaoIMC = findViewById(R.id.txtDescricaoIMC);
        txtDescricaoPesoInicial = findViewById(R.id.txtDescricaoPesoInicial);
        txtDescricaoPesoAtual = findViewById(R.id.txtDescricaoPesoAtual);
        txtDescricaoPesoMeta = findViewById(R.id.txtDescricaoPesoMeta);
        txtMeta = findViewById(R.id.txtMeta);
        txtStatusMeta = findViewById(R.id.txtStatusMeta);

        cardPesoInicial = findViewById(R.id.cardPesoInicial);
        cardPesoAtual = findViewById(R.id.cardPesoAtual);
        cardPesoMeta = findViewById(R.id.cardPesoMeta);

        btnCalcularIMC = findViewById(R.id.btnCalcularIMC);

        btnHistoricoPeso = findViewById(R.id.btnHistoricoPeso);

        dialogPesoInicial = new Dialog(MainActivity.this);
        dialogPesoInicial.setContentView(R.layout.popup_alterar_peso_inicial);
        dialogPesoAtual = new Dialog(MainActivity.this);
        dialogPesoAtual.setContentView(R.layout.popup_alterar_peso_atual);
        dialogPesoMeta = new Dialog(MainActivity.this);
        dialogPesoMeta.setContentView(R.layout.popup_alterar_peso_meta);

        // These views are searched in each dialog's own view tree, because the dialog content was
        // set just above and is not part of the activity's layout.
        edtNewPesoInicial = dialogPesoInicial.findViewById(R.id.edtNewPesoInicial);
        edtNewPesoAtual = dialogPesoAtual.findViewById(R.id.edtNewPesoAtual);
        edtNewPesoMeta = dialogPesoMeta.findViewById(R.id.edtNewPesoMeta);
        btnGravarPesoInicial = dialogPesoInicial.findViewById(R.id.btnGravarPesoInicial);
        btnGravarPesoAtual = dialogPesoAtual.findViewById(R.id.btnGravarPesoAtual);
        btnGravarPesoMeta = dialogPesoMeta.findViewById(R.id.btnGravarPesoMeta);

        spnObjetivoMeta = dialogPesoMeta.findViewById(R.id.spnObjetivoMeta);
        // The spinner's choices come from the objetivo_array resource; gravarPesoMeta stores the
        // chosen text, and carregarStatusMeta only checks whether it contains "Perder Peso".
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.objetivo_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnObjetivoMeta.setAdapter(adapter);

        // The ad SDK is started with the app id before the interstitial is created and given its
        // unit id.
        MobileAds.initialize(this,
                getString(R.string.ad_mob_id_app));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_id_intersticial));

        // All three weights, their dates and times, and the goal's objective are kept as strings
        // in this private "meu_peso" file.
        preferences = getSharedPreferences("meu_peso", MODE_PRIVATE);

        historicoPesoDAO = new HistoricoPesoDAO(this);
    }

    /**
     * Turns a height in centimetres and a weight in kilos into a BMI value and a named band, both
     * shown under the calculator.
     */
    private void calcularIMC() {
        // Both fields must hold a number before parsing, so empty text or a lone "." is refused.
        if (!numeroValido(txtAlturaIMC.getText()) || !numeroValido(txtPesoIMC.getText())) {
            Toast.makeText(this, "Altura e Peso devem ser preenchidos!", Toast.LENGTH_SHORT).show();
        } else {
            // Height is typed in centimetres and divided by 100. Example: 175 and 70 give 1.75 m,
            // then 70 / 3.0625 = 22.857, shown as "IMC = 22.86" with "Peso Ideal".
            double alturaM = (Double.parseDouble(txtAlturaIMC.getText().toString()) / 100);
            double peso = Double.parseDouble(txtPesoIMC.getText().toString());
            double imcAtual = peso / Math.pow(alturaM, 2);

            String imcFormatado = "IMC = " + dfIMC.format(imcAtual);
            String imcDescricao = "";

            // The bands follow the usual BMI cut-offs of 18.5, 25, 30, 35 and 40. Each band runs up
            // to, but not including, the next cut-off.
            if (imcAtual < 18.5) {
                imcDescricao = "Baixo Peso";
            } else if ((imcAtual >= 18.5) && (imcAtual < 25)) {
                imcDescricao = "Peso Ideal";
            } else if ((imcAtual >= 25) && (imcAtual < 30)) {
                imcDescricao = "Sobrepeso";
            } else if ((imcAtual >= 30) && (imcAtual < 35)) {
                imcDescricao = "Obesidade Grau I";
            } else if ((imcAtual >= 35) && (imcAtual < 40)) {
                imcDescricao = "Obesidade Grau II (grave)";
            } else if (imcAtual >= 40) {
                imcDescricao = "Obesidade Grau III (mórbida)";
            }

            txtValorIMC.setText(imcFormatado);
            txtDescricaoIMC.setText(imcDescricao);
        }
    }

    /**
     * Fills the three cards from preferences at start. An empty string under a weight key means it
     * was never stored, so the card shows "0 Kg" with a prompt and its flag is left as it was.
     */
    private void carregarPeso() {
        String pesoInicial = preferences.getString(getString(R.string.key_peso_inicial), "");
        String dataPesoInicial = preferences.getString(getString(R.string.key_data_peso_inicial), "");
        String horaPesoInicial = preferences.getString(getString(R.string.key_hora_peso_inicial), "");
        String pesoAtual = preferences.getString(getString(R.string.key_peso_atual), "");
        String dataPesoAtual = preferences.getString(getString(R.string.key_data_peso_atual), "");
        String horaPesoAtual = preferences.getString(getString(R.string.key_hora_peso_atual), "");
        String pesoMeta = preferences.getString(getString(R.string.key_peso_meta), "");
        String dataPesoMeta = preferences.getString(getString(R.string.key_data_peso_meta), "");
        String horaPesoMeta = preferences.getString(getString(R.string.key_hora_peso_meta), "");
        String objetivoMeta = preferences.getString(getString(R.string.key_objetivo_meta), "");

        if (pesoInicial.length() > 0) {
            txtPesoInicial.setText(pesoInicial + " Kg");
            txtDescricaoPesoInicial.setText("Atualizado em " + dataPesoInicial + " às " + horaPesoInicial);
            pesoInicialInformado = true;
        } else {
            txtPesoInicial.setText("0 Kg");
            txtDescricaoPesoInicial.setText("Clique para informar seu peso inicial");
        }

        if (pesoAtual.length() > 0) {
            txtPesoAtual.setText(pesoAtual + " Kg");
            txtDescricaoPesoAtual.setText("Atualizado em " + dataPesoAtual + " às " + horaPesoAtual);
            pesoAtualInformado = true;
        } else {
            txtPesoAtual.setText("0 Kg");
            txtDescricaoPesoAtual.setText("Clique para informar seu peso atual");
        }

        if (pesoMeta.length() > 0) {
            txtPesoMeta.setText(pesoMeta + " Kg");
            txtDescricaoPesoMeta.setText("Atualizado em " + dataPesoMeta + " às " + horaPesoMeta);
            pesoMetaInformado = true;
            // A goal stored without an objective gets "Perder Peso" by default. apply updates the
            // in-memory preferences at once, so carregarStatusMeta, which rereads the key, already
            // sees it. The local objetivoMeta stays empty, so the Meta label is not set on this
            // pass.
            if (objetivoMeta.equals("")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(getString(R.string.key_objetivo_meta), "Perder Peso");
                editor.apply();
            }
        } else {
            txtPesoMeta.setText("0 Kg");
            txtDescricaoPesoMeta.setText("Clique para informar sua meta");
        }

        if (!objetivoMeta.equals("")) {
            txtMeta.setText("Meta - " + objetivoMeta);
        }

        // Runs last, so the flags set above are already in place when it checks them.
        carregarStatusMeta();
    }

    /**
     * Works out how far the current weight is from the goal in the chosen direction, and shows
     * that gap or a congratulation.
     */
    private void carregarStatusMeta() {
        // Both flags are only set after a non-empty value was stored under the matching key, so
        // these parses do not see the empty default. Until both weights exist as numbers, the
        // status line is left as it is.
        if (pesoMetaInformado && pesoAtualInformado
                && numeroValido(preferences.getString(getString(R.string.key_peso_atual), ""))
                && numeroValido(preferences.getString(getString(R.string.key_peso_meta), ""))) {
            String objetivoMeta = preferences.getString(getString(R.string.key_objetivo_meta), "");
            double pesoAtual = Double.parseDouble(preferences.getString(getString(R.string.key_peso_atual), ""));
            double pesoMeta = Double.parseDouble(preferences.getString(getString(R.string.key_peso_meta), ""));
            double objetivo;
            // Losing means the current weight must fall to the goal. For example, a current weight
            // of 80 and a goal of 75 give 5, so "Faltam 5 Kg" is shown; a current weight of 74
            // gives -1, which is the congratulation. When gaining, the subtraction is reversed, so
            // 60 toward 65 also gives 5.
            if (objetivoMeta.contains("Perder Peso")) {
                objetivo = pesoAtual - pesoMeta;
            } else {
                objetivo = pesoMeta - pesoAtual;
            }
            // A goal of 0 is checked before the gap, so it resets the goal card's text and hides
            // the status line instead of showing a result.
            if (pesoMeta == 0) {
                txtMeta.setText("Meta");
                txtDescricaoPesoMeta.setText("Clique para informar sua meta");
                txtStatusMeta.setVisibility(View.GONE);
            } else if (objetivo > 0) {
                txtStatusMeta.setText("Faltam " + dfIMC.format(objetivo) + " Kg, você está quase lá!");
                txtStatusMeta.setVisibility(View.VISIBLE);
            } else {
                txtStatusMeta.setText("Parabéns, você atingiu sua meta!");
                txtStatusMeta.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empties the old list, then replaces the field with the list the DAO returns, so the history
     * matches the database at every opening.
     */
    private void carregarListaPeso() {
        listaHistoricoPeso.clear();

        listaHistoricoPeso = historicoPesoDAO.carregarHistoricoPeso();
    }

    /**
     * Looks up the RecyclerView inside the inflated sheet view, not in the activity. The list is
     * reloaded before the adapter is built, because the adapter receives that list reference.
     */
    private void carregarRecyclerViewPeso(Context context, View view) {
        recyclerViewHistoricoPeso = view.findViewById(R.id.recyclerviewHistoricoPeso);

        recyclerViewHistoricoPeso.setLayoutManager(new LinearLayoutManager(context));

        carregarListaPeso();

        viewAdaptadorHistoricoPeso = new RecyclerViewHistoricoPeso(context, listaHistoricoPeso);

        recyclerViewHistoricoPeso.setAdapter(viewAdaptadorHistoricoPeso);
    }

    private void gravarPesoInicial() {
        // The text must be a number, as the history parses it. It is stored and displayed exactly
        // as typed.
        if (!numeroValido(edtNewPesoInicial.getText())) {
            Toast.makeText(this, "Por favor, informe seu peso inicial.", Toast.LENGTH_SHORT).show();

        } else {
            // The same date string, in day/month/four-digit-year form, and the same HH:mm time go
            // into preferences and onto the card, so the card reads the same after a restart.
            Date dataAtual = new Date();
            SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Calendar horario = Calendar.getInstance();
            // formatarHorario pads each part to two digits, so 9 hours and 5 minutes become
            // "09:05".
            String hora = formatarHorario(horario.get(Calendar.HOUR_OF_DAY)) + ":" + formatarHorario(horario.get(Calendar.MINUTE));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.key_peso_inicial), edtNewPesoInicial.getText().toString());
            editor.putString(getString(R.string.key_data_peso_inicial), formataData.format(dataAtual));
            editor.putString(getString(R.string.key_hora_peso_inicial), hora);
            editor.apply();

            txtPesoInicial.setText(edtNewPesoInicial.getText().toString() + " Kg");
            txtDescricaoPesoInicial.setText("Atualizado em " + formataData.format(dataAtual) + " às " + hora);

            // carregarStatusMeta is not called here, because the initial weight takes no part in
            // the goal comparison.
            dialogPesoInicial.dismiss();
            Snackbar.make(findViewById(R.id.rlPesos),
                    "Seu Peso Inicial foi atualizado.", Snackbar.LENGTH_LONG).show();

            // From here on, the initial card refuses clicks and the current-weight card opens.
            pesoInicialInformado = true;
        }
    }

    /**
     * Saves the current weight like gravarPesoInicial does, and also records it in the history and
     * refreshes the goal status.
     */
    private void gravarPesoAtual() {
        if (!numeroValido(edtNewPesoAtual.getText())) {
            Toast.makeText(this, "Por favor, informe seu peso atual.", Toast.LENGTH_SHORT).show();

        } else {
            Date dataAtual = new Date();
            SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Calendar horario = Calendar.getInstance();
            String hora = formatarHorario(horario.get(Calendar.HOUR_OF_DAY)) + ":" + formatarHorario(horario.get(Calendar.MINUTE));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.key_peso_atual), edtNewPesoAtual.getText().toString());
            editor.putString(getString(R.string.key_data_peso_atual), formataData.format(dataAtual));
            editor.putString(getString(R.string.key_hora_peso_atual), hora);
            editor.apply();

            // Only current-weight saves add a history row, holding the parsed number and the date
            // without the time. The text already passed numeroValido, so this parse does not
            // throw.
            HistoricoPeso historicoPeso = new HistoricoPeso(Double.parseDouble(edtNewPesoAtual.getText().toString()), formataData.format(dataAtual));
            historicoPesoDAO.inserir(historicoPeso);

            txtPesoAtual.setText(edtNewPesoAtual.getText().toString() + " Kg");
            txtDescricaoPesoAtual.setText("Atualizado em " + formataData.format(dataAtual) + " às " + hora);

            dialogPesoAtual.dismiss();
            Snackbar.make(findViewById(R.id.rlPesos), "Seu Peso Atual foi atualizado.", Snackbar.LENGTH_LONG).show();

            // The flag is set before carregarStatusMeta, which needs it, so the status can appear
            // on the first current-weight save.
            pesoAtualInformado = true;

            carregarStatusMeta();
        }
    }

    private void gravarPesoMeta() {
        if (!numeroValido(edtNewPesoMeta.getText())) {
            Toast.makeText(this, "Por favor, informe o peso da sua meta.", Toast.LENGTH_SHORT).show();

        } else {
            Date dataAtual = new Date();
            SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Calendar horario = Calendar.getInstance();
            String hora = formatarHorario(horario.get(Calendar.HOUR_OF_DAY)) + ":" + formatarHorario(horario.get(Calendar.MINUTE));

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.key_peso_meta), edtNewPesoMeta.getText().toString());
            editor.putString(getString(R.string.key_data_peso_meta), formataData.format(dataAtual));
            editor.putString(getString(R.string.key_hora_peso_meta), hora);
            // The objective is the spinner's selected text, stored in the same edit as the weight,
            // so the label and the status calculation agree.
            editor.putString(getString(R.string.key_objetivo_meta), spnObjetivoMeta.getSelectedItem().toString());
            editor.apply();

            txtMeta.setText("Meta - " + spnObjetivoMeta.getSelectedItem().toString());
            txtPesoMeta.setText(edtNewPesoMeta.getText().toString() + " Kg");
            txtDescricaoPesoMeta.setText("Atualizado em " + formataData.format(dataAtual) + " às " + hora);

            dialogPesoMeta.dismiss();
            Snackbar.make(findViewById(R.id.rlPesos), "Sua meta foi atualizada.", Snackbar.LENGTH_LONG).show();

            // Set before carregarStatusMeta so that a first goal shows its status right away when
            // a current weight already exists.
            pesoMetaInformado = true;

            carregarStatusMeta();
        }
    }

    /**
     * The dialog is reused, so its field is emptied first. The transparent window background
     * leaves only the layout's own drawing visible instead of the default dialog frame.
     */
    public void showPopUpPesoInicial(View v) {
        edtNewPesoInicial.setText("");
        dialogPesoInicial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPesoInicial.show();
    }

    public void showPopUpPesoAtual(View v) {
        edtNewPesoAtual.setText("");
        dialogPesoAtual.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPesoAtual.show();
    }

    public void showPopUpPesoMeta(View v) {
        edtNewPesoMeta.setText("");
        // Each opening starts from the first objective in the array, whatever was chosen last
        // time.
        spnObjetivoMeta.setSelection(0, true);
        dialogPesoMeta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPesoMeta.show();
    }

    /**
     * Builds a new view and sheet on every call. The ad load requested after showing it is
     * displayed by the listener from onCreate once it loads, so each history opening can be
     * followed by an interstitial.
     */
    public void showHistoricoPeso() {
        // Inflated without a parent, because the sheet becomes the parent in setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_bottom_sheet, null);
        carregarRecyclerViewPeso(this, view);

        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Back closes an open drawer first; only when the drawer is closed does the normal back
     * handling run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true without inflating any menu, so the toolbar offers no option items from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a mail app addressed to the contact address, with the app name as subject. The
     * resolveActivity check means nothing happens when no app handles mailto, instead of
     * startActivity throwing.
     */
    private void enviarMensagem() {
        Intent tentarEnviarEmail = new Intent(Intent.ACTION_SENDTO);
        tentarEnviarEmail.setData(Uri.parse("mailto:" + getString(R.string.app_email_contato)));
        tentarEnviarEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        if (tentarEnviarEmail.resolveActivity(getPackageManager()) != null) {
            startActivity(tentarEnviarEmail);
        }
    }

    private void abrirSobre() {
        Intent intent = new Intent(this, SobreActivity.class);
        startActivity(intent);
    }

    /**
     * The chooser lets the user pick the target app each time. The text joins the share message
     * and the store link with a comma.
     */
    private void compartilharApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = getString(R.string.compartilhar_app) + ", " + getString(R.string.app_link_play_store);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Compartilhando o app " + getString(R.string.app_name)));
    }

    /**
     * setPackage limits the intent to the named store package, so the link opens there and not in
     * a browser.
     */
    private void avaliarApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.app_link_play_store)));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; "Sim" finishes the activity and
     * "Não" only closes the dialog.
     */
    private void sairApp() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Deseja sair do app?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert.create().show();
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String formatarHorario(int valor) {
        if (valor < 10) {
            return "0" + valor;
        }
        return String.valueOf(valor);
    }

    /**
     * Tells whether the text parses as a number. Empty text and a lone "." do not.
     */
    private boolean numeroValido(CharSequence texto) {
        // Double.parseDouble also accepts forms such as "1e3", "NaN" and surrounding whitespace,
        // so these count as valid too.
        try {
            Double.parseDouble(texto.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The pop-ups and the history sheet close with the activity, so their windows do not leak.
        dialogPesoInicial.dismiss();
        dialogPesoAtual.dismiss();
        dialogPesoMeta.dismiss();
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each drawer item runs one action. The drawer then closes whichever item was picked, and
     * returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_sobre) {
            abrirSobre();
        } else if (id == R.id.nav_share) {
            compartilharApp();
        } else if (id == R.id.nav_app_evaluate) {
            avaliarApp();
        } else if (id == R.id.nav_contact) {
            enviarMensagem();
        } else if (id == R.id.nav_exit) {
            sairApp();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}

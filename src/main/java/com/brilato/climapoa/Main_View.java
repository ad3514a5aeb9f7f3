/*
 * Shows the latest weather record fetched from a server and reads a spoken bulletin about it
 * through Android TextToSpeech. onCreate builds the screen and the first-run preferences. When the
 * terms flag is 1, it schedules testa_internet. A probe answer starting with "01" leads to
 * carrega_dados, whose "§"-separated reply goes to parse_data for the text views and, a second
 * later, to parse_data_recyclerview for the spoken bulletin. atualizando_VL marks a pending
 * request so the toolbar cannot start another one. myTTS is rebuilt in onActivityResult after each
 * passing voice-data check, and the per-item on/off flags and bulletin style live in the default
 * SharedPreferences.
 */
package com.brilato.climapoa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.icu.text.DecimalFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own drawer listener and its own TextToSpeech init listener. myTTS is built
 * with this as both context and listener, so onInit below receives the engine's status.
 */
public class Main_View
        extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {

    /**
     * Request code matched in onRequestPermissionsResult; a permission answer carrying any other
     * code falls through the switch there without effect.
     */
    private static final int REQUEST = 112;
    /**
     * Log tag under which carrega_dados prints each request URL at debug level.
     */
    private static final String TAG = "DEBUG";
    /**
     * Null until the first passing voice-data check reaches onActivityResult, then replaced by a
     * new engine on every later passing check. StopTTS shuts the engine down but keeps the
     * reference, so after the first creation the field is not null again.
     */
    private TextToSpeech myTTS;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt from scratch by each parse_data_recyclerview call, with one entry per complete
     * 9-field record in reply order, so the last entry is the last complete record of the reply.
     */
    private ArrayList<reg_tweet> my_tweets;
    private TextView mtextView_carregando;
    private ProgressBar my_bar;
    /**
     * Overlay with progress bar and status text. It is shown whenever a request starts and hidden
     * on a failed check, on a load error, or at the end of parse_data.
     */
    private FrameLayout my_frame_carregando;

    // definir o RecyclerView
    private RecyclerView recyclerView;

    // definir a instancia do MainActivity
    private static Main_View instance;
    public static Main_View getInstance(){
        return instance;
    }

    // campos de MainActivity
    private SharedPreferences my_Preferences;
    /**
     * Reused for both write batches, the first-run defaults and the "comprou" entry. Each batch
     * takes a fresh editor from edit() before its puts.
     */
    private SharedPreferences.Editor my_Editor;
    /**
     * Null until the first parse_data, which looks all of them up again on every call.
     * textView_dh_real is also set by parse_data_recyclerview.
     */
    private TextView
            my_textView_dh_real,
            my_textView_dh_registro,
            my_textView_temperatura,
            my_textView_umidade,
            my_textView_pressao,
            my_textView_ponto_de_orvalho,
            my_textView_radiacao,
            my_textView_precipitacao,
            my_textView_direcao_do_vento,
            my_textView_velocidade_do_vento;

    // AD Banner
    private AdView mAdView;

    // AD Banner
    private FrameLayout my_frame_banner;

    /**
     * Shared by testa_internet and carrega_dados. Each writes its own address here right before
     * building its request, so the field holds the URL of the last request built.
     */
    private String url;

    /**
     * Cancelled in onDestroy together with the shutdown of the speech engine.
     */
    private java.util.Timer timer = new java.util.Timer();
    /**
     * The activity itself, used as the context of the toast in onRequestPermissionsResult.
     */
    private Context mContext = this;

    /**
     * Holds 1 from the start of testa_internet until the probe fails or the data request answers.
     * onOptionsItemSelected refuses a reload while it is 1; the play button does not check it.
     */
    private int atualizando_VL = 0;

    /**
     * Copy of the "termo_de_uso" preference. A value of 1 means the terms were accepted and data
     * loads; any other value sends the user to Tos_View.
     */
    public int termo_de_uso_VL = 0;

    /**
     * Read from "tipo_boletim" before each bulletin. A value of 1 selects the long sentences that
     * say whether a value rose, fell or stayed the same. Any other value selects the short ones,
     * which give only name, number and unit.
     */
    int tipo_boletim_VL = 0;

    private final int[] resID = {R.raw.s000_apresentacao_01,
            R.raw.s001_apresentacao_02,
            R.raw.s002_aviso_boletim_metereologico
    };

    /**
     * As fields, all six start at 0 even without an initializer; onCreate resets only
     * songsPosition.
     */
    int
            from,
            to,
            songsPosition,
            times,
            timesPosition = 0,
            playing_som_VL = 0;

    // My MediaPlayer object
    MediaPlayer my_media_player;

    /**
     * Runs the start-up steps in a fixed order: layout and drawer, loading overlay, ads, first-run
     * defaults, the voice-data check and the two buttons. Last comes the terms gate, which either
     * schedules the first load or leaves for Tos_View.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A fresh activity starts with no request pending, so the toolbar reload is allowed until
        // testa_internet sets the flag.
        atualizando_VL = 0;

        songsPosition = 0;

        // The AppCompat delegate is set up in super.onCreate, so it has to run before
        // setContentView and setSupportActionBar.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        // With the toolbar as action bar, onCreateOptionsMenu fills it with the refresh items
        // handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's navigation button to the drawer, and both accessibility
        // strings are the same resource. syncState then aligns the button icon with the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.testando_internet, R.string.testando_internet);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Clicks on drawer items are delivered to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);

        // campo de carregando
        my_frame_carregando = findViewById(R.id.FrameLayout_carregando);
        // The overlay is visible from the first frame and stays so until parse_data or a failure
        // path hides it.
        my_frame_carregando.setVisibility(View.VISIBLE);
        mtextView_carregando = findViewById(R.id.textView_carregando);
        mtextView_carregando.setText("CARREGANDO...");
        my_bar = findViewById(R.id.progressBar_carregando);
        // The bar counts three steps: 1 here at start-up and 2 when testa_internet begins.
        // carrega_dados sets the maximum to 3 again without moving the progress.
        my_bar.setMax(3);
        my_bar.setProgress(1);

        // cria e carrega o banner do AD
        mAdView = findViewById(R.id.adView);
        // Ads are initialized and the banner request is sent on every start, before the terms
        // gate. Whether the banner frame stays visible is decided later by the "comprou"
        // preference.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // cria o campo campo my_Preferences para guardar as preferencias personalizadas de cada usuário
        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // se esta for a primeira vez que esta rodando cria as preferencias padrao
        if (!my_Preferences.contains("rodando_primeira_vez")) {
            // Runs only when "rodando_primeira_vez" is absent, so once after install or after the
            // app data is cleared. It turns every bulletin item on and sets wind unit 1, which
            // parse_data converts to km/h. It also selects the long bulletin style and sets
            // "termo_de_uso" to 0, so the gate below opens Tos_View.
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("rodando_primeira_vez", 1);
            my_Editor.putInt("termo_de_uso", 0);
            my_Editor.putString("versao", "1.0.0.0");
            // cria as preferencias dos itens do boletim
            my_Editor.putInt("todos", 1);
            my_Editor.putInt("dh_registro", 1);
            my_Editor.putInt("temperatura", 1);
            my_Editor.putInt("umidade", 1);
            my_Editor.putInt("pressao", 1);
            my_Editor.putInt("ponto_de_orvalho", 1);
            my_Editor.putInt("pressao", 1);
            my_Editor.putInt("radiacao", 1);
            my_Editor.putInt("precipitacao", 1);
            my_Editor.putInt("direcao_do_vento", 1);
            my_Editor.putInt("velocidade_do_vento", 1);
            my_Editor.putInt("direcao_do_vento", 1);
            my_Editor.putInt("unidade_velocidade_do_vento", 1);
            // cria a preferencia do tipo do boletim: 1 = linguagem corrente, outro valor = resumido
            my_Editor.putInt("tipo_boletim", 1);
            my_Editor.apply();
            my_Editor.commit();
        }

        // verificar se o speech do TTS está habilitado
        Intent checkTTSIntent = new Intent();
        // Starts the engine's voice-data check, whose answer returns to onActivityResult with
        // MY_DATA_CHECK_CODE. That field is declared further down but is already 0 here, because
        // field initializers run when the activity is constructed.
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);

        // botao reseta TTS
        Button button_play = findViewById(R.id.button_play);
        // Play shuts down the current engine and asks for a fresh voice-data check, which creates
        // a new engine if it passes. It then starts a full reload through testa_internet.
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // se este botão for pressionado para o algoritmo do TTS e atualiza o boletim
                StopTTS();
                // carrega o tts do texto
                Intent checkTTSIntent = new Intent();
                checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
                testa_internet();
            }
        });

        // botao parar o TTS
        Button button_stop = findViewById(R.id.button_stop);
        // Stop only shuts the engine down. Nothing is spoken again until play, the toolbar, or
        // another passing voice-data check creates a new engine.
        button_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StopTTS();
            }
        });

        // se o usuario ja aceitou os termos de uso (== 1) carrega os dados,
        // senao abre a pagina dos termos de uso

       termo_de_uso_VL = 0;
       // A missing key reads as 0, the same as terms not accepted.
       termo_de_uso_VL = my_Preferences.getInt("termo_de_uso", 0);

        // pergunta se o usuário concorda com o TOS
        if (termo_de_uso_VL == 1) {

            // usuário já deu permissão aos termos e condições de uso
            // esconde o banner se o usuario ja comprou
            my_frame_banner = findViewById(R.id.FrameLayout_banner);
            // A "comprou" value of 1 hides the banner frame. A missing key is created as 0, and
            // any other value leaves the banner shown. The frame is looked up only in this branch.
            if (my_Preferences.contains("comprou")) {
                if (my_Preferences.getInt("comprou", 0) == 1) {
                    my_frame_banner.setVisibility(View.GONE);
                }
            } else {
                // cria o campo e nao comprou para começar a carregar o banner
                my_Editor = my_Preferences.edit();
                my_Editor.putInt("comprou", 0);
                my_Editor.apply();
                my_Editor.commit();
            };

            // roda handler
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    testa_internet();
                }
            }, 1500);

        } else {
            // usuário ainda não deu permissão aos termos e condições de uso
            Intent intent_aceite_tos = new Intent(this, Tos_View.class);
            // finish() closes this activity right after launching the terms screen, so no data is
            // loaded on this start. The gate is checked again the next time this activity is
            // created.
            startActivity(intent_aceite_tos);
            finish();
        }

    }

    // testa a conexao com o servidor antes de carregar os dados
    public void testa_internet() {

        // Probes the server with a GET and hands over to carrega_dados only when the first
        // "#"-separated field of the reply is exactly "01". Example: "01#ok" splits into
        // ["01","ok"] and loads data. Any other first field shows COD-2, while a Volley error
        // shows COD-1.
        atualizando_VL = 1;

        my_bar.setProgress(2);
        my_frame_carregando.setVisibility(View.VISIBLE);
        mtextView_carregando.setText("TESTANDO A INTERNET...");

        url = "http://weather.example/php_climapoa/clp_testa_internet.php";

        StringRequest call_request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null reply changes nothing here: the overlay stays visible and
                        // atualizando_VL stays 1.
                        if (response != null) {
                            // recuperou dados do servidor
                            String[] campos = response.split("#");
                            // contentEquals compares the whole field, so "1" or "01 " with a
                            // trailing space does not count as a connection.
                            if (campos[0].contentEquals("01")) {
                                // TEM INTERNET
                                carrega_dados();
                            } else {
                                // NAO TEM INTERNET
                                atualizando_VL = 0;
                                my_frame_carregando.setVisibility(View.INVISIBLE);
                                // Both failure paths clear atualizando_VL and hide the overlay
                                // before the toast, so the toolbar can start a new attempt right
                                // away.
                                toast_center("\n\nSEM INTERNET COD-2 .\n\nTENTE MAIS TARDE.\n\n");

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        atualizando_VL = 0;
                        my_frame_carregando.setVisibility(View.INVISIBLE);

                        // SE NAO RECUPEROU
                        toast_center("\n\nSEM INTERNET COD-1.\n\nTENTE MAIS TARDE.\n\n");

                    }
                }
        );
        // adiciona na fila Request a chamada para Volley
        VolleySingleton.getInstance(this).addToRequestQueue(call_request);
        // atualizando_VL stays 1 until Volley delivers the answer through the listeners on the
        // main thread: a failure clears it here, a passing check hands it on to carrega_dados.
    }

    // carrega todos os dados
    void carrega_dados() {

        // Set while this request is pending; cleared when its answer or error arrives.
        atualizando_VL = 1;

        // Fetches the records for the device's current date and passes a non-empty reply to
        // parse_data; atualizando_VL is cleared on either outcome.
        my_bar.setMax(3);
        my_frame_carregando.setVisibility(View.VISIBLE);
        mtextView_carregando.setText("CARREGANDO DADOS...");

        // Only the letters yyyy, MM and dd are pattern fields. "%20" and "00:00:00" contain no
        // pattern letters and are copied as they stand, giving the date, a URL-encoded space and
        // midnight. The date is taken in the device's default time zone.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd%2000:00:00");
        Date data_atual = new Date();

        url = "http://weather.example/php_climapoa/clp_le_dados_data.php?DATA=" + formato.format(data_atual);

        Log.d(TAG, url);

        StringRequest carga_request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty reply clears the flag but leaves the loading overlay visible,
                        // since only parse_data hides it on success. The error path hides the
                        // overlay without a toast.
                        atualizando_VL = 0;
                        if (!response.isEmpty()) {
                            // os dados foram recuperados
                            parse_data(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        atualizando_VL = 0;
                        my_frame_carregando.setVisibility(View.INVISIBLE);
                    }
                }
        );
        // Queued through VolleySingleton. The listeners above run later, after this method has
        // returned.
        VolleySingleton.getInstance(this).addToRequestQueue(carga_request);

    }

    // parse da mensagem retornada pelo servidor

    public void parse_data(String resposta) {

        // faz o parse da resposta (campos separados por §)
        String[] campos = resposta.split("§");

        // Fills the text views from the reply. Fields are read in groups of nine in wire order:
        // date-time, temperature, humidity, dew point, pressure, radiation, precipitation, wind
        // direction and wind speed. Every group overwrites the same locals, so the views end up
        // showing the last group.
        String
                local_dh_registro = "",
                local_temperatura = "",
                local_umidade = "",
                local_pressao = "",
                local_ponto_de_orvalho = "",
                local_radiacao = "",
                local_precipitacao = "",
                local_direcao_do_vento = "",
                local_velocidade_do_vento = "";

        // Temperature uses "#.0", precipitation "#0.00" and the rest "#.00". Under "#.00" values
        // below 1 lose the leading zero, so 0.5 becomes ".50", while "#0.00" gives "0.50". The
        // comma replace turns a locale's decimal comma, as in pt-BR, into a point.
        DecimalFormat format = new DecimalFormat("#.00");

        int i = 0;
        // i walks from 0 to 8 over the split fields, and case 8 sets it to -1 so the i++ below
        // restarts the next group at 0. Example: 18 fields form two groups and the views show the
        // second. A trailing partial group of 3 fields overwrites only date-time, temperature and
        // humidity. A field that is not a number makes Float.valueOf throw NumberFormatException,
        // which this method does not catch.
        for (String campo : campos) {
            switch (i) {
                case 0:
                    local_dh_registro = campo;
                    break;
                case 1:
                    // Example: "23.46" parses to 23.46 and is shown with one decimal as "23.5".
                    local_temperatura = new DecimalFormat("#.0").format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 2:
                    local_umidade = format.format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 3:
                    local_ponto_de_orvalho = format.format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 4:
                    local_pressao = format.format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 5:
                    local_radiacao = format.format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 6:
                    local_precipitacao = new DecimalFormat("#0.00").format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 7:
                    local_direcao_do_vento = format.format(Float.valueOf(campo)).replace(",", ".");
                    break;
                case 8:
                    Float local_velocidade_do_vento_float = 0.0F;
                    int pref_velocidade_do_vento = 0;
                    // The unit is read again for every record. Unit 1 multiplies m/s by 3.6, so
                    // 2.5 becomes 9.0 and shows "9.00"; unit 2 keeps m/s. A missing key reads -2,
                    // which matches neither case, so the speed stays "".
                    pref_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                    // converte m/s para Km/h
                    if (pref_velocidade_do_vento == 1) {
                        local_velocidade_do_vento_float = Float.valueOf(campo) * 3.6F;
                        local_velocidade_do_vento = new DecimalFormat("#.00").format(local_velocidade_do_vento_float).replace(",", ".");
                    }
                    if (pref_velocidade_do_vento == 2) {
                        local_velocidade_do_vento = format.format(Float.valueOf(campo)).replace(",", ".");
                    }
                    i = -1;
                    break;
            }
            i++;
        }

                my_textView_dh_real = findViewById(R.id.textView_dh_real);
                my_textView_dh_registro = findViewById(R.id.textView_dh_registro);
                my_textView_temperatura = findViewById(R.id.textView_temperatura);
                my_textView_umidade = findViewById(R.id.textView_umidade);
                my_textView_pressao = findViewById(R.id.textView_pressao);
                my_textView_ponto_de_orvalho = findViewById(R.id.textView_ponto_de_orvalho);
                my_textView_radiacao = findViewById(R.id.textView_radiacao);
                my_textView_precipitacao = findViewById(R.id.textView_precipitacao);
                my_textView_direcao_do_vento = findViewById(R.id.textView_direcao_do_vento);
                my_textView_velocidade_do_vento = findViewById(R.id.textView_velocidade_do_vento);

                // Cleared here and filled a second later by parse_data_recyclerview with the local
                // time of the last record.
                my_textView_dh_real.setText("");
                my_textView_dh_registro.setText(local_dh_registro);
                my_textView_temperatura.setText(local_temperatura + " ºC");
                my_textView_umidade.setText(local_umidade + " %");
                my_textView_pressao.setText(local_pressao + " hPa");
                my_textView_ponto_de_orvalho.setText(local_ponto_de_orvalho + " ºC");
                my_textView_radiacao.setText(local_radiacao + " kJ/m²");
                my_textView_precipitacao.setText(local_precipitacao + " mm");
                my_textView_direcao_do_vento.setText(local_direcao_do_vento + " º");
                // Here a missing key reads -1, and any value other than 1, unit 2 included, gets
                // the m/s suffix.
                int pref_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -1);
                if (pref_velocidade_do_vento == 1) {
                    my_textView_velocidade_do_vento.setText(local_velocidade_do_vento + " Km/h");
                } else {
                    my_textView_velocidade_do_vento.setText(local_velocidade_do_vento + " m/s");
                }

                // gera o boletim a partir dos registros
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!resposta.isEmpty()) {
                            parse_data_recyclerview(resposta);
                        }
                    }
                }, 1000);


                my_frame_carregando.setVisibility(View.INVISIBLE);


            }

    //********************************************************************************************************************************************
    // monta a lista de registros e gera o boletim falado
    //********************************************************************************************************************************************

    public void parse_data_recyclerview(String resposta) {

        // faz o parse da resposta em registros de 9 campos
        String[] campos = resposta.split("§");

        // Builds my_tweets from the reply, compares its last two records, and speaks one sentence
        // per enabled item through speakWords, also appending each to string_boletim. Items come
        // in this order: hour and date, temperature, pressure, humidity, wind speed, wind
        // direction, radiation, dew point and precipitation.
        my_tweets = new ArrayList<>();

        String
                i_dh_registro = "",
                i_temperatura = "",
                i_umidade = "",
                i_ponto_de_orvalho = "",
                i_pressao = "",
                i_radiacao = "",
                i_precipitacao = "",
                i_direcao_do_vento = "",
                i_velocidade_do_vento = "";

        // Same formats as parse_data except for precipitation, which uses "#.00" here, so 0.5
        // becomes ".50". Float.parseFloat reads ".50" back as 0.5 below.
        DecimalFormat format = new DecimalFormat("#.00");

        int i = 0;
        // A group is added only when it reaches field 8, so a trailing partial group is dropped.
        // After each add the first eight strings are reset to "" and i to -1, so the next group
        // starts at field 0.
        for (String campo : campos) {
            switch (i) {
                case 0: {
                    i_dh_registro = campo;
                    break;
                }
                case 1: {
                    i_temperatura =
                            new DecimalFormat("#.0").format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 2: {
                    i_umidade =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 3: {
                    i_ponto_de_orvalho =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 4: {
                    i_pressao =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 5: {
                    i_radiacao =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 6: {
                    i_precipitacao =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 7: {
                    i_direcao_do_vento =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    break;
                }
                case 8: {
                    i_velocidade_do_vento =
                            format.format(
                                    Float.valueOf(
                                            campo
                                    )
                            ).replace(",", ".");
                    // adiciona o tweet no vetor
                    my_tweets.add(new reg_tweet(
                                    i_dh_registro,
                                    i_temperatura,
                                    i_umidade,
                                    i_ponto_de_orvalho,
                                    i_pressao,
                                    i_radiacao,
                                    i_precipitacao,
                                    i_direcao_do_vento,
                                    i_velocidade_do_vento)
                    );
                    i = -1;
                    i_dh_registro =
                    i_temperatura =
                    i_umidade =
                    i_ponto_de_orvalho =
                    i_pressao =
                    i_radiacao =
                    i_precipitacao =
                    i_direcao_do_vento = "";
                    break;
                }
            }
            i++;
        }

        // valores[0]: penultimo registro, valores[1]: ultimo registro
        // valores[2]: variacao entre eles (1: subiu, -1: caiu, 0: igual)

        Float
                valores[][] = new Float[3][8];

        // Compares the penultimate complete 9-field record with the last one. With a single
        // record, as shortly after midnight, it is compared with itself, so every field reads as
        // unchanged. The columns follow the getters, not the wire order: 0 temperature,
        // 1 humidity, 2 dew point, 3 pressure, 4 radiation, 5 precipitation, 6 wind direction,
        // 7 wind speed.
        int penultimo = Math.max(my_tweets.size() - 2, 0);
        // Values are read back from the formatted strings, so the comparison uses rounded numbers.
        // For example, raw temperatures 23.46 and 23.54 both become "23.5" and count as equal.
        // With no complete record, my_tweets.get throws IndexOutOfBoundsException.
        valores[0][0] = Float.parseFloat(my_tweets.get(penultimo).getTemperatura());
        valores[0][1] = Float.parseFloat(my_tweets.get(penultimo).getUmidade());
        valores[0][2] = Float.parseFloat(my_tweets.get(penultimo).getPonto_de_orvalho());
        valores[0][3] = Float.parseFloat(my_tweets.get(penultimo).getPressao());
        valores[0][4] = Float.parseFloat(my_tweets.get(penultimo).getRadiacao());
        valores[0][5] = Float.parseFloat(my_tweets.get(penultimo).getPrecipitacao());
        valores[0][6] = Float.parseFloat(my_tweets.get(penultimo).getDirecao_do_vento());
        valores[0][7] = Float.parseFloat(my_tweets.get(penultimo).getVelocidade_do_vento());
        valores[1][0] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getTemperatura());
        valores[1][1] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getUmidade());
        valores[1][2] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getPonto_de_orvalho());
        valores[1][3] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getPressao());
        valores[1][4] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getRadiacao());
        valores[1][5] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getPrecipitacao());
        valores[1][6] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getDirecao_do_vento());
        valores[1][7] = Float.parseFloat(my_tweets.get((my_tweets.size() - 1)).getVelocidade_do_vento());

        // string_horario is the buffer for every sentence below, not only the hour. string_boletim
        // gathers every sentence that is spoken.
        String string_horario = "";
        String string_boletim = "";

        // atualiza horário (Real, Local)
        String dh_registro = my_tweets.get((my_tweets.size() - 1)).getDh_registro();
        Date dateHora = new Date();
        SimpleDateFormat formatHora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // When the UTC parse below succeeds, it replaces the result of this parse in the default
        // zone. If both fail, dateHora keeps the current device time set above.
        try {
            dateHora = formatHora.parse(dh_registro);
        } catch (ParseException ParseEx) {
            // faz nada
        }
        Locale brasil_local = new Locale("PT", "BR");
        SimpleDateFormat formatHora_Local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", brasil_local);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formatHora_Local.setTimeZone(timeZone);
        try {
            dateHora = formatHora_Local.parse(dh_registro);
        } catch (ParseException ParseEx) {
            // faz nada
        }
        // After the UTC parse the formatter is switched to the device zone, so the record's UTC
        // time prints as local time. For example, 15:00:00 in the record prints as 12:00:00 on a
        // device three hours behind UTC.
        formatHora_Local.setTimeZone(TimeZone.getDefault());
        // variável para guardar a data corrigida

        String string_data_corrigida = "";

        string_data_corrigida = formatHora_Local.format(dateHora);

        String data_hora_local = "";
        String hora = "";
        data_hora_local = string_data_corrigida;
        // The positions follow "yyyy-MM-dd HH:mm:ss": characters 0 to 9 are the date and 11 to 12
        // the hour, so a time of 12:00:00 yields hora "12".
        string_data_corrigida = data_hora_local.substring(0, 10);
        hora = data_hora_local.substring(11, 13);

        my_textView_dh_real = findViewById(R.id.textView_dh_real);
        // The view shows the whole converted local date-time, seconds included.
        my_textView_dh_real.setText(data_hora_local);

        // gera o tipo de boletim que será emitido

        tipo_boletim_VL = my_Preferences.getInt("tipo_boletim", 0);

        // se a preferencia for emitir hora do registro

        int pref_dh_registro = my_Preferences.getInt("dh_registro", 0);

        // Runs only when "dh_registro" is 1. HH always gives two digits from "00" to "23", and
        // each has exactly one test, so one sentence is picked. The first test also clears
        // string_horario for every other hour, and both the hour sentence and the date are then
        // queued.
        if (pref_dh_registro == 1) {
            if (hora.equals("00")) {
                string_horario = "Boletim Metereológico da meia noite.";
            } else {
                string_horario = "";
            }
            if (hora.equals("01")) {
                string_horario = "Boletim Metereológico da uma hora da madrugada.";
            }
            if (hora.equals("02")) {
                string_horario = "Boletim Metereológico das duas horas da madrugada.";
            }
            if (hora.equals("03")) {
                string_horario = "Boletim Metereológico das três horas da madrugada.";
            }
            if (hora.equals("04")) {
                string_horario = "Boletim Metereológico das quatro horas da madrugada.";
            }
            if (hora.equals("05")) {
                string_horario = "Boletim Metereológico das cinco horas da madrugada.";
            }
            if (hora.equals("06")) {
                string_horario = "Boletim Metereológico das seis horas da manhã.";
            }
            if (hora.equals("07")) {
                string_horario = "Boletim Metereológico das sete horas da manhã.";
            }
            if (hora.equals("08")) {
                string_horario = "Boletim Metereológico das oito horas da manhã.";
            }
            if (hora.equals("09")) {
                string_horario = "Boletim Metereológico das nove horas da manhã.";
            }
            if (hora.equals("10")) {
                string_horario = "Boletim Metereológico das dez horas da manhã.";
            }
            if (hora.equals("11")) {
                string_horario = "Boletim Metereológico das onze horas da manhã.";
            }
            if (hora.equals("12")) {
                string_horario = "Boletim Metereológico do meio dia.";
            }
            if (hora.equals("13")) {
                string_horario = "Boletim Metereológico da uma hora da tarde.";
            }
            if (hora.equals("14")) {
                string_horario = "Boletim Metereológico das duas horas da tarde.";
            }
            if (hora.equals("15")) {
                string_horario = "Boletim Metereológico das três horas da tarde.";
            }
            if (hora.equals("16")) {
                string_horario = "Boletim Metereológico das quatro horas da tarde.";
            }
            if (hora.equals("17")) {
                string_horario = "Boletim Metereológico das cinco horas da tarde.";
            }
            if (hora.equals("18")) {
                string_horario = "Boletim Metereológico das seis horas da tarde.";
            }
            if (hora.equals("19")) {
                string_horario = "Boletim Metereológico das sete horas da noite.";
            }
            if (hora.equals("20")) {
                string_horario = "Boletim Metereológico das oito horas da noite.";
            }
            if (hora.equals("21")) {
                string_horario = "Boletim Metereológico das nove horas da noite.";
            }
            if (hora.equals("22")) {
                string_horario = "Boletim Metereológico das dez horas da noite.";
            }
            if (hora.equals("23")) {
                string_horario = "Boletim Metereológico das onze horas da noite.";
            }

            speakWords(string_horario);

            string_boletim = "";
            string_boletim = string_boletim + string_horario;

            String string_data = "De " + string_data_corrigida + ".";

            // The date is spoken as the yyyy-MM-dd string itself, placed between "De " and a final
            // point.
            speakWords(string_data);

            string_boletim = string_boletim + string_data;

        }

        // Every item follows the same pattern: Float.compare of the last record against the one
        // before picks rose (>0), fell (<0) or equal (0). Example: 23.4 followed by 23.5 gives a
        // positive result, and the long style says "A temperatura subiu e marca 23.5 graus
        // celcius."
        int variacao = 0;

        variacao = Float.compare(valores[1][0], valores[0][0]);
        int pref_temperatura;
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][0] = 1.00F;
            // If "temperatura" is missing, its flag falls back to the previous item's flag,
            // pref_dh_registro, and each later item chains the same way to the one before it.
            // After the first run every key exists, so the fallback matters only when a key has
            // been removed.
            pref_temperatura = my_Preferences.getInt("temperatura", pref_dh_registro);
            if (pref_temperatura == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    string_horario = "A temperatura subiu e marca " + valores[1][0] + " graus celcius.";
                } else {
                    string_horario = "Temperatura " + valores[1][0] + " graus.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][0] = -1.00F;
                pref_temperatura = my_Preferences.getInt("temperatura", pref_dh_registro);
                if (pref_temperatura == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A temperatura caiu e marca " + valores[1][0] + " graus celcius.";
                    } else {
                        string_horario = "Temperatura " + valores[1][0] + " graus.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][0] = 0.00F;
                pref_temperatura = my_Preferences.getInt("temperatura", pref_dh_registro);
                if (pref_temperatura == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A temperatura permanece igual e está na marca de " + valores[1][0] + " graus celcius.";
                    } else {
                        string_horario = "Temperatura " + valores[1][0] + " graus.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }

        }

        variacao = 0;
        variacao = Float.compare(valores[1][3], valores[0][3]);
        int pref_pressao;
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][3] = 1.00F;
            pref_pressao = my_Preferences.getInt("pressao", pref_temperatura);
            if (pref_pressao == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    string_horario = "A pressão atmosférica subiu e atinge " + valores[1][3] + " hectopascais.";
                } else {
                    string_horario = "Pressão atmosférica " + valores[1][3] + " hectopascais.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][3] = -1.00F;
                pref_pressao = my_Preferences.getInt("pressao", pref_temperatura);
                if (pref_pressao == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "ATENÇÃO! A pressão atmosférica caiu e atingiu " + valores[1][3] + " hectopascais.";
                    } else {
                        string_horario = "Pressão atmosférica " + valores[1][3] + " hectopascais.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][3] = 0.00F;
                pref_pressao = my_Preferences.getInt("pressao", pref_temperatura);
                if (pref_pressao == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A pressão atmosférica continua igual " + valores[1][3] + " hectopascais.";
                    } else {
                        string_horario = "Pressão atmosférica " + valores[1][3] + " hectopascais.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }

        }

        variacao = 0;
        variacao = Float.compare(valores[1][1], valores[0][1]);
        int pref_umidade;
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][1] = 1.00F;
            pref_umidade = my_Preferences.getInt("umidade", pref_pressao);
            if (pref_umidade == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    string_horario = "A umidade subiu e está na marca de " + valores[1][1] + " porcento.";
                } else {
                    string_horario = "Umidade " + valores[1][1] + " porcento.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][1] = -1.00F;
                pref_umidade = my_Preferences.getInt("umidade", pref_pressao);
                if (pref_umidade == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A umidade caiu e está na marca de " + valores[1][1] + " porcento.";
                    } else {
                        string_horario = "Umidade " + valores[1][1] + " porcento.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][1] = 0.00F;
                pref_umidade = my_Preferences.getInt("umidade", pref_pressao);
                if (pref_umidade == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A umidade permanece igual e está na marca de " + valores[1][1] + " porcento.";
                    } else {
                        string_horario = "Umidade " + valores[1][1] + " porcento.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }

        }

        variacao = 0;
        // Wind speed is compared in m/s; the unit preference only changes how the latest value is
        // spoken. With unit 1, 0.5 m/s becomes 1.8 km/h and is read as "1.80 quilômetro por hora".
        // 2.5 m/s becomes 9.0, which is 2.0 or more and takes the plural "quilômetros".
        variacao = Float.compare(valores[1][7], valores[0][7]);
        int pref_velocidade_do_vento;
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][7] = 1.00F;
            pref_velocidade_do_vento = my_Preferences.getInt("velocidade_do_vento", pref_umidade);
            if (pref_velocidade_do_vento == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    Float velocidade_km_h;
                    velocidade_km_h = Float.valueOf(0);
                    int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                    // Km/H
                    if (pref_unidade_velocidade_do_vento == 1) {
                        velocidade_km_h = valores[1][7] * 3.6F;
                        string_horario = "A velocidade do vento aumentou e atinge " + new DecimalFormat("#.0").format(velocidade_km_h) + " quilômetro por hora.";
                    }
                    // m/s
                    if (pref_unidade_velocidade_do_vento == 2) {
                        string_horario = "A velocidade do vento aumentou e atinge " + valores[1][7] + " metros por segundo.";
                    }
                } else {
                    Float velocidade_km_h;
                    velocidade_km_h = Float.valueOf(0);
                    int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                    // Km/H
                    if (pref_unidade_velocidade_do_vento == 1) {
                        velocidade_km_h = valores[1][7] * 3.6F;
                        String velocidade_km_h_string = new DecimalFormat("#.00").format(velocidade_km_h);
                        if (velocidade_km_h >= 2.0F) {
                            string_horario = "Velocidade do vento " + velocidade_km_h_string + " quilômetros por hora.";
                        } else {
                            string_horario = "Velocidade do vento " + velocidade_km_h_string + " quilômetro por hora.";
                        }
                    }
                    // m/s
                    if (pref_unidade_velocidade_do_vento == 2) {
                        string_horario = "Velocidade do vento " + valores[1][7] + " metros por segundo.";
                    }
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][7] = -1.00F;
                pref_velocidade_do_vento = my_Preferences.getInt("velocidade_do_vento", pref_umidade);
                if (pref_velocidade_do_vento == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        Float velocidade_km_h;
                        velocidade_km_h = Float.valueOf(0);
                        int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                        // Km/H
                        if (pref_unidade_velocidade_do_vento == 1) {
                            velocidade_km_h = valores[1][7] * 3.6F;
                            String velocidade_km_h_string = new DecimalFormat("#.00").format(velocidade_km_h);
                            if (velocidade_km_h >= 2.0F) {
                                string_horario = "A velocidade do vento diminuiu e atinge " + velocidade_km_h_string + " quilômetros por hora.";
                            } else {
                                string_horario = "A velocidade do vento diminuiu e atinge " + velocidade_km_h_string + " quilômetro por hora.";
                            }
                        }
                        // m/s
                        if (pref_unidade_velocidade_do_vento == 2) {
                            string_horario = "A velocidade do vento diminuiu e atinge " + valores[1][7] + " metros por segundo.";
                        }
                    } else {
                        Float velocidade_km_h;
                        velocidade_km_h = Float.valueOf(0);
                        int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                        // Km/H
                        if (pref_unidade_velocidade_do_vento == 1) {
                            velocidade_km_h = valores[1][7] * 3.6F;
                            String velocidade_km_h_string = new DecimalFormat("#.00").format(velocidade_km_h);
                            if (velocidade_km_h >= 2.0F) {
                                string_horario = "Velocidade do vento " + velocidade_km_h_string + " quilômetros por hora.";
                            } else {
                                string_horario = "Velocidade do vento " + velocidade_km_h_string + " quilômetro por hora.";
                            }
                        }
                        // m/s
                        if (pref_unidade_velocidade_do_vento == 2) {
                            string_horario = "Velocidade do vento " + valores[1][7] + " metros por segundo.";
                        }
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][7] = 0.00F;
                pref_velocidade_do_vento = my_Preferences.getInt("velocidade_do_vento", pref_umidade);
                if (pref_velocidade_do_vento == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        Float velocidade_km_h;
                        velocidade_km_h = Float.valueOf(0);
                        int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                        // Km/H
                        if (pref_unidade_velocidade_do_vento == 1) {
                            velocidade_km_h = valores[1][7] * 3.6F;
                            String velocidade_km_h_string = new DecimalFormat("#.00").format(velocidade_km_h);
                            if (velocidade_km_h >= 2.0F) {
                                string_horario = "A velocidade do vento permanece igual e atinge " + velocidade_km_h_string + " quilômetros por hora.";
                            } else {
                                string_horario = "A velocidade do vento permanece igual e atinge " + velocidade_km_h_string + " quilômetro por hora.";
                            }
                        }
                        // m/s
                        if (pref_unidade_velocidade_do_vento == 2) {
                            string_horario = "A velocidade do vento permanece igual e atinge " + valores[1][7] + " metros por segundo.";
                        }
                    } else {
                        Float velocidade_km_h;
                        velocidade_km_h = Float.valueOf(0);
                        int pref_unidade_velocidade_do_vento = my_Preferences.getInt("unidade_velocidade_do_vento", -2);
                        // Km/H
                        if (pref_unidade_velocidade_do_vento == 1) {
                            velocidade_km_h = valores[1][7] * 3.6F;
                            String velocidade_km_h_string = new DecimalFormat("#.0").format(velocidade_km_h);
                            if (velocidade_km_h >= 2.0F) {
                                string_horario = "A velocidade do vento " + velocidade_km_h_string + " quilômetros por hora.";
                            } else {
                                string_horario = "A velocidade do vento " + velocidade_km_h_string + " quilômetro por hora.";
                            }
                        }
                        // m/s
                        if (pref_unidade_velocidade_do_vento == 2) {
                            string_horario = "Velocidade do vento " + valores[1][7] + " metros por segundo.";
                        }
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }

        }

        // vento @ 0º -> Norte
        // vento @ 90º -> Leste
        // vento @ 180º -> Sul
        // vento @ 270º -> Oeste

        int pref_direcao_do_vento = my_Preferences.getInt("direcao_do_vento", pref_velocidade_do_vento);
        // Example: 100.0 falls in the sector from 90 to 112.5, so the short style says "Vento
        // 100.0 graus Leste." A value below 0 or above 360 matches no sector, and nothing is
        // spoken for direction.
        if (pref_direcao_do_vento == 1) {
            // Each branch covers one sector of 22.5° counted from north, from its lower bound up
            // to the next sector's. The ranges do not overlap and cover 0 to 360, so exactly one
            // sentence is spoken for a direction in that range.
            if (valores[1][6] >= 0 && valores[1][6] < 22.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Norte, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Norte.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 22.5F && valores[1][6] < 45.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Nor-Nordeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Nor-Nordeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 45.0F && valores[1][6] < 67.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Nordeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Nordeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 67.5F && valores[1][6] < 90.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Lés-Nordeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Lés-Nordeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 90.0F && valores[1][6] < 112.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Leste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Leste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 112.5F && valores[1][6] < 135.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Leste-Sudeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Leste-Sudeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 135.0F && valores[1][6] < 157.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Sudeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Sudeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 157.5F && valores[1][6] < 180.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Su-Sudeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Su-Sudeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 180.0F && valores[1][6] < 202.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Sul, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Sul.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 202.5F && valores[1][6] < 225.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Su-Sudoeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Su-Sudoeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 225.0F && valores[1][6] < 247.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Sudoeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Sudoeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 247.5F && valores[1][6] < 270.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Oés-Sudoeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Oés-Sudoeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 270.0F && valores[1][6] < 292.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Oeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Oeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 292.5F && valores[1][6] < 315.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Oés-Noroeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Oés-Noroeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            if (valores[1][6] >= 315.0F && valores[1][6] < 337.5F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Noroeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Noroeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
            // The last sector includes 360 itself, so 360.0 reads as Nor-Noroeste while 0.0 reads
            // as Norte.
            if (valores[1][6] >= 337.5F && valores[1][6] <= 360.0F) {
                if (tipo_boletim_VL == 1) {
                    string_horario = "A direção do vento é Nor-Noroeste, sopra de " + valores[1][6] + " graus.";
                } else {
                    string_horario = "Vento " + valores[1][6] + " graus Nor-Noroeste.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        }

        // The radiation flag falls back to the direction flag. The 0.1 threshold is tested on the
        // earlier record, valores[0][4], not on the latest one. Below it, the night sentence
        // replaces the value whichever way the reading moved.
        int pref_radiacao = my_Preferences.getInt("radiacao", pref_direcao_do_vento);
        variacao = 0;
        variacao = Float.compare(valores[1][4], valores[0][4]);
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][4] = 1.00F;
            // Example: earlier 120.0 and latest 250.0 is a rise with the earlier value at least
            // 0.1, so the value 250.0 is spoken. In this rising branch the night sentence is the
            // same in both styles.
            if (valores[0][4] >= 0.1F) {
                if (pref_radiacao == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A radiação solar subiu e atinge " + valores[1][4] + " kilo jaules por metro quadrado.";
                    } else {
                        string_horario = "Radiação solar " + valores[1][4] + " kilo jaules por metro quadrado.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                if (pref_radiacao == 1) {
                    string_horario = "A radiação solar é negativa. Agora é noite.";
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][4] = -1.00F;
                if (valores[0][4] >= 0.1F) {
                    if (pref_radiacao == 1) {
                        if (tipo_boletim_VL == 1) {
                            // boletim alternativo / daeleminado pelo usuario através das preferencias
                            string_horario = "A radiação solar caiu e atinge " + valores[1][4] + " kilo jaules por metro quadrado.";
                        } else {
                            string_horario = "Radiação solar " + valores[1][4] + " kilo jaules por metro quadrado.";
                        }
                        speakWords(string_horario);
                        string_boletim = string_boletim + string_horario;
                    }
                } else {
                    if (pref_radiacao == 1) {
                        if (tipo_boletim_VL == 1) {
                            // boletim alternativo / daeleminado pelo usuario através das preferencias
                            string_horario = "A radiação solar é negativa. Agora é noite.";
                        } else {
                            string_horario = "Sem Radiação Solar.";
                        }
                        speakWords(string_horario);
                        string_boletim = string_boletim + string_horario;
                    }
                }
            } else {
                // Se T1 = T0
                valores[2][4] = 0.00F;
                if (valores[0][4] >= 0.1F) {
                    if (pref_radiacao == 1) {
                        if (tipo_boletim_VL == 1) {
                            // boletim alternativo / daeleminado pelo usuario através das preferencias
                            string_horario = "A radiação solar está sem alterações.";
                        } else {
                            string_horario = "Radiação solar igual.";
                        }
                        speakWords(string_horario);
                        string_boletim = string_boletim + string_horario;
                    }
                } else {
                    if (pref_radiacao == 1) {
                        if (tipo_boletim_VL == 1) {
                            // boletim alternativo / daeleminado pelo usuario através das preferencias
                            string_horario = "A radiação solar é negativa. Agora é noite.";
                        } else {
                            string_horario = "Sem Radiação Solar.";
                        }
                        speakWords(string_horario);
                        string_boletim = string_boletim + string_horario;
                    }
                }
            }

        }

        variacao = 0;
        // Dew point is column 2 of valores, and its flag falls back to the radiation flag.
        variacao = Float.compare(valores[1][2], valores[0][2]);
        int pref_ponto_de_orvalho;
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][2] = 1.00F;
            pref_ponto_de_orvalho = my_Preferences.getInt("ponto_de_orvalho", pref_radiacao);
            if (pref_ponto_de_orvalho == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    string_horario = "O ponto de orvalho subiu para " + valores[1][2] + " graus celcius.";
                } else {
                    string_horario = "Ponto de orvalho " + valores[1][2] + " graus celcius.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][2] = -1.00F;
                pref_ponto_de_orvalho = my_Preferences.getInt("ponto_de_orvalho", pref_radiacao);
                if (pref_ponto_de_orvalho == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "O ponto de orvalho caiu e marca " + valores[1][2] + " graus celcius.";
                    } else {
                        string_horario = "Ponto de orvalho " + valores[1][2] + " graus celcius.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][2] = 0.00F;
                pref_ponto_de_orvalho = my_Preferences.getInt("ponto_de_orvalho", pref_radiacao);
                if (pref_ponto_de_orvalho == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "O ponto de orvalho continua na marca de " + valores[1][2] + " graus celcius.";
                    } else {
                        string_horario = "Ponto de orvalho " + valores[1][2] + " graus celcius.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            }

        }

        variacao = 0;
        // A rise or a fall speaks the latest precipitation total. When the totals are equal, a
        // sentence is spoken only if the total is exactly 0, so a steady non-zero total adds
        // nothing to the bulletin.
        variacao = Float.compare(valores[1][5], valores[0][5]);
        if (variacao > 0) {
            // Se T1 > T0
            valores[2][5] = 1.00F;
            int pref_precipitacao = my_Preferences.getInt("precipitacao", pref_ponto_de_orvalho);
            if (pref_precipitacao == 1) {
                if (tipo_boletim_VL == 1) {
                    // boletim alternativo / daeleminado pelo usuario através das preferencias
                    string_horario = "A precipitação pluviométrica aumentou atingiu a marca de " + valores[1][5] + " milímetros.";
                } else {
                    string_horario = "Precipitação " + valores[1][5] + " milímetros.";
                }
                speakWords(string_horario);
                string_boletim = string_boletim + string_horario;
            }
        } else {
            if (variacao < 0) {
                // Se T1 < T0
                valores[2][5] = -1.00F;
                int pref_precipitacao = my_Preferences.getInt("precipitacao", pref_ponto_de_orvalho);
                if (pref_precipitacao == 1) {
                    if (tipo_boletim_VL == 1) {
                        // boletim alternativo / daeleminado pelo usuario através das preferencias
                        string_horario = "A precipitação pluviométrica diminiui atingiu a marca de " + valores[1][5] + " milímetros.";
                    } else {
                        string_horario = "Precipitação " + valores[1][5] + " milímetros.";
                    }
                    speakWords(string_horario);
                    string_boletim = string_boletim + string_horario;
                }
            } else {
                // Se T1 = T0
                valores[2][5] = 0.00F;
                // Comparing the Float with a float literal unboxes it, so this is a numeric test
                // against 0.0 that -0.0 also passes.
                if (valores[1][5] == 0.00F) {
                    int pref_precipitacao = my_Preferences.getInt("precipitacao", pref_ponto_de_orvalho);
                    if (pref_precipitacao == 1) {
                        string_horario = "Sem alterações na medição da precipitação pluviométrica.";
                        speakWords(string_horario);
                        string_boletim = string_boletim + string_horario;
                    }
                }
            }
        }


    }

    //********************************************************************************************************************************************
    // rotinas e funcao para mostrar uma caixa de Toast na tela através de MainActivity
    //********************************************************************************************************************************************

    public void toast_center(String msg) {
        // Shows a long toast whose message TextView, found by android.R.id.message, gets black
        // text on a white background. The shadow layer is cleared so the text has no shadow.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = toast.getView();
        TextView text = view.findViewById(android.R.id.message);
        int  textColor = getResources().getColor(R.color.preto);
        text.setTextColor(textColor);
        text.setShadowLayer(0,0,0,0);
        view.setBackgroundResource(R.color.branco);
        toast.show();

    }

    //********************************************************************************************************************************************
    // rotinas para carregar o MENU DRAWER LATERAL - acoes das clicagens nos itens do menu laterial esquerdo
    //********************************************************************************************************************************************

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every item except nav_sair opens its screen on top of this one, with the slide-in
        // animation for both enter and exit. nav_sair finishes this activity with the shrink
        // animation. The drawer is closed in every case, and returning true marks the item as
        // selected.
        if (id == R.id.nav_historico) {
            startActivity(new Intent(this, Historico_View.class));
            overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_enter);
        } else if (id == R.id.nav_comprar) {
            startActivity(new Intent(this, Compras_View.class));
            overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_enter);
        } else if (id == R.id.nav_config) {
            startActivity(new Intent(this, Config_View.class));
            overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_enter);
        } else if (id == R.id.nav_tos) {
            startActivity(new Intent(this, Tos_View.class));
            overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_enter);
        } else if (id == R.id.nav_sobre) {
            startActivity(new Intent(this, Sobre_View.class));
            overridePendingTransition(R.anim.animate_slide_left_enter, R.anim.animate_slide_left_enter);
        } else if (id == R.id.nav_sair) {
            super.finish();
            overridePendingTransition(R.anim.animate_shrink_exit, R.anim.animate_shrink_exit);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //********************************************************************************************************************************************
    // rotinas de destruicao de MainActivity
    //********************************************************************************************************************************************

    @Override
    protected void onDestroy() {
        // Shuts the speech engine down before the activity is torn down, which stops any queued
        // sentences, and cancels the timer.
        StopTTS();
        timer.cancel();
        super.onDestroy();
    }

    // fecha drawer layout com Botao de back do sistema
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // default back handling run, with the shrink animation.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.animate_shrink_exit, R.anim.animate_shrink_exit);
        }
    }

    //********************************************************************************************************************************************
    // Rotinas de ACTION Itens da TOOLBAR
    //********************************************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar o Menu para colocar itens na menu bar
        getMenuInflater().inflate(R.menu.item_refresh, menu);
        // Returning true makes the inflated refresh items appear in the toolbar.
        return true;
    }

    // Tratamento de botoes da menu_toolbar
    // aqui são as ações de quando os botoes da toolbar forem clicados

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every toolbar item, whatever its id, starts a new TTS check and reload. The only
            // exception is while atualizando_VL is 1, which holds while the requests of
            // testa_internet or carrega_dados are pending.
            if (atualizando_VL == 0)
            {
                // carrega o tts do texto
                Intent checkTTSIntent = new Intent();

                // These are the same steps as the play button, minus the StopTTS call.
                // onActivityResult shuts the old engine down itself when the check passes.
                checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
                testa_internet();
            }
        return super.onOptionsItemSelected(item);
    }

    //********************************************************************************************************************************************
    // Rotinas do TTS (TEXT TO SPEECH)
    //********************************************************************************************************************************************

    public void speakWords(String texto) {
        //speak straight away
        if (myTTS != null) {
            // QUEUE_ADD places the text after anything still queued, so the sentences of one
            // bulletin play in the order they were generated. While myTTS is null, before the
            // first passing check, the text is dropped.
            myTTS.speak(texto, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * A single request code serves all three voice-data checks, so onActivityResult handles every
     * one of them the same way.
     */
    private int MY_DATA_CHECK_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A passing check shuts the previous engine down before creating the new one. A failed
        // check opens the engine's install screen and leaves myTTS as it was, so nothing new is
        // spoken until a later check passes.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //the user has the necessary data - create the TTS
                StopTTS();
                myTTS = new TextToSpeech(this, this);
            } else {
                //no data - install it now
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    @Override
    public void onInit(int initStatus) {
        // On success the engine is set to Brazilian Portuguese, the language of the bulletin
        // sentences. On ERROR a toast is shown and US English is requested instead.
        if (initStatus == TextToSpeech.SUCCESS) {
            Locale brasil_local = new Locale("PT", "BR");
            myTTS.setLanguage(brasil_local);
        } else if (initStatus == TextToSpeech.ERROR) {
            Toast.makeText(this, "Ocorreu uma falha ao executar o TEXT SPEACH.", Toast.LENGTH_LONG).show();
            myTTS.setLanguage(Locale.US);
        }
    }

    //********************************************************************************************************************************************
    // Rotinas para parar o TTS (TEXT TO SPEECH)
    //********************************************************************************************************************************************

    public void StopTTS() {
        // shutdown releases the engine and stops its speech. The field keeps pointing at the
        // shut-down engine until onActivityResult replaces it.
        if (myTTS != null) {
            myTTS.shutdown();
        }
    }

    //********************************************************************************************************************************************
    // Rotinas de permissoes
    //********************************************************************************************************************************************

    private static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 (M) the check is skipped and true is returned, and the same happens when
        // context or permissions is null. Otherwise the first permission not granted returns
        // false, and an empty list returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first entry of grantResults is examined. An empty array, as delivered when the
        // request is interrupted, is treated like a denial and shows the toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext, "The app was not allowed to write in your storage", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}

package com.brilato.climapoa;

import android.content.SharedPreferences;
import android.icu.text.DecimalFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen that lists today's readings. It first checks the server, then downloads the data and
 * shows one row per record; FrameLayout_carregando covers the screen while a step is pending.
 */
public class Historico_View extends AppCompatActivity {

    private SharedPreferences my_Preferences;           // Controla o uso das SharedPreferences
    private SharedPreferences.Editor my_Editor;         // Modifica as SharedPreferences

    private FrameLayout my_frame_carregando;            // Framelayout "FrameLayout_carregando"
    private FrameLayout my_framelayout_boxes;
    private FrameLayout my_frame_banner;
    private TextView mtextView_carregando;              // TextView "textView_carregando"
    private ProgressBar my_bar;                         // Identifica a barra de progresso

    private String DH_internet_status_VL;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt from scratch on every parseData call, so an earlier list is never added to.
     */
    private ArrayList<reg_tweet> my_tweets;             // Classe reg_tweet: Objeto com atributos dos dados de uma tuitada

    public int carrega_dados_var_VL = 0;
    private int status_internet_VL = 0;                 // 0->Sem navegação ou servidor fora, 1->Com navegação
    private int atualizando_VL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historico_activity);

        Toolbar toolbar = findViewById(R.id.toolbar_historico);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just set the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        my_frame_carregando = findViewById(R.id.FrameLayout_carregando);
        my_frame_carregando.setVisibility(View.VISIBLE);
        mtextView_carregando = findViewById(R.id.textView_carregando);
        my_bar = findViewById(R.id.progressBar_carregando);
        my_bar.setProgress(0);

        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);   // SharedPreferences

        carrega_dados_var_VL = 1;

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecha_view(v);
            }
        });

        // Starts the chain: carrega_dados runs only if this check gets back the code "01".
        testa_internet();
    }

    /**
     * Requests every record from today's midnight onward. The answer goes to parseData; on error
     * the frame is hidden and the status is set to 0.
     */
    void carrega_dados(){

        my_bar.setProgress(0);              // Abre a barra de carregamento
        my_bar.setMax(1);
        my_frame_carregando.setVisibility(View.VISIBLE);
        mtextView_carregando.setText("CARREGANDO DADOS...");
        // "%20" is written into the pattern as literal text, so the URL carries an encoded space:
        // yyyy-MM-dd%2000:00:00 reaches the server as the date, a space and 00:00:00. It uses the
        // device's timezone and locale.
        String url = "http://clima-dados.example/php_climapoa/clp_le_dados_data.php?DATA=" + new SimpleDateFormat("yyyy-MM-dd%2000:00:00").format(new Date());

        final StringRequest stringReq = new StringRequest(Request.Method.GET,url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("DEBUG", "response:" + response);       // Teste de retorno
                        // Volley calls this on the main thread, so parseData can touch views
                        // directly.
                        parseData(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        my_frame_carregando.setVisibility(View.INVISIBLE);      // Esconde o Framelayout "FrameLayout_carregando"
                        status_internet_VL = 0;                                 // Status=0->Sem internet ou servidor fora
                    }
                }
        );

        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);     // Envia a requisição
    }

    /**
     * The response is a flat list of fields split by "§", nine per record in this order: date,
     * temperature, humidity, dew point, pressure, radiation, precipitation, wind direction and
     * wind speed. A record is added only at the wind speed field, so trailing fields of an
     * incomplete record are dropped. An empty response gives an empty list. A non-numeric value in
     * fields 1 to 8 throws NumberFormatException out of this method.
     */
    public void parseData(String resposta){

        // "#.00" keeps two decimals and drops a leading zero: 0.5 becomes ".50". Formatting
        // follows the device locale, so a comma separator is swapped for a point after each
        // format.
        DecimalFormat valor_correto = new DecimalFormat("#.00");

        String[] valores = resposta.split("§");

        // Create a reference to the RecyclerView
        recyclerView = findViewById(R.id.RecyclerView_historico);
        // Safe because row size never depends on the data.
        recyclerView.setHasFixedSize(true);

        // Create a reference to the LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Set the LayoutManager on the RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager);

        // Initialize the ArrayList that will contain the data
        my_tweets = new ArrayList<reg_tweet>();

        // Position inside the current record, 0 to 8. Case 8 sets it to -1 so the i++ below brings
        // it back to 0.
        int i = 0;                  // Contador dos valores
        String temperatura="";      // Contém os valores de temperatura de uma mesma anotação
        String data_hora="";        // Contém a data-hora de uma mesma anotação
        String umidade="";          // Contém a umidade de uma mesma anotação
        String ponto_orvalho="";    // Contém o ponto de orvalho de uma mesma anotação
        String direcao_vento="";    // Contém os valores da direção do vento de uma mesma anotação
        String radiacao_solar="";   // Contém os valores da radiação solar de uma mesma anotação
        String precipitacao="";        // Contém os valores da precipitação de uma mesma anotação
        String barometro="";        // Contém os valores da pressão atmosférica de uma mesma anotação

        String date_to_show="";     // Data formatada para aparecer aos usuários.

        // Carregar a ArrayList com os valores do arquivo original.
        for (String dados: valores){

            switch (i){
                case 0:     // Data
                    Date date;
                    Locale locale = new Locale("PT", "BR");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                    // Server timestamps are read as UTC. An unparsable one falls back to the
                    // current time instead of failing.
                    inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        date = inputFormat.parse(dados);
                    } catch (ParseException e) {
                        date = new Date();
                    }

                    // This is the same object as inputFormat, not a copy. Changing its timezone
                    // converts the shown time: 12:00:00 UTC shows as 09:00:00 on a device at
                    // UTC-3.
                    SimpleDateFormat outputFormat = inputFormat;
                    outputFormat.setTimeZone(TimeZone.getDefault());

                    date_to_show = outputFormat.format(date);
                    data_hora = date_to_show;
                    break;

                case 1:     // Temperatura
                    // One decimal place for temperature: 21.46 becomes "21.5".
                    DecimalFormat format = new DecimalFormat("#.0");
                    temperatura = format.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 2:     // Umidade
                    umidade = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 3:     // Ponto_de_Orvalho
                    ponto_orvalho = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 4:     // Pressao
                    barometro = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 5:     // Radiacao
                    radiacao_solar = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 6:     // Precipitacao
                    precipitacao = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 7:     // Direcao_do_Vento
                    direcao_vento = valor_correto.format(Float.valueOf(dados)).replace(",",".");
                    break;

                case 8:     // Velocidade_do_Vento
                    String velocidade_vento = valor_correto.format(Float.valueOf(dados));
                    // 1 means km/h and 2 means m/s. With the default -2 or any other value no
                    // record is added, so the list stays empty until the preference is set.
                    int unid_vel = my_Preferences.getInt("unidade_velocidade_do_vento", -2);

                    if(unid_vel == 1){
                        // The comma is replaced first because Float.valueOf only accepts a point.
                        // The conversion uses the already rounded value: "2.50" m/s times 3.6
                        // gives "9.00" km/h.
                        float vel = Float.valueOf(velocidade_vento.replace(",","."));
                        velocidade_vento = valor_correto.format(vel*3.6f);
                        // km/h
                        my_tweets.add(new reg_tweet("" + data_hora, "" + temperatura + " ºC", "" + umidade + " %", "" + ponto_orvalho + " ºC", "" + barometro + " hPa", "" + radiacao_solar + " kJ/m2", "" + precipitacao + " mm", "" + direcao_vento + " º", "" + velocidade_vento + " km/h"));
                    }
                    if(unid_vel == 2){
                        velocidade_vento = velocidade_vento.replace(",",".");        // m/s
                        my_tweets.add(new reg_tweet("" + data_hora, "" + temperatura + " ºC", "" + umidade + " %", "" + ponto_orvalho + " ºC", "" + barometro + " hPa", "" + radiacao_solar + " kJ/m2", "" + precipitacao + " mm", "" + direcao_vento + " º", "" + velocidade_vento + " m/s"));
                    }

                    // Clears every field so the next record never inherits values from this one.
                    i = -1;
                    temperatura="";
                    data_hora="";
                    umidade="";
                    ponto_orvalho="";
                    direcao_vento="";
                    radiacao_solar="";
                    precipitacao="";
                    barometro="";
                    break;

                default: break;
            }

            i++;
        }

        // Create the Adapter for the RecyclerView
        mAdapter = new RecyclerViewAdapter(this, my_tweets);
        // Set the Adapter on the RecyclerView
        recyclerView.setAdapter(mAdapter);

        my_frame_carregando.setVisibility(View.INVISIBLE);
    }

    /**
     * The server answers "code#date-time". Only code "01" leads to the data request; any other
     * code or an error hides the frame.
     */
    void testa_internet(){      // Testa a conexão com a INTERNET

        my_bar.setProgress(0);                                  // Abre a barra de carregamento
        my_bar.setMax(1);
        my_frame_carregando.setVisibility(View.VISIBLE);        // Mostra o Framelayout "FrameLayout_carregando"
        // Muda o texto do textview de STATUS
        mtextView_carregando.setText("TESTANDO A INTERNET...");
        String webservice = "http://clima-dados.example/php_climapoa/clp_testa_internet.php";

        final StringRequest stringReq = new StringRequest(Request.Method.GET,webservice,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            String retorno[] = response.split("#");         // Separa o CÓDIGO de status e a DATA-HORA

                            // If the response has no "#", retorno[0] is the whole response.
                            if(retorno[0].contentEquals("01")){             // 01->Conectado
                                status_internet_VL = 1;                     //Status=1->Com internet
                                carrega_dados();
                            }else{
                                status_internet_VL = 0;                                 // Status=0->Sem internet ou servidor fora
                                my_frame_carregando.setVisibility(View.INVISIBLE);      // Esconde o Framelayout "FrameLayout_carregando"
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        my_frame_carregando.setVisibility(View.INVISIBLE);      // Esconde o Framelayout "FrameLayout_carregando"
                        status_internet_VL = 0;                                 // Status=0->Sem internet ou servidor fora
                    }
                }
        );

        VolleySingleton.getInstance(this).addToRequestQueue(stringReq);     // Envia a requisição
    }

    /**
     * Long toast with black text on a white background, centred horizontally.
     */
    public void toast_centro (String msg){                  // Apresenta INFORMAÇÕES na tela

        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = toast.getView();
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.preto));
        text.setShadowLayer(0,0,0,0);
        view.setBackgroundResource(R.color.branco);
        toast.show();
    }

    /**
     * overridePendingTransition comes after finish so the exit uses the slide-out animation
     * instead of the default.
     */
    public void fecha_view(View v){

        finish();               // Encerra a ACTIVITY
        // Roda a animação de saída
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }

    /**
     * Same exit animation as the toolbar arrow.
     */
    @Override
    public void onBackPressed(){

        super.onBackPressed();
        // Roda a animação de saída
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }
}

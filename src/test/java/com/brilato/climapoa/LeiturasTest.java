/*
 * Tests what Main_View, Historico_View and Config_View show for readings served by ServidorClima,
 * and how Main_View reports an unreachable or unexpected server. carregado and historico wait
 * through Anfitriao.espera until data has reached the screen. linha binds one row of the history
 * adapter directly, so any position can be read. Settings made on Config_View are then checked on
 * both other screens. The refresh and play tests follow the TextToSpeech instance that each action
 * recreates.
 */
package com.brilato.climapoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilato.climapoa.host.Anfitriao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Current readings, refresh and controls, today's list and settings, through the weather stand-in. */
public class LeiturasTest extends ClimaTestBase {

    // 12:00 and 15:00 UTC are 09:00 and 12:00 in Porto Alegre
    static final String ANTERIOR = "12:00:00 24.3 70.1 18.2 1012.4 850.0 0.0 80.0 2.5";
    /**
     * The fields after the time, as the screen checks below show, are temperature, humidity, dew
     * point, pressure, radiation, precipitation, wind direction and wind speed in m/s.
     */
    static final String ULTIMA = "15:00:00 25.06 65.0 18.0 1011.9 900.5 0.2 75.5 3.0";

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static Main_View carregado() throws Exception {
        Main_View principal = principalComTermosAceitos();
        // textView_dh_real stays empty until the readings arrive, so its text marks the end of
        // loading.
        TextView real = principal.findViewById(R.id.textView_dh_real);
        assertTrue(Anfitriao.espera(() -> real.length() > 0));
        return principal;
    }

    @Test
    public void principalMostraALeituraMaisRecenteEmKmH() throws Exception {
        servidor(ANTERIOR, ULTIMA);
        Main_View principal = carregado();
        View tela = principal.getWindow().getDecorView();

        // On this screen dh_real shows the earlier reading and dh_registro the later one. Both
        // show the time as served, not local time.
        assertEquals(hoje() + " 12:00:00", texto(tela, R.id.textView_dh_real));
        assertEquals(hoje() + " 15:00:00", texto(tela, R.id.textView_dh_registro));
        // 25.06 is shown with one decimal as 25.1. Wind speed 3.0 m/s becomes 3.0 × 3.6 = 10.80
        // Km/h.
        assertEquals("25.1 ºC", texto(tela, R.id.textView_temperatura));
        assertEquals("65.00 %", texto(tela, R.id.textView_umidade));
        assertEquals("18.00 ºC", texto(tela, R.id.textView_ponto_de_orvalho));
        assertEquals("1011.90 hPa", texto(tela, R.id.textView_pressao));
        assertEquals("900.50 kJ/m²", texto(tela, R.id.textView_radiacao));
        assertEquals("0.20 mm", texto(tela, R.id.textView_precipitacao));
        assertEquals("75.50 º", texto(tela, R.id.textView_direcao_do_vento));
        assertEquals("10.80 Km/h", texto(tela, R.id.textView_velocidade_do_vento));
        assertEquals(View.INVISIBLE, principal.findViewById(R.id.FrameLayout_carregando).getVisibility());
    }

    @Test
    public void servidorForaDoArMostraCod1() throws Exception {
        int porta;
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there.
        // The app's request then fails to connect.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        Anfitriao.aponta(porta);
        Main_View principal = principalComTermosAceitos();

        assertTrue(Anfitriao.espera(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SEM INTERNET COD-1."));
        assertEquals(View.INVISIBLE, principal.findViewById(R.id.FrameLayout_carregando).getVisibility());
    }

    @Test
    public void respostaSem01MostraCod2() throws Exception {
        HttpServer outro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with this fixed body, which the app reports as COD-2.
        outro.createContext("/", troca -> {
            byte[] corpo = "02#manutencao".getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
        outro.start();
        try {
            Anfitriao.aponta(outro.getAddress().getPort());
            Main_View principal = principalComTermosAceitos();

            assertTrue(Anfitriao.espera(() -> ShadowToast.getTextOfLatestToast() != null));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("SEM INTERNET COD-2 ."));
            assertEquals(View.INVISIBLE, principal.findViewById(R.id.FrameLayout_carregando).getVisibility());
        } finally {
            // A delay of zero stops the server at once.
            outro.stop(0);
        }
    }

    @Test
    public void atualizarEOuvirRecarregamEFalamPararCala() throws Exception {
        servidor(ANTERIOR, ULTIMA);
        Main_View principal = carregado();
        // The first bulletin has started, so the stop below has speech to cut off.
        assertTrue(Anfitriao.espera(() -> falas().size() > 0));
        TextToSpeech primeira = ShadowTextToSpeech.getLastTextToSpeechInstance();

        List<Activity> paradas = new ArrayList<>();
        // Records only stops, to check that the stop button does not stop the screen.
        principal.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStopped(Activity activity) { paradas.add(activity); }
            public void onActivityCreated(Activity activity, Bundle estado) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle estado) { }
            public void onActivityDestroyed(Activity activity) { }
        });

        // The stop button shuts down the current TextToSpeech.
        principal.findViewById(R.id.button_stop).performClick();
        assertTrue(shadowOf(primeira).isShutdown());
        assertTrue("Parar não para a tela", paradas.isEmpty());

        principal.findViewById(R.id.button_play).performClick();
        // Play starts a new voice data check, which is answered here. The instance read after the
        // answer must differ from the one that was shut down.
        Anfitriao.respondeTts(principal, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        TextToSpeech segunda = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(primeira, segunda);
        assertTrue(Anfitriao.espera(() -> falas().contains("Boletim Metereológico do meio dia.")));

        // The refresh menu item behaves the same way: a new check, a new TextToSpeech and the
        // midday bulletin again.
        shadowOf(principal).clickMenuItem(R.id.action_atualizar);
        Anfitriao.respondeTts(principal, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        assertNotSame(segunda, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(Anfitriao.espera(() -> falas().contains("Boletim Metereológico do meio dia.")));
    }

    private static RecyclerView historico() throws Exception {
        Historico_View tela = Robolectric.buildActivity(Historico_View.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.RecyclerView_historico);
        // The adapter is set only once the readings arrive.
        assertTrue(Anfitriao.espera(() -> lista.getAdapter() != null));
        return lista;
    }

    /** The row that the app's adapter binds at this position. */
    @SuppressWarnings("unchecked")
    private static View linha(RecyclerView lista, int posicao) {
        // Creating and binding a holder directly reads any position, whether or not the
        // RecyclerView has laid out that row. View type 0 is passed.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adaptador = lista.getAdapter();
        RecyclerView.ViewHolder holder = adaptador.onCreateViewHolder(lista, 0);
        adaptador.onBindViewHolder(holder, posicao);
        return holder.itemView;
    }

    @Test
    public void historicoListaUmaLinhaPorLeituraComHoraLocal() throws Exception {
        servidor(ANTERIOR, ULTIMA);
        // Unit 1 shows km/h: 2.5 m/s × 3.6 = 9.00. History rows show local time, so 12:00 UTC
        // appears as 09:00, and precipitation 0.0 comes out as ".00 mm".
        prefs().edit().putInt("unidade_velocidade_do_vento", 1).commit();
        RecyclerView lista = historico();

        assertEquals(2, lista.getAdapter().getItemCount());
        View primeira = linha(lista, 0);
        assertEquals(hoje() + " 09:00:00", texto(primeira, R.id.textView_dh_registro));
        assertEquals("24.3 ºC", texto(primeira, R.id.textView_temperatura));
        assertEquals("70.10 %", texto(primeira, R.id.textView_umidade));
        assertEquals("1012.40 hPa", texto(primeira, R.id.textView_pressao));
        assertEquals("850.00 kJ/m2", texto(primeira, R.id.textView_radiacao));
        assertEquals(".00 mm", texto(primeira, R.id.textView_precipitacao));
        assertEquals("80.00 º", texto(primeira, R.id.textView_direcao_do_vento));
        assertEquals("9.00 km/h", texto(primeira, R.id.textView_velocidade_do_vento));
        assertEquals(hoje() + " 12:00:00", texto(linha(lista, 1), R.id.textView_dh_registro));

        // Without the unit preference, the history shows no rows.
        prefs().edit().remove("unidade_velocidade_do_vento").commit();
        assertEquals(0, historico().getAdapter().getItemCount());
    }

    @Test
    public void configuracoesGravamNaHoraVoltamAoReabrirEValemNasTelas() throws Exception {
        servidor(ANTERIOR, ULTIMA);
        Robolectric.buildActivity(Main_View.class).setup();
        Config_View config = Robolectric.buildActivity(Config_View.class).setup().get();
        // Temperature is on when nothing has been stored yet.
        assertTrue(((Switch) config.findViewById(R.id.switch_temperatura)).isChecked());

        config.findViewById(R.id.switch_temperatura).performClick();
        config.findViewById(R.id.radioButton_unidade_velocidade_vento_m_s).performClick();
        config.findViewById(R.id.radioButton_reduzido).performClick();
        // Each click is stored at once: temperature off as 0, m/s as unit 2 and the short bulletin
        // as 2.
        assertEquals(0, prefs().getInt("temperatura", -1));
        assertEquals(2, prefs().getInt("unidade_velocidade_do_vento", -1));
        assertEquals(2, prefs().getInt("tipo_boletim", -1));

        Config_View reaberta = Robolectric.buildActivity(Config_View.class).setup().get();
        assertTrue(!((Switch) reaberta.findViewById(R.id.switch_temperatura)).isChecked());
        assertTrue(((Switch) reaberta.findViewById(R.id.switch_umidade)).isChecked());
        assertTrue(((RadioButton) reaberta.findViewById(R.id.radioButton_unidade_velocidade_vento_m_s)).isChecked());
        assertTrue(((RadioButton) reaberta.findViewById(R.id.radioButton_reduzido)).isChecked());
        // switch_todos also turns humidity off, storing 0 and unchecking its switch.
        reaberta.findViewById(R.id.switch_todos).performClick();
        assertEquals(0, prefs().getInt("umidade", -1));
        assertTrue(!((Switch) reaberta.findViewById(R.id.switch_umidade)).isChecked());
        // Going to km/h and back leaves unit 2 stored. ULTIMA's 3.0 m/s therefore shows as 3.00
        // m/s on Main_View and on history row 1, the 12:00 local reading.
        reaberta.findViewById(R.id.radioButton_unidade_velocidade_vento_km_h).performClick();
        reaberta.findViewById(R.id.radioButton_unidade_velocidade_vento_m_s).performClick();

        assertEquals("3.00 m/s", texto(carregado().getWindow().getDecorView(), R.id.textView_velocidade_do_vento));
        assertEquals("3.00 m/s", texto(linha(historico(), 1), R.id.textView_velocidade_do_vento));
    }
}

/*
 * Checks the spoken bulletin that Main_View builds from two readings of today. Two tests run the
 * whole path: readings are served through ServidorClima, and Anfitriao.espera waits until ten
 * sentences are spoken. The other tests call parse_data_recyclerview directly with a response
 * built by boletim and compare only the sentences it adds. Preferences written through prefs
 * between calls change the next bulletin. The Porto Alegre time zone, the started screen and the
 * spoken list come from ClimaTestBase.
 */
package com.brilato.climapoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.brilato.climapoa.host.Anfitriao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The spoken bulletin: through Main_View and the stand-in, then the rules it rests on. */
public class BoletimTest extends ClimaTestBase {

    // 10:00 and 11:00 UTC are 07:00 and 08:00 in Porto Alegre
    private static final String BASE = "10:00:00 20.0 60.0 15.0 1010.0 500.0 0.0 10.0 1.0";
    /**
     * The fields after the time are temperature, humidity, dew point, pressure, radiation,
     * precipitation, wind direction and wind speed in m/s, as LeiturasTest's screen checks show.
     * SUBIU raises every value over BASE; IGUAL repeats BASE's values one hour later.
     */
    private static final String SUBIU = "11:00:00 21.0 61.0 16.0 1011.0 600.0 2.0 10.0 2.0";
    private static final String IGUAL = "11:00:00 20.0 60.0 15.0 1010.0 500.0 0.0 10.0 1.0";

    @Test
    public void boletimFaladoUmSegundoDepoisDasLeituras() throws Exception {
        servidor(LeiturasTest.ANTERIOR, LeiturasTest.ULTIMA);
        principalComTermosAceitos();

        // Waits for the full bulletin: heading, date and one sentence for each of the eight
        // values. ANTERIOR and ULTIMA are 09:00 and 12:00 local, which gives the midday heading.
        // 25.06 is spoken as 25.1 and 3.0 m/s as 10.8 km/h (3.0 × 3.6). The pressure drop from
        // 1012.4 to 1011.9 gets the ATENÇÃO! prefix.
        assertTrue(Anfitriao.espera(() -> falas().size() == 10));
        assertEquals(Arrays.asList(
                "Boletim Metereológico do meio dia.",
                "De " + hoje() + ".",
                "A temperatura subiu e marca 25.1 graus celcius.",
                "ATENÇÃO! A pressão atmosférica caiu e atingiu 1011.9 hectopascais.",
                "A umidade caiu e está na marca de 65.0 porcento.",
                "A velocidade do vento aumentou e atinge 10.8 quilômetro por hora.",
                "A direção do vento é Lés-Nordeste, sopra de 75.5 graus.",
                "A radiação solar subiu e atinge 900.5 kilo jaules por metro quadrado.",
                "O ponto de orvalho caiu e marca 18.0 graus celcius.",
                "A precipitação pluviométrica aumentou atingiu a marca de 0.2 milímetros."), falas());
    }

    @Test
    public void umaSoLeituraDoDiaEFaladaComoSemAlteracao() throws Exception {
        // A single reading at 03:10 UTC. With nothing earlier to compare, the temperature sentence
        // at index 2 reports no change.
        servidor("03:10:00 20.0 60.0 15.0 1010.0 0.0 0.0 10.0 1.0");
        principalComTermosAceitos();

        assertTrue(Anfitriao.espera(() -> falas().size() == 10));
        assertEquals("A temperatura permanece igual e está na marca de 20.0 graus celcius.", falas().get(2));
    }

    @Test
    public void verificacaoDeVozFalhaAbreAInstalacao() {
        // Built directly, without the terms step, and answered with a failed voice data check.
        Main_View principal = Robolectric.buildActivity(Main_View.class).setup().get();

        Anfitriao.respondeTts(principal, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);

        List<String> abertas = new ArrayList<>();
        Intent intent;
        // Collects the actions of every activity started meanwhile. The test only needs the
        // install action among them and no TextToSpeech created.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            abertas.add(intent.getAction());
        }
        assertTrue(abertas.contains(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** What parse_data_recyclerview speaks for these two readings of today ("HH:mm:ss" and eight values). */
    private static List<String> boletim(Main_View principal, String anterior, String ultima) {
        // Builds a response in the layout parse_data_recyclerview reads. Each reading becomes the
        // date, a space and the time, then each value preceded by '§', then a closing '§'. For
        // example, BASE becomes "<today> 10:00:00§20.0§60.0§15.0§1010.0§500.0§0.0§10.0§1.0§".
        StringBuilder resposta = new StringBuilder();
        for (String leitura : new String[]{anterior, ultima}) {
            String[] partes = leitura.split(" ");
            resposta.append(hoje()).append(' ').append(partes[0]);
            for (int i = 1; i < partes.length; i++) {
                resposta.append('§').append(partes[i]);
            }
            resposta.append('§');
        }
        // Sentences spoken before the call are counted, so only the ones this bulletin adds are
        // returned. The copy detaches the result from the live spoken list.
        int antes = falas().size();
        principal.parse_data_recyclerview(resposta.toString());
        return new ArrayList<>(falas().subList(antes, falas().size()));
    }

    private static List<String> direcao(Main_View principal, String graus) {
        // Replaces SUBIU's wind direction, the value just before the 2.0 speed. It keeps only
        // index 6 of the ten sentences, because 6 up to size minus 3 leaves the direction sentence
        // alone.
        List<String> falas = boletim(principal, BASE, SUBIU.replace(" 10.0 2.0", " " + graus + " 2.0"));
        return falas.subList(6, falas.size() - 3);
    }

    @Test
    public void tendenciaSobeCaiOuPermaneceEmCadaCampo() {
        Main_View principal = principalComTermosAceitos();

        // Same fields in three directions: every value rises from BASE to SUBIU, falls from SUBIU
        // back to BASE, and stays put from BASE to IGUAL. The heading follows the later reading's
        // local hour, 11:00 UTC giving eight and 10:00 giving seven. Wind speed 2.0 m/s is spoken
        // as 7.2 (2.0 × 3.6) and 1.0 m/s as 3.60.
        assertEquals(Arrays.asList(
                "Boletim Metereológico das oito horas da manhã.",
                "De " + hoje() + ".",
                "A temperatura subiu e marca 21.0 graus celcius.",
                "A pressão atmosférica subiu e atinge 1011.0 hectopascais.",
                "A umidade subiu e está na marca de 61.0 porcento.",
                "A velocidade do vento aumentou e atinge 7.2 quilômetro por hora.",
                "A direção do vento é Norte, sopra de 10.0 graus.",
                "A radiação solar subiu e atinge 600.0 kilo jaules por metro quadrado.",
                "O ponto de orvalho subiu para 16.0 graus celcius.",
                "A precipitação pluviométrica aumentou atingiu a marca de 2.0 milímetros."),
                boletim(principal, BASE, SUBIU));
        assertEquals(Arrays.asList(
                "Boletim Metereológico das sete horas da manhã.",
                "De " + hoje() + ".",
                "A temperatura caiu e marca 20.0 graus celcius.",
                "ATENÇÃO! A pressão atmosférica caiu e atingiu 1010.0 hectopascais.",
                "A umidade caiu e está na marca de 60.0 porcento.",
                "A velocidade do vento diminuiu e atinge 3.60 quilômetros por hora.",
                "A direção do vento é Norte, sopra de 10.0 graus.",
                "A radiação solar caiu e atinge 500.0 kilo jaules por metro quadrado.",
                "O ponto de orvalho caiu e marca 15.0 graus celcius.",
                "A precipitação pluviométrica diminiui atingiu a marca de 0.0 milímetros."),
                boletim(principal, SUBIU, BASE));
        assertEquals(Arrays.asList(
                "Boletim Metereológico das oito horas da manhã.",
                "De " + hoje() + ".",
                "A temperatura permanece igual e está na marca de 20.0 graus celcius.",
                "A pressão atmosférica continua igual 1010.0 hectopascais.",
                "A umidade permanece igual e está na marca de 60.0 porcento.",
                "A velocidade do vento permanece igual e atinge 3.60 quilômetros por hora.",
                "A direção do vento é Norte, sopra de 10.0 graus.",
                "A radiação solar está sem alterações.",
                "O ponto de orvalho continua na marca de 15.0 graus celcius.",
                "Sem alterações na medição da precipitação pluviométrica."),
                boletim(principal, BASE, IGUAL));
    }

    @Test
    public void setorDoVentoPorFaixaDe22Graus() {
        Main_View principal = principalComTermosAceitos();

        // Sector edges fall at multiples of 22.5 degrees. 67.4 is still Nordeste, 67.5 (3 × 22.5)
        // is Lés-Nordeste, and 90.0 (4 × 22.5) starts Leste. 22.45 stays Norte, and 360.0 counts
        // as Nor-Noroeste instead of wrapping to Norte.
        assertEquals(Arrays.asList("A direção do vento é Nordeste, sopra de 67.4 graus."), direcao(principal, "67.4"));
        assertEquals(Arrays.asList("A direção do vento é Lés-Nordeste, sopra de 67.5 graus."), direcao(principal, "67.5"));
        assertEquals(Arrays.asList("A direção do vento é Lés-Nordeste, sopra de 89.9 graus."), direcao(principal, "89.9"));
        assertEquals(Arrays.asList("A direção do vento é Leste, sopra de 90.0 graus."), direcao(principal, "90.0"));
        assertEquals(Arrays.asList("A direção do vento é Nor-Noroeste, sopra de 360.0 graus."), direcao(principal, "360.0"));
        assertEquals(Arrays.asList("A direção do vento é Norte, sopra de 22.45 graus."), direcao(principal, "22.45"));
    }

    @Test
    public void unidadeETipoDeBoletim() {
        Main_View principal = principalComTermosAceitos();
        // Unit 2 keeps the m/s value as read, so 2.0 is spoken as 2.0 metros por segundo.
        prefs().edit().putInt("unidade_velocidade_do_vento", 2).commit();
        assertEquals("A velocidade do vento aumentou e atinge 2.0 metros por segundo.", boletim(principal, BASE, SUBIU).get(5));

        // tipo_boletim 2 switches to the short sentences, which still follow the speed unit.
        prefs().edit().putInt("tipo_boletim", 2).commit();
        assertEquals("Velocidade do vento 2.0 metros por segundo.", boletim(principal, BASE, SUBIU).get(5));

        // Unit 1 converts to km/h: 2.0 × 3.6 = 7.20. The short bulletin keeps the heading and date
        // lines, and its direction sentence puts the sector after the degrees.
        prefs().edit().putInt("unidade_velocidade_do_vento", 1).commit();
        assertEquals(Arrays.asList(
                "Boletim Metereológico das oito horas da manhã.",
                "De " + hoje() + ".",
                "Temperatura 21.0 graus.",
                "Pressão atmosférica 1011.0 hectopascais.",
                "Umidade 61.0 porcento.",
                "Velocidade do vento 7.20 quilômetros por hora.",
                "Vento 10.0 graus Norte.",
                "Radiação solar 600.0 kilo jaules por metro quadrado.",
                "Ponto de orvalho 16.0 graus celcius.",
                "Precipitação 2.0 milímetros."),
                boletim(principal, BASE, SUBIU));
        assertEquals("Vento 75.5 graus Lés-Nordeste.", direcao(principal, "75.5").get(0));
    }

    @Test
    public void radiacaoDeNoite() {
        Main_View principal = principalComTermosAceitos();
        // Only radiation changes, from 500.0 to 0.05 and from 600.0 to 5.0, and index 7 is the
        // radiation sentence. The full bulletin speaks the night sentence both for the rise to 5.0
        // and for the fall to 0.0. The short one does so only for the rise; for a fall to 0.0 or
        // an unchanged 0.05 it says Sem Radiação Solar.
        String noite = BASE.replace("500.0", "0.05");
        String amanhecer = SUBIU.replace("600.0", "5.0");

        assertEquals("A radiação solar é negativa. Agora é noite.", boletim(principal, noite, amanhecer).get(7));
        assertEquals("A radiação solar é negativa. Agora é noite.", boletim(principal, noite, noite.replace("0.05", "0.0")).get(7));
        prefs().edit().putInt("tipo_boletim", 2).commit();
        assertEquals("A radiação solar é negativa. Agora é noite.", boletim(principal, noite, amanhecer).get(7));
        assertEquals("Sem Radiação Solar.", boletim(principal, noite, noite.replace("0.05", "0.0")).get(7));
        assertEquals("Sem Radiação Solar.", boletim(principal, noite, noite).get(7));
    }

    @Test
    public void campoDesligadoNaoEFalado() {
        Main_View principal = principalComTermosAceitos();
        // Zero in these keys switches fields off. dh_registro drops both the heading and the date
        // line, and the five remaining fields keep their usual order.
        prefs().edit().putInt("dh_registro", 0).putInt("temperatura", 0).putInt("direcao_do_vento", 0)
                .putInt("precipitacao", 0).commit();

        assertEquals(Arrays.asList(
                "A pressão atmosférica subiu e atinge 1011.0 hectopascais.",
                "A umidade subiu e está na marca de 61.0 porcento.",
                "A velocidade do vento aumentou e atinge 7.2 quilômetro por hora.",
                "A radiação solar subiu e atinge 600.0 kilo jaules por metro quadrado.",
                "O ponto de orvalho subiu para 16.0 graus celcius."),
                boletim(principal, BASE, SUBIU));
    }
}

/*
 * Base for the app's Robolectric tests. Every test runs with the JVM default time zone set to
 * America/Sao_Paulo, and the old zone is restored afterwards. A test may start one ServidorClima
 * on a readings file in its temporary folder, and that server is stopped after the test. Static
 * helpers give the preferences, today's date, a started Main_View and the spoken sentences.
 */
package com.brilato.climapoa;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.brilato.climapoa.host.Anfitriao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import php_climapoa.ServidorClima;

/** Porto Alegre's time zone (UTC-3), the weather stand-in, and the app started as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClimaTestBase {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private TimeZone fusoOriginal;
    private ServidorClima servidor;

    @Before
    public void fusoDePortoAlegre() {
        // The default zone is JVM-wide, so it is saved and put back, keeping it from leaking into
        // later tests.
        fusoOriginal = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
    }

    @After
    public void encerra() {
        // Null when the test started no server.
        if (servidor != null) {
            servidor.para();
        }
        TimeZone.setDefault(fusoOriginal);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String hoje() {
        // Formatted in the default zone, so during a test this is the local Porto Alegre date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Starts the weather stand-in on these readings of today ("HH:mm:ss" and eight values). */
    void servidor(String... leituras) throws Exception {
        List<String> linhas = new ArrayList<>();
        for (String leitura : leituras) {
            linhas.add(hoje() + " " + leitura);
        }
        // TemporaryFolder.newFile fails when the file already exists, so this helper works once
        // per test.
        Path arquivo = pasta.newFile("leituras.txt").toPath();
        Files.write(arquivo, linhas, StandardCharsets.UTF_8);
        servidor = Anfitriao.servidor(arquivo);
    }

    /** First start, terms accepted on Tos_View, then Main_View as the accept button opens it, with its TTS ready. */
    static Main_View principalComTermosAceitos() {
        Robolectric.buildActivity(Main_View.class).setup();
        Robolectric.buildActivity(Tos_View.class).setup().get().findViewById(R.id.button_concordo_tos).performClick();
        Main_View principal = Robolectric.buildActivity(Main_View.class).setup().get();
        // Passing the voice data check lets the screen create its TextToSpeech, whose sentences
        // falas reads.
        Anfitriao.respondeTts(principal, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        return principal;
    }

    static List<String> falas() {
        TextToSpeech voz = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Returns an empty list while no TextToSpeech exists, so size checks work before one is
        // created.
        return voz == null ? new ArrayList<String>() : shadowOf(voz).getSpokenTextList();
    }
}

package com.brilato.climapoa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import php_climapoa.ServidorClima;

/**
 * What the Robolectric host does in a device's place, for the start command and the tests alike:
 * starts the weather stand-in and points the app's URLs at it, runs the main thread while the
 * network answers, and answers the TTS data check.
 */
public final class Anfitriao {

    private Anfitriao() {
    }

    /** Starts the weather stand-in on this readings file; the JVM's proxy setting sends the app's requests to it. */
    public static ServidorClima servidor(Path leituras) throws IOException {
        ServidorClima servidor = new ServidorClima(leituras, 0);
        aponta(servidor.porta());
        return servidor;
    }

    /** Sends the app's HTTP requests to this port on this machine. */
    public static void aponta(int porta) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(porta));
    }

    /**
     * Runs the main looper in steps of 50 ms of its clock, with real time between them for the
     * network threads, until the condition holds or 10 s have passed. Tells whether it held.
     */
    public static boolean espera(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10_000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                return false;
            }
            passo();
        }
        return true;
    }

    /** Runs the main looper for 50 ms of its clock, then gives the network threads 20 ms. */
    public static void passo() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /** Answers each TTS data check that the activity asked for with this result. */
    public static void respondeTts(Activity activity, int resultado) {
        ShadowActivity sombra = shadowOf(activity);
        ShadowActivity.IntentForResult pedido;
        while ((pedido = sombra.getNextStartedActivityForResult()) != null) {
            if (TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(pedido.intent.getAction())) {
                sombra.receiveResult(pedido.intent, resultado, new Intent());
            }
        }
    }
}

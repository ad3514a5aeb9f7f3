/*
 * Runs the app under Robolectric as one test method that keeps its own back stack of activity
 * controllers. inicia starts ServidorClima, opens the launcher activity, then applies each tap
 * from -Dtoques to the top activity and calls mostra after each one. mostra runs the main looper,
 * answers TTS checks, opens started activities, destroys finishing ones and prints the top screen.
 * toastsVistos and falasVistas persist across steps, so each heading lists only the toasts and
 * sentences new since the previous print. The server is stopped in finally, even when a step
 * throws.
 */
package com.brilato.climapoa.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import php_climapoa.ServidorClima;

/**
 * The start command: starts the app in its Robolectric host as Android does. It builds the
 * launcher activity that the manifest names, answers the TTS data check as a device with voice
 * data does, follows the activities that the app starts and finishes, does the taps given in
 * -Dtoques (view or menu ids, comma-separated, or "back") and prints what each screen then
 * shows on a tall screen: its texts, toasts and spoken sentences. The weather stand-in serves -Dleituras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IniciaApp {

    /**
     * The app's back stack, with the top activity last. abre pushes onto it; mostra removes the
     * activities that are finishing.
     */
    private final List<ActivityController<? extends Activity>> pilha = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Number of entries in the application's shown-toast list that were already printed. That list
     * keeps growing over the run.
     */
    private int toastsVistos = 0;
    /**
     * The TextToSpeech instance whose sentences falasVistas counts. When the app creates a new
     * one, mostra switches to it and resets the count to 0.
     */
    private TextToSpeech voz;
    private int falasVistas = 0;

    @Test
    public void inicia() throws Exception {
        // Started before any activity, because Anfitriao.servidor sets the JVM proxy properties
        // that send the app's HTTP requests to this server.
        ServidorClima servidor = Anfitriao.servidor(Paths.get(System.getProperty("leituras", "leituras.txt")));
        try {
            abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            mostra("início");
            // An empty -Dtoques splits into one empty string, which the trim check skips. For
            // example, "button_play, back" gives the taps button_play and back. Once the stack is
            // empty, the remaining taps are skipped without printing.
            for (String toque : System.getProperty("toques", "").split(",")) {
                if (!toque.trim().isEmpty() && !pilha.isEmpty()) {
                    toca(toque.trim());
                    mostra(toque.trim());
                }
            }
        } finally {
            servidor.para();
        }
    }

    /**
     * Pauses and stops the current top first, as when a new activity covers it. It then builds the
     * class named by the intent's component with setup(), so the intent must carry a component.
     */
    private void abre(Intent intent) throws ClassNotFoundException {
        if (!pilha.isEmpty()) {
            topo().pause().stop();
        }
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        pilha.add(Robolectric.buildActivity(classe, intent).setup());
    }

    private ActivityController<? extends Activity> topo() {
        return pilha.get(pilha.size() - 1);
    }

    private void toca(String nome) {
        Activity activity = topo().get();
        if (nome.equals("back")) {
            activity.onBackPressed();
            return;
        }
        // getIdentifier returns 0 when the app has no id with this name, and that case is reported
        // instead of tapped. Otherwise a view in the top activity comes first, then an item of the
        // nav_view drawer menu. Any other id is clicked as an options menu item.
        int id = app.getResources().getIdentifier(nome, "id", app.getPackageName());
        View view = activity.findViewById(id);
        NavigationView gaveta = activity.findViewById(app.getResources().getIdentifier("nav_view", "id", app.getPackageName()));
        if (id == 0) {
            System.out.println("? id desconhecido: " + nome);
        } else if (view != null) {
            view.performClick();
        } else if (gaveta != null && gaveta.getMenu().findItem(id) != null) {
            gaveta.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(activity).clickMenuItem(id);
        }
    }

    /** Lets the app run until its screens settle, then prints the screen on top. */
    private void mostra(String passo) throws Exception {
        // At most 100 rounds, each 50 ms of looper time plus a 20 ms sleep, so about 5 s of app
        // time. The loop stops early once the app has closed.
        for (int rodada = 0; rodada < 100 && !pilha.isEmpty(); rodada++) {
            Anfitriao.passo();
            for (ActivityController<? extends Activity> controle : new ArrayList<>(pilha)) {
                Anfitriao.respondeTts(controle.get(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
            }
            Intent proxima;
            // Intents without a component name no class to build, so they are dropped instead of
            // opened.
            while ((proxima = shadowOf(app).getNextStartedActivity()) != null) {
                if (proxima.getComponent() != null) {
                    abre(proxima);
                }
            }
            // Kept so that, if finishing activities are removed from the top, the activity now
            // exposed gets restart and resume, as when the user returns to it.
            ActivityController<? extends Activity> antes = topo();
            // Iterates over a copy, because removing from pilha while iterating it would throw
            // ConcurrentModificationException.
            for (ActivityController<? extends Activity> controle : new ArrayList<>(pilha)) {
                if (controle.get().isFinishing()) {
                    controle.pause().stop().destroy();
                    pilha.remove(controle);
                }
            }
            if (!pilha.isEmpty() && topo() != antes) {
                topo().restart().resume();
            }
        }
        System.out.println("\n== " + passo + " ==");
        if (pilha.isEmpty()) {
            System.out.println("(app fechado)");
        } else {
            System.out.println("[" + topo().get().getClass().getSimpleName() + "]");
            textos(topo().get().getWindow().getDecorView());
        }
        // Reads each toast's text from its view, so toasts need a view. Whitespace is collapsed:
        // "\nCOMPRA EFETUADA COM SUCESSO!\n" prints as "COMPRA EFETUADA COM SUCESSO!".
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsVistos < toasts.size(); toastsVistos++) {
            TextView mensagem = toasts.get(toastsVistos).getView().findViewById(android.R.id.message);
            System.out.println("toast: " + mensagem.getText().toString().trim().replaceAll("\\s+", " "));
        }
        TextToSpeech ultima = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (ultima != voz) {
            voz = ultima;
            falasVistas = 0;
        }
        if (voz != null) {
            List<String> falas = shadowOf(voz).getSpokenTextList();
            for (; falasVistas < falas.size(); falasVistas++) {
                System.out.println("fala: " + falas.get(falasVistas));
            }
        }
    }

    /**
     * Walks the tree depth first, and a view that is not shown is skipped with its whole subtree.
     * Empty texts are not printed. Checkable buttons get [x] or [ ] from their checked state.
     */
    private static void textos(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String marca = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + marca + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

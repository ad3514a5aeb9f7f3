/*
 * Drives the app's screens and job service under Robolectric and checks the state they leave
 * behind. This covers the preference defaults written on first start, the terms button and its
 * stored acceptance, which screen each drawer item opens, the exit animations, the developer
 * screen's preference listing, wipe and write, the job service's manifest permission and log line,
 * and the toast shown when a storage permission is denied. Each test builds fresh activities with
 * Robolectric.buildActivity. Tests about navigation read the started activities in the order they
 * were queued, through proxima.
 */
package com.brilato.climapoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** First start, terms, drawer, about, developer screen, job service and permission answer. */
public class TelasTest extends ClimaTestBase {

    /**
     * Pops started intents off the application's queue until one names a component, so implicit
     * intents are skipped. The caller gets the next explicit activity start, or null once the
     * queue is empty.
     */
    private static Intent proxima() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void primeiroInicioGravaPadroesEAbreOsTermos() {
        // With no stored acceptance, the main screen writes its defaults, starts Tos_View and
        // finishes itself.
        Main_View principal = Robolectric.buildActivity(Main_View.class).setup().get();

        // The fallback values 0 and -1 differ from the expected ones, so each assertion proves the
        // key was actually written (for example, termo_de_uso reads 0, not -1).
        assertEquals(1, prefs().getInt("rodando_primeira_vez", 0));
        assertEquals(0, prefs().getInt("termo_de_uso", -1));
        assertEquals(1, prefs().getInt("unidade_velocidade_do_vento", 0));
        assertEquals(1, prefs().getInt("tipo_boletim", 0));
        assertEquals("1.0.0.0", prefs().getString("versao", null));
        assertEquals(Tos_View.class.getName(), proxima().getComponent().getClassName());
        assertTrue(principal.isFinishing());
    }

    @Test
    public void concordarComOsTermosAbreOPrincipalEEscondeOBotao() {
        Robolectric.buildActivity(Main_View.class).setup();
        // Drains the Tos_View start queued by the first run, so the later proxima call sees only
        // what the agree click starts.
        proxima();
        Tos_View tos = Robolectric.buildActivity(Tos_View.class).setup().get();
        assertEquals(View.VISIBLE, tos.findViewById(R.id.button_concordo_tos).getVisibility());

        tos.findViewById(R.id.button_concordo_tos).performClick();

        assertEquals(1, prefs().getInt("termo_de_uso", 0));
        assertEquals(Main_View.class.getName(), proxima().getComponent().getClassName());
        assertTrue(tos.isFinishing());
        // Once termo_de_uso is 1, a new terms screen makes the button INVISIBLE, and the main
        // screen no longer finishes itself.
        Tos_View denovo = Robolectric.buildActivity(Tos_View.class).setup().get();
        assertEquals(View.INVISIBLE, denovo.findViewById(R.id.button_concordo_tos).getVisibility());
        Main_View principal = Robolectric.buildActivity(Main_View.class).setup().get();
        assertFalse(principal.isFinishing());
    }

    @Test
    public void termosFechamComSuasAnimacoes() {
        Tos_View semChave = Robolectric.buildActivity(Tos_View.class).setup().get();
        // Without an acceptance key, fecha_view closes with the shrink animation.
        semChave.fecha_view(null);
        assertTrue(semChave.isFinishing());
        assertEquals(R.anim.animate_shrink_exit, shadowOf(semChave).getPendingTransitionExitAnimationResourceId());

        // With acceptance stored, fecha_view uses the slide-right exit. The back press below still
        // uses shrink.
        prefs().edit().putInt("termo_de_uso", 1).commit();
        Tos_View aceito = Robolectric.buildActivity(Tos_View.class).setup().get();
        aceito.fecha_view(null);
        assertEquals(R.anim.animate_slide_out_right, shadowOf(aceito).getPendingTransitionExitAnimationResourceId());
        Tos_View voltando = Robolectric.buildActivity(Tos_View.class).setup().get();
        voltando.onBackPressed();
        assertTrue(voltando.isFinishing());
        assertEquals(R.anim.animate_shrink_exit, shadowOf(voltando).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void gavetaAbreCadaTelaESairFecha() {
        Main_View principal = principalComTermosAceitos();
        NavigationView gaveta = principal.findViewById(R.id.nav_view);
        DrawerLayout layout = principal.findViewById(R.id.drawer_layout);
        // The two arrays are paired by index: menu item i must start the activity telas[i].
        int[] itens = {R.id.nav_historico, R.id.nav_comprar, R.id.nav_config, R.id.nav_tos, R.id.nav_sobre};
        Class<?>[] telas = {Historico_View.class, Compras_View.class, Config_View.class, Tos_View.class, Sobre_View.class};
        // Discards activities queued during setup so they are not mistaken for drawer launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < itens.length; i++) {
            // performIdentifierAction returns true only when the item exists and was handled.
            assertTrue(gaveta.getMenu().performIdentifierAction(itens[i], 0));
            assertEquals(telas[i].getName(), proxima().getComponent().getClassName());
        }

        // Opens the drawer without animation, so the back press must close the drawer rather than
        // finish the activity.
        layout.openDrawer(GravityCompat.START, false);
        principal.onBackPressed();
        // The close animates by scrolling. Each pass advances one 16 ms frame, capped at 100
        // frames (1.6 s), so a drawer that never closes fails the test instead of hanging it.
        for (int i = 0; i < 100 && layout.isDrawerVisible(GravityCompat.START); i++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(layout.isDrawerVisible(GravityCompat.START));
        assertFalse(principal.isFinishing());

        gaveta.getMenu().performIdentifierAction(R.id.nav_sair, 0);
        assertTrue(principal.isFinishing());
    }

    @Test
    public void sobreMostraOTextoEFechaPelaSeta() {
        Sobre_View sobre = Robolectric.buildActivity(Sobre_View.class).setup().get();
        assertEquals("Sobre", sobre.getSupportActionBar().getTitle().toString());

        sobre.fecha_view(null);

        assertTrue(sobre.isFinishing());
        assertEquals(R.anim.animate_slide_out_right, shadowOf(sobre).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void telaDoDesenvolvedorMostraListaApagaEGravaAVersao() {
        // The summary shows stored keys as key:value. som is never set here and shows -1.
        prefs().edit().putInt("comprou", 1).putInt("termo_de_uso", 1).commit();
        ConfigDev_View dev = Robolectric.buildActivity(ConfigDev_View.class).setup().get();
        String mostrado = ((TextView) dev.findViewById(R.id.textView_data)).getText().toString();
        assertTrue(mostrado, mostrado.contains("comprou:1") && mostrado.contains("termo_de_uso:1") && mostrado.contains("som:-1"));
        TextView lista = dev.findViewById(R.id.textView_result_PreferenceManager);

        // The read button lists entries as "key: value", with a space, unlike the summary.
        dev.findViewById(R.id.button_read_PreferenceManager).performClick();
        assertTrue(lista.getText().toString().contains("comprou: 1"));

        dev.findViewById(R.id.button_vazia_01).performClick();
        assertTrue(prefs().getAll().isEmpty());

        // After the wipe, write stores only versao, so the read lists exactly one line.
        dev.findViewById(R.id.button_write_PreferenceManager).performClick();
        dev.findViewById(R.id.button_read_PreferenceManager).performClick();
        assertEquals("versao: 1.0.0.0\n", lista.getText().toString());
    }

    @Test
    public void servicoDeTarefaEstaDeclaradoERegistraAoRodar() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName servico = new ComponentName(RuntimeEnvironment.getApplication(), MyJobService.class);
        // The manifest must protect the service with the job-binding permission.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, pm.getServiceInfo(servico, 0).permission);

        // Returning false from onStartJob tells the scheduler that no work is pending. The log
        // must be the first entry under the DEBUG tag.
        assertFalse(Robolectric.buildService(MyJobService.class).create().get().onStartJob(null));
        assertEquals("-----> EXECUTEI TASK.", ShadowLog.getLogsForTag("DEBUG").get(0).msg);
    }

    @Test
    public void permissaoNegadaNoPedido112MostraAviso() {
        Main_View principal = principalComTermosAceitos();

        // Request code 112 with a grant shows no toast. Only a denial shows the warning.
        principal.onRequestPermissionsResult(112, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());

        principal.onRequestPermissionsResult(112, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app was not allowed to write in your storage", ShadowToast.getTextOfLatestToast());
    }
}

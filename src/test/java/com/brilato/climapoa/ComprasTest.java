/*
 * Tests the purchase that removes the ads on Compras_View and the ad banner on Main_View.
 * BillingClient's static setHeldPurchases, completePurchase and disconnect set which purchases the
 * client reports and fire its callbacks. compras builds the screen and drains the main looper so
 * those callbacks have run before any assertion. The stored comprou preference is what links the
 * two screens.
 */
package com.brilato.climapoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The purchase that removes the ads, and the ad banner. */
public class ComprasTest extends ClimaTestBase {

    @Before
    public void nenhumaCompraGuardada() {
        // Held purchases are static, so each test starts with none.
        BillingClient.setHeldPurchases();
    }

    private static Compras_View compras() {
        Compras_View tela = Robolectric.buildActivity(Compras_View.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    private static Purchase compra(int estado) throws Exception {
        // A purchase of no_ads in the given purchaseState. The tests show state 0 counted as
        // bought, and states 1 and 2 not.
        return new Purchase("{\"productId\":\"no_ads\",\"purchaseState\":" + estado + "}");
    }

    @Test
    public void semPagarNadaEComprado() {
        Compras_View tela = compras();
        View comprar = tela.findViewById(R.id.button_buy_product);
        assertEquals(View.VISIBLE, comprar.getVisibility());

        // A click with no completed purchase stores nothing, keeps the button enabled and shows no
        // toast.
        comprar.performClick();

        assertEquals(0, prefs().getInt("comprou", 0));
        assertTrue(comprar.isEnabled());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compraConcluidaGravaEEscondeOBanner() throws Exception {
        principalComTermosAceitos();
        Compras_View tela = compras();

        BillingClient.completePurchase(compra(0));

        assertEquals("\nCOMPRA EFETUADA COM SUCESSO!\n", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.findViewById(R.id.button_buy_product).isEnabled());
        assertEquals(1, prefs().getInt("comprou", 0));
        Main_View principal = Robolectric.buildActivity(Main_View.class).setup().get();
        // A Main_View built after the purchase reads comprou = 1 and hides the banner.
        assertEquals(View.GONE, principal.findViewById(R.id.FrameLayout_banner).getVisibility());
    }

    @Test
    public void compraGuardadaMostraOTextoDoSeuEstado() throws Exception {
        BillingClient.setHeldPurchases(compra(0));
        Compras_View paga = compras();
        assertEquals(1, prefs().getInt("comprou", 0));
        assertEquals(View.INVISIBLE, paga.findViewById(R.id.button_buy_product).getVisibility());
        assertTrue(((TextView) paga.findViewById(R.id.textView_instrucoes_compra)).getText().toString().contains("OBRIGADO."));

        for (int estado = 1; estado <= 2; estado++) {
            BillingClient.setHeldPurchases(compra(estado));
            Compras_View tela = compras();
            // The default of 1 makes the assertion fail unless 0 was actually written.
            assertEquals(0, prefs().getInt("comprou", 1));
            assertEquals(View.VISIBLE, tela.findViewById(R.id.button_buy_product).getVisibility());
            String texto = ((TextView) tela.findViewById(R.id.textView_instrucoes_compra)).getText().toString();
            assertTrue(texto, texto.contains("(" + estado + ")"));
        }
    }

    @Test
    public void conexaoPerdidaMostra203() {
        compras();

        // Losing the billing connection shows a toast with error code 203.
        BillingClient.disconnect();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("CÓDIGO DE  ERRO:[ 203 ]"));
    }

    @Test
    public void bannerCarregadoEnquantoNaoComprou() {
        Main_View principal = principalComTermosAceitos();

        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().getInt("comprou", -1));
        assertEquals(View.VISIBLE, principal.findViewById(R.id.FrameLayout_banner).getVisibility());
        assertEquals("Anúncio", ((TextView) principal.findViewById(R.id.adView)).getText().toString());
    }
}

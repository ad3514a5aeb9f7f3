/*
 * Shows a purchase screen for a single one-time in-app item and keeps an int flag "comprou" in the
 * default shared preferences in step with Google Play Billing. onCreate sets up the toolbar and
 * buy button, hides the button when the stored flag is already 1, and opens a BillingClient
 * connection. Once setup succeeds, the item's details are fetched asynchronously into
 * mSkuDetailsMap, which launchBilling later reads. The owned purchases are then scanned to set the
 * flag, button and text from each matching purchase's state. A successful purchase callback runs
 * payComplete, which sets the flag to 1.
 */
package com.brilato.climapoa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Compras_View extends AppCompatActivity {
    private SharedPreferences my_Preferences;
    private SharedPreferences.Editor my_Editor;
    private TextView my_textView_result_c;
    private Button my_button_buy_product;
    /**
     * Log text built up by loga, which appends one line per call.
     */
    private String str_VL = "";


    private BillingClient mBillingClient;
    /**
     * Product id to SkuDetails, filled only by the querySkuDetails callback and read by
     * launchBilling, which needs an entry for the id it is given.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    /**
     * The one product id used for the details query, the owned-purchase scan and the buy button.
     */
    private String mSkuId = "no_ads";   // Nome do item

    //***********************************************************
    //                           onCreate
    //***********************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compras_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        my_button_buy_product = findViewById(R.id.button_buy_product);
        my_textView_result_c = findViewById(R.id.textView_instrucoes_compra);

        // ***************************************************************************
        //                              PREFERÊNCIAS
        // ***************************************************************************
        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // ***************************************************************************
        //                           COMANDOS IN-APP
        // ***************************************************************************
        initBilling();
        // Passes the field mSkuId; launchBilling's parameter of the same name shadows the field
        // inside that method.
        my_button_buy_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBilling(mSkuId);   // Nome do item
            }
        });

        // Read from the local preference before billing connects, with 0 as the default so a
        // missing key keeps the button visible; the setup callback may later change the button
        // again.
        if ( my_Preferences.getInt("comprou", 0) == 1 ) {
            my_button_buy_product.setVisibility(View.INVISIBLE);
        }

        // ***************************************************************************
        //                                VIEW
        // ***************************************************************************
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                fecha_view(v);
            }
        });

    } //  Final de onCreate


    //***********************************************************
    //                             initBilling
    //***********************************************************
    /**
     * Inicia o processo de compra
     */
    private void initBilling() {
        // Receives the result of launchBillingFlow; any OK response with a non-null list counts as
        // completion, whichever product it holds.
        mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {
                    payComplete();
                }
            }


        }).build();

        // Connection is asynchronous, so the queries below can only run once
        // onBillingSetupFinished reports OK.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // Details are requested first so the map can be filled before the user presses
                    // the buy button.
                    querySkuDetails();

                    // Unlike the details query, this call returns the purchase list directly
                    // rather than through a listener.
                    List<Purchase> purchaseList = queryPurchases();

                    for (int i = 0; i < purchaseList.size(); i++) {
                        String purchaseId = purchaseList.get(i).getSku();

                        // TextUtils.equals compares the two values without calling equals on
                        // either, so a null id from a purchase just fails to match.
                        if (TextUtils.equals(mSkuId, purchaseId)) {
                            // Despite its name this holds the "purchaseState" field; it starts
                            // empty, so if parsing fails none of the three checks below match and
                            // nothing changes.
                            String purchaseToken = "";
                            try {
                                JSONObject jo = new JSONObject(purchaseList.get(i).getOriginalJson());
                                purchaseToken = jo.getString("purchaseState");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // State "0" is treated as owned: the button is hidden and disabled,
                            // the flag becomes 1 and a thank-you text is shown.
                            if (purchaseToken.equals("0")) {
                                my_button_buy_product.setVisibility(View.INVISIBLE);
                                my_button_buy_product.setEnabled(false);
                                my_Editor = my_Preferences.edit();
                                my_Editor.putInt("comprou", 1);
                                my_Editor.apply();
                                my_Editor.commit();
                                toast_center("\nItem já foi adquirido anteriormente!\n");
                                my_textView_result_c.setText("\nOBRIGADO.\n\nItem já foi adquirido anteriormente!\n\nOs anúncios em forma de banner não estão sendo exibidos.\n\n");
                            }
                            // States "1" and "2" both reset the flag to 0 and show the button
                            // again; their texts differ only in the (1) or (2) marker, which shows
                            // which state was seen.
                            if (purchaseToken.equals("1")) {
                                my_button_buy_product.setVisibility(View.VISIBLE);
                                my_button_buy_product.setEnabled(true);
                                my_Editor = my_Preferences.edit();
                                my_Editor.putInt("comprou", 0);
                                my_Editor.apply();
                                my_Editor.commit();
                                toast_center("\nPressione o botão abaixo para COMPRAR!\n");
                                my_textView_result_c.setText("Informações\\n\\n\n" +
                                        "        Ao efetuar a COMPRA você estará removendo todos os anúncios do aplicativo e também nos incentivando a desenvolver mais produtos para o universo das cryptomoedas.(1)\\n\\n" +
                                        "Obrigado.\\n\\n" +
                                        "Nimbus Apps");
                            }
                            if (purchaseToken.equals("2")) {
                                my_button_buy_product.setVisibility(View.VISIBLE);
                                my_button_buy_product.setEnabled(true);
                                my_Editor = my_Preferences.edit();
                                my_Editor.putInt("comprou", 0);
                                my_Editor.apply();
                                my_Editor.commit();
                                toast_center("\nPressione o botão abaixo para COMPRAR!\n");
                                my_textView_result_c.setText("Informações\\n\\n\n" +
                                        "        Ao efetuar a COMPRA você estará removendo todos os anúncios do aplicativo e também nos incentivando a desenvolver mais produtos para o universo das cryptomoedas.(2)\\n\\n" +
                                        "Obrigado.\\n\\n" +
                                        "Nimbus Apps");
                            }

                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Runs when the connection drops; nothing here reconnects, so the queries are not
                // retried in this activity.
                toast_center("\nATENÇÃO!\n\nSEM ACESSO A INTERNET.\n\n\nCÓDIGO DE  ERRO:[ 203 ]\n");
            }
        });
    }

    //***********************************************************
    //                           querySkuDetails
    //***********************************************************
    /**
     * 查询商品详情(单次购买)
     */
    private void querySkuDetails() {
        // Builds a query for the single product id, typed as a one-time in-app item.
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.add(mSkuId);
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                // A non-OK response leaves the map unchanged; entries are keyed by getSku so the
                // lookup in launchBilling with the same id finds them.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    //***********************************************************
    //                       queryPurchases
    //***********************************************************
    /**
     * 查询用户已经购买的消耗型商品
     */
    private List<Purchase> queryPurchases() {
        //查询已经购买的消耗商品
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // Returns the list held in the result; the response code in the result is not checked
        // here.
        return purchasesResult.getPurchasesList();

    }

    //***********************************************************
    //                          launchBilling
    //***********************************************************
    /**
     * 启动结算流,开始支付,需要传递商品id的参数
     */
    public void launchBilling(String mSkuId) {
        // Takes the details stored by querySkuDetails for this id and hands them to the billing
        // flow, which shows the purchase dialog over this activity.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsMap.get(mSkuId)).build();
        mBillingClient.launchBillingFlow(this, billingFlowParams);
    }

    //***********************************************************
    //                       payComplete
    //***********************************************************
    private void payComplete() {
        // Called from the purchase listener; the button is disabled but left visible, and the flag
        // set below makes onCreate hide it on the next visit.
        toast_center("\nCOMPRA EFETUADA COM SUCESSO!\n");
        // Desabilita o botão de compras
        my_button_buy_product.setEnabled(false);


        //***********************************************************
        //                          SP Editor
        //***********************************************************
        // Grava preferência Comprou
        my_Editor = my_Preferences.edit();
        my_Editor.putInt("comprou", 1);

        //========================
        my_Editor.apply();
        my_Editor.commit();
    }

    //************************************************************
    //                          Rotina - fecha_view
    //************************************************************
    public void fecha_view(View view) {
        // Runs the base back handling, then finish, and only then sets the slide-out animation for
        // the closing transition.
        Compras_View.super.onBackPressed();
        this.finish(); //End the activity
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
        return;
    }

    //************************************************************
    //                          Rotina - toast_center
    //************************************************************
    private void toast_center(String text_menssagem ) {
        // Long toast shown with the application context so it does not depend on this activity's
        // window.
        Toast toast = Toast.makeText(getApplicationContext(),
                text_menssagem,
                Toast.LENGTH_LONG);

        // Centered horizontally with zero offsets; the vertical position is left to the system.
        toast.setGravity(Gravity.CENTER_HORIZONTAL,0, 0);
        View view = toast.getView();
        // Restyles the toast by reaching into its default view for the message text view and
        // recoloring it with the branco color.
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.branco));
        // A zero radius turns off the text shadow.
        text.setShadowLayer(0,0,0,0);
        // Background of the whole toast view is replaced with the preto color resource.
        view.setBackgroundResource(R.color.preto);
        toast.show();
    }

    //***********************************************************
    //                                 loga
    //***********************************************************
    private void loga(String loga) {
        // Each call appends one line and rewrites the whole text view, so it shows every line
        // logged so far.
        str_VL = str_VL + loga + "\n";
        my_textView_result_c.setText(str_VL);
    }

}

/*
 * Developer screen for inspecting and changing the default shared preferences. onCreate writes the
 * data directory path to a text view and then replaces it with a fixed listing of known keys,
 * using -1 or "NULL" defaults so an absent key can be told apart from a stored one. One button
 * lists every stored entry, one clears them all and one writes a fixed "versao" string.
 */
package com.brilato.climapoa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

public class ConfigDev_View extends AppCompatActivity {
    private SharedPreferences my_Preferences;
    private SharedPreferences.Editor my_Editor;
    private TextView my_textView_data;
    private TextView my_textView_result_PreferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_dev_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_historico);
        setSupportActionBar(toolbar);

        my_textView_data = findViewById(R.id.textView_data);
        // This path is shown only briefly, since the same view is overwritten with the key listing
        // further down in onCreate.
        my_textView_data.setText(Environment.getDataDirectory().toString() + "\n");

        my_textView_result_PreferenceManager = findViewById(R.id.textView_result_PreferenceManager);

        //***********************************************************
        //                      SharedPreferences
        //***********************************************************
        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);

        String my_string = "";

        // ---------------------------------------------------------
        my_string = my_string + "------------------------------------------------------------------\n";
        // Compras_View only stores 0 or 1 here, so -1 means the key has never been written.
        my_string = my_string + "comprou:"          + String.valueOf( my_Preferences.getInt("comprou",-1)    ) + "\n";
        // ------------------------------------------------------
        my_string = my_string + "------------------------------------------------------------------\n";
        // String.valueOf just passes the string through; "NULL" appears only when the key is
        // absent.
        my_string = my_string + "fonte_cotacao:"    + String.valueOf( my_Preferences.getString("fonte_cotacao", "NULL")    ) + "\n";
        // ********************************************************

        my_string = my_string + "------------------------------------------------------------------\n";
        my_string = my_string + "som:"         + String.valueOf( my_Preferences.getInt("som",-1)       ) + "\n";
        my_string = my_string + "termo_de_uso:"             + String.valueOf( my_Preferences.getInt("termo_de_uso",-1) ) + "\n";
        my_string = my_string + "direto:"            + String.valueOf( my_Preferences.getInt("direto",-1) ) + "\n";
        my_textView_data.setText(my_string);

        Button button_read_PreferenceManager = findViewById(R.id.button_read_PreferenceManager);
        button_read_PreferenceManager.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String my_string_list = "";
                // getAll returns every key, including ones not listed above such as "versao".
                Map<String,?> keys = my_Preferences.getAll();
                for(Map.Entry<String,?> entry : keys.entrySet()){
                    my_string_list = my_string_list + entry.getKey().toString() + ": " +
                            entry.getValue().toString() + "\n";
                }
                // Rebuilt and replaced on each press, so it reflects the latest clear or write.
                my_textView_result_PreferenceManager.setText(my_string_list);
            }
        });

        Button button_vazia_01 = findViewById(R.id.button_vazia_01);
        button_vazia_01.setOnClickListener(new View.OnClickListener() {
            // Clears every key, including "comprou", so Compras_View shows the buy button again
            // until its billing setup sets the flag from the owned purchases.
            public void onClick(View v) {

                //***********************************************************
                //                          SP Editor
                //***********************************************************
                my_Editor = my_Preferences.edit();
                // Apaga todo o SharePreferences
                my_Editor.clear();

                //========================
                my_Editor.apply();
                my_Editor.commit();
            }
        });

        Button button_write_PreferenceManager = findViewById(R.id.button_write_PreferenceManager);
        button_write_PreferenceManager.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //***********************************************************
                //                          SP Editor
                //***********************************************************
                // Escrevendo ou Atualizando uma preferência
                my_Editor = my_Preferences.edit();
                // "versao" is not in the fixed listing shown at startup; it appears only through
                // the read button.
                my_Editor.putString("versao", "1.0.0.0");

                //========================
                my_Editor.apply();
                my_Editor.commit();
            }
        });
    }   //  Final de onCreate


    //***********************************************************************
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the base handling closes the activity, so the slide-out animation applies
        // to that exit.
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }
}

/*
 * Shows the terms-of-use screen and records acceptance in the default SharedPreferences under
 * "termo_de_uso", where the value 1 means accepted. The accept button is hidden once that value is
 * 1. Pressing it stores 1, opens Main_View and finishes this screen. Leaving by the toolbar or by
 * the back key picks the exit animation from the same stored key, though each uses a different
 * test.
 */
package com.brilato.climapoa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class Tos_View extends AppCompatActivity {

    private SharedPreferences my_Preferences;       // Controla o uso das SharedPreferences
    private SharedPreferences.Editor my_Editor;     // Modifica as SharedPreferences

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos_activity);

        Toolbar toolbar = findViewById(R.id.toolbar_tos);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Button my_button_concordo_tos = findViewById(R.id.button_concordo_tos);

        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);   // SharedPreferences
        my_Editor = my_Preferences.edit();

        // A missing key and any stored value other than 1 both count as not accepted, so the
        // button stays visible.
        int contador_de_preferences = 0;
        if (my_Preferences.contains("termo_de_uso")){
            contador_de_preferences = my_Preferences.getInt("termo_de_uso", 0);
        }
        if(contador_de_preferences == 1){       // Usuário já LEU e CONCORDOU com o TOS
            my_button_concordo_tos.setVisibility(View.INVISIBLE);
        }

        my_button_concordo_tos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this write, later visits hide the button and fecha_view switches to the
                // slide-out animation.
                my_Editor.putInt("termo_de_uso", 1);    // Altera para 1
                my_Editor.apply();                      // Aplica a alteração
                my_Editor.commit();                     // Salva a alteração

                // Main_View is started before this screen finishes, so going back from Main_View
                // does not return here.
                final Intent mveMainActivity = new Intent(Tos_View.this, Main_View.class);
                startActivity(mveMainActivity);          // Chama a MAINACTIVITY
                finish();                               // Encerra esta ACTIVITY
                // Roda a animação de saída
                overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecha_view(v);
            }
        });
    }

    public void fecha_view(View v){

        super.onBackPressed();
        finish();               // Encerra a ACTIVITY
        // Escolhe a animação de saída conforme o aceite do TOS
        int contador_de_preferences = 0;
        // Same test as in onCreate: slide out when the stored value is 1, shrink otherwise,
        // including when the key is absent.
        if (my_Preferences.contains("termo_de_uso")){
            contador_de_preferences = my_Preferences.getInt("termo_de_uso", 0);
        }
        if(contador_de_preferences == 1){       // Usuário já LEU e CONCORDOU com o TOS
            overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
        }else{
            overridePendingTransition(R.anim.animate_shrink_exit,R.anim.animate_shrink_exit);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Only the key's presence is checked here, not its value. After accepting (value 1), the
        // back key shrinks while the toolbar slides out; with no key stored, the default
        // transition is kept.
        if (my_Preferences.contains("termo_de_uso")){
            overridePendingTransition(R.anim.animate_shrink_exit,R.anim.animate_shrink_exit);
        }
    }
}

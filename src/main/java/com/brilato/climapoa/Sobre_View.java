/*
 * Static about screen whose only behaviour is closing. The toolbar's up arrow and the back key
 * both finish the activity and then play the same slide-out-right animation.
 */
package com.brilato.climapoa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class Sobre_View extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sobre_activity);

        Toolbar toolbar = findViewById(R.id.toolbar_sobre);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through fecha_view so the up arrow gets the same exit animation as the
                // back key.
                fecha_view(v);
        }
        });
    }

    public void fecha_view(View v){

        // overridePendingTransition comes right after finish so it replaces the default exit
        // transition.
        finish();               // Encerra a ACTIVITY
        // Roda a animação de saída
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Roda a animação de saída
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }
}

package com.brilato.climapoa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Holds no settings state of its own: every value is read from and written straight to
 * SharedPreferences, and the fields only keep view and preference handles for the listeners.
 */
public class  Config_View extends AppCompatActivity {

    /**
     * The first switch is the master toggle, and each of the other nine maps to the preference key
     * that matches its name suffix, storing 1 for on and 0 for off.
     */
    private Switch my_switch_todos, my_switch_dh_registro, my_switch_temperatura, my_switch_umidade, my_switch_ponto_de_orvalho, my_switch_pressao, my_switch_radiacao, my_switch_precipitacao, my_switch_direcao_do_vento, my_switch_velocidade_do_vento;
    /**
     * Shared by all listeners and replaced with a fresh edit() before each write, so no listener
     * depends on edits left over from another.
     */
    private SharedPreferences.Editor my_Editor;
    /**
     * Radio values stored as ints: km/h is 1 and m/s is 2 under "unidade_velocidade_do_vento";
     * completo is 1 and reduzido is 2 under "tipo_boletim".
     */
    RadioButton my_radiobutton_unidade_velocidade_vento_km_h, my_radiobutton_unidade_velocidade_vento_m_s, my_radiobutton_boletim_completo, my_radiobutton_boletim_reduzido;
    /**
     * Assigned in onCreate before any listener is attached, so every listener can use it without a
     * null check.
     */
    private SharedPreferences my_Preferences;
    String minha_cotacao_VL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity);

        // The toolbar is installed as the action bar so that getSupportActionBar() below returns
        // it rather than null.
        Toolbar toolbar = findViewById(R.id.toolbar_config);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow goes through fecha_view, so it leaves with the same animation as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fecha_view(v);
            }
        });

        // Must be set before the reads below; the default preferences file is per application, so
        // the keys written here are visible to any code that opens the same default file.
        my_Preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // All view lookups come before the listeners and the loading blocks, because both of those
        // dereference these fields.
        my_switch_todos = findViewById(R.id.switch_todos);
        my_switch_dh_registro = findViewById(R.id.switch_dh_registro);
        my_switch_temperatura = findViewById(R.id.switch_temperatura);
        my_switch_umidade = findViewById(R.id.switch_umidade);
        my_switch_ponto_de_orvalho = findViewById(R.id.switch_ponto_de_orvalho);
        my_switch_pressao = findViewById(R.id.switch_pressao);
        my_switch_radiacao = findViewById(R.id.switch_radiacao);
        my_switch_precipitacao = findViewById(R.id.switch_precipitacao);
        my_switch_direcao_do_vento = findViewById(R.id.switch_direcao_do_vento);
        my_switch_velocidade_do_vento = findViewById(R.id.switch_velocidade_do_vento);
        my_radiobutton_unidade_velocidade_vento_km_h = findViewById(R.id.radioButton_unidade_velocidade_vento_km_h);
        my_radiobutton_unidade_velocidade_vento_m_s = findViewById(R.id.radioButton_unidade_velocidade_vento_m_s);
        my_radiobutton_boletim_completo = findViewById(R.id.radioButton_completo);
        my_radiobutton_boletim_reduzido = findViewById(R.id.radioButton_reduzido);


        /*** TODOS ***/
        my_switch_todos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the switch has already toggled, so isChecked() returns
                // the state the user just chose.
                if (my_switch_todos.isChecked()) {
                    // setChecked does not fire OnClickListener, so the per-field listeners do not
                    // run here; that is why this block writes every field key itself instead of
                    // relying on them.
                    my_switch_dh_registro.setChecked(true);
                    my_switch_temperatura.setChecked(true);
                    my_switch_umidade.setChecked(true);
                    my_switch_ponto_de_orvalho.setChecked(true);
                    my_switch_pressao.setChecked(true);
                    my_switch_radiacao.setChecked(true);
                    my_switch_precipitacao.setChecked(true);
                    my_switch_direcao_do_vento.setChecked(true);
                    my_switch_velocidade_do_vento.setChecked(true);

                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("todos", 1);
                    my_Editor.putInt("dh_registro", 1);
                    my_Editor.putInt("temperatura", 1);
                    my_Editor.putInt("umidade", 1);
                    my_Editor.putInt("ponto_de_orvalho", 1);
                    my_Editor.putInt("pressao", 1);
                    my_Editor.putInt("radiacao", 1);
                    my_Editor.putInt("precipitacao", 1);
                    my_Editor.putInt("direcao_do_vento", 1);
                    my_Editor.putInt("velocidade_do_vento", 1);
                    // apply() updates the in-memory values at once and writes to disk in the
                    // background, while commit() writes synchronously and returns a boolean that
                    // is ignored here.
                    my_Editor.apply();
                    my_Editor.commit();
                } else {
                    my_switch_dh_registro.setChecked(false);
                    my_switch_temperatura.setChecked(false);
                    my_switch_umidade.setChecked(false);
                    my_switch_ponto_de_orvalho.setChecked(false);
                    my_switch_pressao.setChecked(false);
                    my_switch_radiacao.setChecked(false);
                    my_switch_precipitacao.setChecked(false);
                    my_switch_direcao_do_vento.setChecked(false);
                    my_switch_velocidade_do_vento.setChecked(false);

                    // Turning the master off stores 0 for all ten keys, which hides every field at
                    // once.
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("todos", 0);
                    my_Editor.putInt("dh_registro", 0);
                    my_Editor.putInt("temperatura", 0);
                    my_Editor.putInt("umidade", 0);
                    my_Editor.putInt("ponto_de_orvalho", 0);
                    my_Editor.putInt("pressao", 0);
                    my_Editor.putInt("radiacao", 0);
                    my_Editor.putInt("precipitacao", 0);
                    my_Editor.putInt("direcao_do_vento", 0);
                    my_Editor.putInt("velocidade_do_vento", 0);
                    my_Editor.apply();
                    my_Editor.commit();
               }
            }
        });

        // iValor is reused by every loading block below. The field blocks pass the previous value
        // as getInt's default, but only after contains() has returned true, so for an int key the
        // stored value is what comes back.
        int iValor = 0;
        // A stored 1 checks the master switch; any other stored number unchecks it.
        if(my_Preferences.contains("todos")){
            iValor = my_Preferences.getInt("todos", 0);
            if(iValor == 1) {
                my_switch_todos.setChecked(true);
            }else{
                my_switch_todos.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("todos", 0);
            my_Editor.apply();
            my_Editor.commit();
        }


        /*** DATA/HORA DO REGISTRO ***/
        if (my_Preferences.contains("dh_registro")) {
            iValor = my_Preferences.getInt("dh_registro", iValor);
            if(iValor == 1) {
                my_switch_dh_registro.setChecked(true);
            }else{
                my_switch_dh_registro.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("dh_registro", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_dh_registro.setChecked(true);
        }
        my_switch_dh_registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_dh_registro.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("dh_registro", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("dh_registro", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** TEMPERATURA ***/
        if (my_Preferences.contains("temperatura")) {
            iValor = my_Preferences.getInt("temperatura", iValor);
            if(iValor == 1) {
                my_switch_temperatura.setChecked(true);
            }else{
                my_switch_temperatura.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("temperatura", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_temperatura.setChecked(true);
        }
        // The listener is attached after the initial setChecked. Even if it were attached earlier,
        // loading would not write back, because setChecked does not raise click events.
        my_switch_temperatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_temperatura.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("temperatura", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("temperatura", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** UMIDADE ***/
        if(my_Preferences.contains("umidade")) {
            iValor = my_Preferences.getInt("umidade", iValor);
            if(iValor == 1) {
                my_switch_umidade.setChecked(true);
            }else{
                my_switch_umidade.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("umidade", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_umidade.setChecked(true);
        }
        my_switch_umidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_umidade.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("umidade", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("umidade", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });


        /*** PONTO DE ORVALHO ***/
        if(my_Preferences.contains("ponto_de_orvalho")) {
            // Key "ponto_de_orvalho". The stored default passed to getInt is the value left over
            // from umidade, but it is never used because contains() has already confirmed the key.
            iValor = my_Preferences.getInt("ponto_de_orvalho", iValor);
            if(iValor == 1) {
                my_switch_ponto_de_orvalho.setChecked(true);
            }else{
                my_switch_ponto_de_orvalho.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("ponto_de_orvalho", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_ponto_de_orvalho.setChecked(true);
        }
        my_switch_ponto_de_orvalho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_ponto_de_orvalho.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("ponto_de_orvalho", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("ponto_de_orvalho", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** PRESSAO ***/
        if(my_Preferences.contains("pressao")) {
            // Key "pressao", loaded and seeded like the other fields.
            iValor = my_Preferences.getInt("pressao", iValor);
            if(iValor == 1) {
                my_switch_pressao.setChecked(true);
            }else{
                my_switch_pressao.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("pressao", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_pressao.setChecked(true);
        }
        my_switch_pressao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_pressao.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("pressao", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                } else {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("pressao", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** RADIACAO ***/
        if(my_Preferences.contains("radiacao")) {
            // Key "radiacao", loaded and seeded like the other fields.
            iValor = my_Preferences.getInt("radiacao", iValor);
            if(iValor == 1) {
                my_switch_radiacao.setChecked(true);
            }else{
                my_switch_radiacao.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("radiacao", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_radiacao.setChecked(true);
        }
        my_switch_radiacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_radiacao.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("radiacao", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                } else {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("radiacao", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** PRECIPITACAO ***/
        if(my_Preferences.contains("precipitacao")) {
            // Key "precipitacao", loaded and seeded like the other fields.
            iValor = my_Preferences.getInt("precipitacao", iValor);
            if(iValor == 1) {
                my_switch_precipitacao.setChecked(true);
            }else{
                my_switch_precipitacao.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("precipitacao", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_precipitacao.setChecked(true);
        }
        my_switch_precipitacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_precipitacao.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("precipitacao", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("precipitacao", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** DIRECAO DO VENTO ***/
        if(my_Preferences.contains("direcao_do_vento")) {
            // Key "direcao_do_vento", loaded and seeded like the other fields.
            iValor = my_Preferences.getInt("direcao_do_vento", iValor);
            if(iValor == 1) {
                my_switch_direcao_do_vento.setChecked(true);
            }else{
                my_switch_direcao_do_vento.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("direcao_do_vento", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_direcao_do_vento.setChecked(true);
        }
        my_switch_direcao_do_vento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_direcao_do_vento.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("direcao_do_vento", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }else{
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("direcao_do_vento", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** VELOCIDADE DO VENTO ***/
        if(my_Preferences.contains("velocidade_do_vento")) {
            // Key "velocidade_do_vento" is the last field. Its on/off flag is separate from the
            // unit choice stored under "unidade_velocidade_do_vento".
            iValor = my_Preferences.getInt("velocidade_do_vento", iValor);
            if(iValor == 1) {
                my_switch_velocidade_do_vento.setChecked(true);
            }else{
                my_switch_velocidade_do_vento.setChecked(false);
            }
        }else {
            my_Editor = my_Preferences.edit();
            my_Editor.putInt("velocidade_do_vento", 1);
            my_Editor.apply();
            my_Editor.commit();
            my_switch_velocidade_do_vento.setChecked(true);
        }
        my_switch_velocidade_do_vento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_switch_velocidade_do_vento.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("velocidade_do_vento", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                } else {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("velocidade_do_vento", 0);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });



        /*** UNIDADE DA VELOCIDADE DO VENTO ***/
        iValor = my_Preferences.getInt("unidade_velocidade_do_vento", 0);
        if (iValor == 1) {
            my_radiobutton_unidade_velocidade_vento_km_h.setChecked(true);
        }
        // Writes 1 only while the button is checked; there is no branch that writes on uncheck, so
        // this listener only ever moves the stored unit to km/h.
        my_radiobutton_unidade_velocidade_vento_km_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_radiobutton_unidade_velocidade_vento_km_h.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("unidade_velocidade_do_vento", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });

        // Reads the same key again. A stored 2 checks m/s, so for a stored 1 or 2 exactly one of
        // the two buttons is checked by this code.
        iValor = my_Preferences.getInt("unidade_velocidade_do_vento", 0);
        if (iValor == 2) {
            my_radiobutton_unidade_velocidade_vento_m_s.setChecked(true);
        }
        // Mirrors the km/h listener but stores 2; whichever of the two buttons was clicked last
        // determines the stored unit.
        my_radiobutton_unidade_velocidade_vento_m_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_radiobutton_unidade_velocidade_vento_m_s.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("unidade_velocidade_do_vento", 2);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });




        /*** TIPO BOLETIM ***/
        iValor = my_Preferences.getInt("tipo_boletim", 0);
        if (iValor == 1) {
            my_radiobutton_boletim_completo.setChecked(true);
        }
        // Stores 1 when completo is checked.
        my_radiobutton_boletim_completo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_radiobutton_boletim_completo.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("tipo_boletim", 1);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });

        iValor = my_Preferences.getInt("tipo_boletim", 0);
        if (iValor == 2) {
            my_radiobutton_boletim_reduzido.setChecked(true);
        }
        // Stores 2 when reduzido is checked; as with the unit, the last click between the pair
        // wins.
        my_radiobutton_boletim_reduzido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (my_radiobutton_boletim_reduzido.isChecked()) {
                    my_Editor = my_Preferences.edit();
                    my_Editor.putInt("tipo_boletim", 2);
                    my_Editor.apply();
                    my_Editor.commit();
                }
            }
        });

    }



    /**
     * Shows a long toast centred horizontally with black text on a white background instead of the
     * platform's default look.
     */
    public void toast_centro(String mensagem) {
        // Uses the application context, so the toast is not tied to this activity instance.
        Toast toast = Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        // Restyles the toast's own view: it looks up the platform message TextView by
        // android.R.id.message and then recolours it.
        View view = toast.getView();
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(getResources().getColor(R.color.preto));
        // A zero radius with zero offsets and colour turns off any text shadow, so the black text
        // shows plainly on the white background.
        text.setShadowLayer(0, 0, 0, 0);
        // Replacing the background resource drops the default toast frame in favour of the plain
        // white colour.
        view.setBackgroundResource(R.color.branco);
        toast.show();
    }


    /**
     * Takes a View so it can serve as a click callback; the argument is not read.
     */
    public void fecha_view(View view) {
        finish();
        // overridePendingTransition must come right after finish() to affect this exit. The same
        // slide-out animation is passed for both the incoming and the outgoing screen.
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed(), which finishes the activity, so the back button uses
        // the same slide-out as fecha_view.
        overridePendingTransition(R.anim.animate_slide_out_right, R.anim.animate_slide_out_right);
    }
}

/*
 * Holds one weather record as nine ready-to-display strings, each already carrying its unit, e.g.
 * temperature "23.5 ºC" or wind speed "7.20 km/h". The nine-argument constructor fills the fields
 * in order and the getters only return them; the empty constructor leaves every field null.
 */
package com.brilato.climapoa;

import java.util.List;

// Classe reg_tweet: Objeto com atributos dos dados de uma tuitada
public class reg_tweet {

    /**
     * Local date-time text in yyyy-MM-dd HH:mm:ss form, as built by Historico_View.parseData.
     */
    private String dh_registro;
    private String temperatura;
    private String umidade;
    private String ponto_de_orvalho;
    private String pressao;
    private String radiacao;
    private String precipitacao;
    private String direcao_do_vento;
    /**
     * Ends in " km/h" or " m/s" depending on the stored unit preference; for example, 2.00 m/s
     * times 3.6 becomes "7.20 km/h".
     */
    private String velocidade_do_vento;

    private List<reg_tweet> tuitadas;

    public reg_tweet() {}

    /**
     * All nine parameters are Strings, so a swapped argument still compiles; callers must pass
     * them in exactly this order.
     */
    public  reg_tweet(String dh_registro, String temperatura, String umidade,
                      String ponto_de_orvalho, String pressao, String radiacao, String precipitacao, String direcao_do_vento,
                      String velocidade_do_vento){
        this.dh_registro = dh_registro;
        this.temperatura = temperatura;
        this.umidade = umidade;
        this.ponto_de_orvalho = ponto_de_orvalho;
        this.pressao = pressao;
        this.radiacao = radiacao;
        this.precipitacao = precipitacao;
        this.direcao_do_vento = direcao_do_vento;
        this.velocidade_do_vento = velocidade_do_vento;
    }

    public String getDh_registro() {
        return dh_registro;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public String getUmidade() {
        return umidade;
    }

    public String getPonto_de_orvalho() {
        return ponto_de_orvalho;
    }

    public String getPressao() {
        return pressao;
    }

    public String getRadiacao() {
        return radiacao;
    }

    public String getPrecipitacao() {
        return precipitacao;
    }

    public String getDirecao_do_vento() {
        return direcao_do_vento;
    }

    public String getVelocidade_do_vento() {
        return velocidade_do_vento;
    }
}

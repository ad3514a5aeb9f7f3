/*
 * Turns a list of reg_tweet records into scrolling rows. Each row is inflated from
 * layout_listview, and its nine TextViews are looked up once in MyViewHolder. onBindViewHolder
 * then copies the nine display strings of the record at that position into them. Historico_View
 * builds the list in parseData and hands it to the constructor; both getItemCount and binding read
 * that same list directly.
 */
package com.brilato.climapoa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>{

    private Context mContext;
    private List<reg_tweet> mData;

    public RecyclerViewAdapter(Context mContext, List<reg_tweet> mData) {
        this.mContext = mContext;
        // Keeps the caller's list itself rather than a copy, so rows show whatever the list holds
        // when they are bound.
        this.mData = mData;
    }

    /**
     * The row is inflated with the parent for its layout params but not attached, because
     * RecyclerView adds the row to itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Infla o LAYOUT
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_listview, parent, false);
        // Retorna o HOLDER
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Altera as propriedades dos TextView conforme o seu POSITION
        holder.tv_dh_registro.setText(mData.get(position).getDh_registro());
        // Each text already carries its unit, so it is shown unchanged; position indexes mData
        // directly.
        holder.tv_temperatura.setText(mData.get(position).getTemperatura());
        holder.tv_umidade.setText(mData.get(position).getUmidade());
        holder.tv_ponto_de_orvalho.setText(mData.get(position).getPonto_de_orvalho());
        holder.tv_pressao.setText(mData.get(position).getPressao());
        holder.tv_radiacao.setText(mData.get(position).getRadiacao());
        holder.tv_precipitacao.setText(mData.get(position).getPrecipitacao());
        holder.tv_direcao_do_vento.setText(mData.get(position).getDirecao_do_vento());
        holder.tv_velocidade_do_vento.setText(mData.get(position).getVelocidade_do_vento());
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_dh_registro;
        TextView tv_temperatura;
        TextView tv_umidade;
        TextView tv_ponto_de_orvalho;
        TextView tv_pressao;
        TextView tv_radiacao;
        TextView tv_precipitacao;
        TextView tv_direcao_do_vento;
        TextView tv_velocidade_do_vento;

        /**
         * Lookups run once per inflated row, so rebinding a recycled row only sets text.
         */
        public MyViewHolder(View itemView){
            super(itemView);

            // Obtém os TextView da LAYOUT LisView raiz
            tv_dh_registro = itemView.findViewById(R.id.textView_dh_registro);
            tv_temperatura = itemView.findViewById(R.id.textView_temperatura);
            tv_umidade = itemView.findViewById(R.id.textView_umidade);
            tv_ponto_de_orvalho = itemView.findViewById(R.id.textView_ponto_de_orvalho);
            tv_pressao = itemView.findViewById(R.id.textView_pressao);
            tv_radiacao = itemView.findViewById(R.id.textView_radiacao);
            tv_precipitacao = itemView.findViewById(R.id.textView_precipitacao);
            tv_direcao_do_vento = itemView.findViewById(R.id.textView_direcao_do_vento);
            tv_velocidade_do_vento = itemView.findViewById(R.id.textView_velocidade_do_vento);
        }
    }
}

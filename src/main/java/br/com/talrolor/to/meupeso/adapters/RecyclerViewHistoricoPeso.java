/*
 * Binds a list of weight-history records to RecyclerView rows. Each row shows the entry's date,
 * its weight and its difference from the initial weight stored in the "meu_peso" shared
 * preferences. onCreateViewHolder inflates the row layout and the ViewHolder caches its four views
 * once. onBindViewHolder fills them for each position, choosing colour and arrow from the sign of
 * the difference.
 */
package br.com.talrolor.to.meupeso.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrolor.to.meupeso.R;
import br.com.talrolor.to.meupeso.models.HistoricoPeso;

import java.text.DecimalFormat;
import java.util.List;

public class RecyclerViewHistoricoPeso extends RecyclerView.Adapter<RecyclerViewHistoricoPeso.ViewHolder> {

    private final Context mContext;
    private List<HistoricoPeso> listaHistoricoPeso;
    /**
     * Pattern "0.#" prints at most one decimal digit and drops a trailing zero: 78.0 shows as "78"
     * and 78.25 as "78.2".
     */
    private DecimalFormat df = new DecimalFormat("0.#");
    private SharedPreferences preferences;

    public RecyclerViewHistoricoPeso(Context context, List<HistoricoPeso> listaHistoricoPeso) {
        this.listaHistoricoPeso = listaHistoricoPeso;
        this.mContext = context;
        this.preferences = context.getSharedPreferences("meu_peso", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_historico_peso, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The initial weight is read again on every bind, and the preference must hold a parseable
        // number: a missing key gives the empty default, and parseDouble then throws
        // NumberFormatException.
        double pesoInicial = Double.parseDouble(preferences.getString(mContext.getString(R.string.key_peso_inicial), ""));
        double pesoAtual = listaHistoricoPeso.get(position).getPeso();
        // Example: an initial weight of 80 and a current weight of 78.5 give -1.5, shown as "-1.5
        // Kg".
        double diferencaPeso = (pesoAtual - pesoInicial);

        holder.txtDataPesoAtualHistorico.setText(listaHistoricoPeso.get(position).getData());
        holder.txtPesoAtualHistorico.setText(df.format(pesoAtual) + " Kg");
        holder.txtDiferencaPeso.setText(df.format(diferencaPeso) + " Kg");

        // Only a strictly positive gain gets green and the up arrow; a zero difference falls to
        // the pink down-arrow branch, like a loss.
        if (diferencaPeso > 0) {
            holder.txtDiferencaPeso.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.imgDiferenca.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_seta_cima));
        } else {
            holder.txtDiferencaPeso.setTextColor(mContext.getResources().getColor(R.color.pink));
            holder.imgDiferenca.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_seta_baixo));
        }
    }

    @Override
    public int getItemCount() {
        return listaHistoricoPeso.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtPesoAtualHistorico, txtDataPesoAtualHistorico, txtDiferencaPeso;
        private ImageView imgDiferenca;

        /**
         * The views are looked up once per holder, so binding a recycled row does not repeat
         * findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            txtDataPesoAtualHistorico = itemView.findViewById(R.id.txtDataPesoAtualHistorico);
            txtPesoAtualHistorico = itemView.findViewById(R.id.txtPesoAtualHistorico);
            txtDiferencaPeso = itemView.findViewById(R.id.txtDiferencaPeso);
            imgDiferenca = itemView.findViewById(R.id.imgDiferenca);
        }
    }
}

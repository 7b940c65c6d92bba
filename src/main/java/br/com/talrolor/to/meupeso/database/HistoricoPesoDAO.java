/*
 * Reads and writes weight-history rows in the historicopeso table through a database opened in the
 * constructor. inserir maps a HistoricoPeso to column values and returns the new row id, which
 * Android's insert reports as -1 on failure. carregarHistoricoPeso walks a cursor over every row
 * and builds a model object for each.
 */
package br.com.talrolor.to.meupeso.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.talrolor.to.meupeso.models.HistoricoPeso;

import java.util.ArrayList;
import java.util.List;

public class HistoricoPesoDAO {

    private SQLiteDatabase banco;
    private Conexao conexao;

    public HistoricoPesoDAO(Context context) {
        conexao = new Conexao(context);
        banco = conexao.getWritableDatabase();
    }

    public long inserir(HistoricoPeso historicoPeso) {
        ContentValues valores = new ContentValues();
        valores.put("peso", historicoPeso.getPeso());
        valores.put("data", historicoPeso.getData());

        return banco.insert("historicopeso", null, valores);
    }

    public List<HistoricoPeso> carregarHistoricoPeso() {
        List<HistoricoPeso> lista = new ArrayList<>();

        String[] col = new String[]{"id", "peso", "data"};

        // No selection or ordering is given, so every row comes back in whatever order SQLite
        // returns it.
        Cursor cursor = banco.query("historicopeso", col, null, null, null, null, null);

        while (cursor.moveToNext()) {
            HistoricoPeso historicoPeso = new HistoricoPeso();
            // Indices 0 to 2 follow the order of col, not the order of the table definition.
            historicoPeso.setId(cursor.getLong(0));
            historicoPeso.setPeso(cursor.getDouble(1));
            historicoPeso.setData(cursor.getString(2));

            lista.add(historicoPeso);
        }
        cursor.close();
        return lista;
    }
}

/*
 * Creates and opens the SQLite file "banco.db" at schema version 1, defining the single
 * historicopeso table when the file is first created; onUpgrade does nothing.
 */
package br.com.talrolor.to.meupeso.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Conexao extends SQLiteOpenHelper {

    private static final int version = 1;
    private static final String name = "banco.db";

    public Conexao(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // peso is declared varchar, so SQLite gives it text affinity and stores numeric weights as
        // text.
        String criarTabela = "create table historicopeso(id integer primary key autoincrement, " +
                "peso varchar(10), data varchar(10)) ";

        db.execSQL(criarTabela);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

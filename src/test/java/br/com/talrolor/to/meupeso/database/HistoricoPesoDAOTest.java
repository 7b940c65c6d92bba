/*
 * Checks that rows saved through HistoricoPesoDAO come back from carregarHistoricoPeso in
 * insertion order, with their ids, weights and date text intact.
 */
package br.com.talrolor.to.meupeso.database;

import static org.junit.Assert.assertEquals;

import br.com.talrolor.to.meupeso.models.HistoricoPeso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoricoPesoDAOTest {

    @Test
    public void leDeVoltaCadaLinhaGravada() {
        HistoricoPesoDAO dao = new HistoricoPesoDAO(RuntimeEnvironment.getApplication());
        // inserir returns the new row id, which is compared below with the id set on each loaded
        // object.
        long primeiro = dao.inserir(new HistoricoPeso(80.4, "01/12/2026"));
        long segundo = dao.inserir(new HistoricoPeso(79, "08/12/2026"));

        List<HistoricoPeso> lista = dao.carregarHistoricoPeso();
        assertEquals(2, lista.size());
        assertEquals(primeiro, lista.get(0).getId());
        // A delta of 0 demands exact equality; 80.4 survives the round trip because the same
        // double is written and read back.
        assertEquals(80.4, lista.get(0).getPeso(), 0);
        assertEquals("01/12/2026", lista.get(0).getData());
        assertEquals(segundo, lista.get(1).getId());
        assertEquals(79, lista.get(1).getPeso(), 0);
        assertEquals("08/12/2026", lista.get(1).getData());
    }
}
